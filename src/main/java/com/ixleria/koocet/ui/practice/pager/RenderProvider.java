package com.ixleria.koocet.ui.practice.pager;

import com.ixleria.koocet.ui.practice.recite.PracticePresenter;

/**
 * 渲染提供器
 */

public interface RenderProvider {
    /**
     * 为data提供一个 {@link PracticeRender}
     *
     * @param source 渲染源
     */
    PracticeRender getPracticeRender(PracticePresenter source);
}
