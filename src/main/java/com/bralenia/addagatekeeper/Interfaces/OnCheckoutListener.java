/*
 * Callback that checks out an item, given by id and type text.
 */
package com.bralenia.addagatekeeper.Interfaces;

public interface OnCheckoutListener {
    void onCheckout(long itemId, String itemType);
}
