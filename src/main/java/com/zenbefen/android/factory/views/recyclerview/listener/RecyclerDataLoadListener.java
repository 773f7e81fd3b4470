/*
 * isRefresh is true when the first page is wanted and false for the next page at the list's end.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener view, boolean isRefresh);
}
