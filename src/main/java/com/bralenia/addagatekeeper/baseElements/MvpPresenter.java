/*
 * Presenter contract: a view is attached by onAttach and later released by onDetach.
 */
package com.bralenia.addagatekeeper.baseElements;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void onDetach();

}
