package com.bralenia.addagatekeeper.baseElements;

/**
 * Holds the view a presenter is attached to. Callers check isViewAttached() (or null from
 * getMvpView()) before touching the view, since results can arrive after it went away.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private V mvpView;

    @Override
    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void onDetach() {
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }
}
