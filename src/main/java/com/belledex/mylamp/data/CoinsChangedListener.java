/*
 * Callback for coin changes: one method for additions and one carrying the new total.
 */
package com.belledex.mylamp.data;

public interface CoinsChangedListener {
    public void onCoinsAdded();
    public void onCoinsChanged(int totalCount);
}
