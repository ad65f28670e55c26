/*
 * Lets a presenter hand a loaded Avatar to the screen that shows it.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.Avatar;

public interface AvatarCallback {
    void showAvatar(Avatar avatar);
}
