/*
 * Abstract presenter for a WordListCallback view, declaring word list loading by course id, state
 * and unit id.
 */
package com.ixleria.koocet.ui.presenter;

import com.ixleria.koocet.ui.view.WordListCallback;

public abstract class WordListPresenter extends BasePresenter<WordListCallback> {

    public abstract void loadWordList(String courseId,String state,String unitId);
}
