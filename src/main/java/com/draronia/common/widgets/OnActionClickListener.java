/*
 * Callback for a named action clicked in a row, with an index.
 */
package com.draronia.common.widgets;

public interface OnActionClickListener {
    void onClickAction(String action, int index);
}
