/*
 * Shows social-account binding information or an error message to the user.
 */
package com.ixleria.koocet.login.view;

import com.ixleria.koocet.bean.SnsBindInfo;

public interface SnsBindView {
    void showSnsBindInfo(SnsBindInfo resp);

    void showError(String message);
}
