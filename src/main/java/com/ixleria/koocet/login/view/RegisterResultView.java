/*
 * Receives the response of a registration or reset request.
 */
package com.ixleria.koocet.login.view;

import com.ixleria.koocet.bean.ResponseBean;

public interface RegisterResultView {
    void onResponse(ResponseBean data);
}
