/*
 * Generic callback that hands a finished result of type T back.
 */
package com.bralenia.addagatekeeper.Interfaces;

public interface OnActionListener<T> {

    public void onComplete(T object);

}
