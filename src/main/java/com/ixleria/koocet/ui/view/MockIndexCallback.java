/*
 * Receives mock exam index data and is told when answers were submitted.
 */
package com.ixleria.koocet.ui.view;

import com.ixleria.koocet.bean.MockIndexInfoV102;

public interface MockIndexCallback {
    void showMockIndex(MockIndexInfoV102 mockIndex);

    void onAnswerSubmitted();
}
