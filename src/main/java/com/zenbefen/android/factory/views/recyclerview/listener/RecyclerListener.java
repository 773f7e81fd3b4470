/*
 * The calls a RecyclerDataLoadListener makes back into the list it is loading.
 */
package com.zenbefen.android.factory.views.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks a RecyclerDataLoadListener for its pages and shows what came.
 */
public interface RecyclerListener {
    RecyclerView.Adapter getAdapter();

    /**
     * The implementation decides between the list and the empty view from the adapter's row count.
     */
    void showData(boolean stopLoading);

    void showFailure();

    void setPullLoadEnable(boolean enable);
}
