/*
 * View contract for showing and hiding a loading message and for short messages.
 */
package com.bralenia.addagatekeeper.baseElements;

public interface MvpView {

    void showLoading(String message);

    void hideLoading();

    void showMsg(String msg);

}
