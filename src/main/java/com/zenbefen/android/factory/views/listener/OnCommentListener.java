/*
 * RecyclerViewLayout calls this when its empty view is tapped.
 */
package com.zenbefen.android.factory.views.listener;

public interface OnCommentListener {
    void setOnCommentListener();
}
