/*
 * Keeps the rows in an ArrayList that subclasses read directly. Subclasses supply view holder
 * creation and binding.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a RecyclerViewLayout's list: cleared on a refresh, appended page by page.
 */
public abstract class BaseSimpleRecycleAdapter<T> extends RecyclerView.Adapter<RVBaseViewHolder> {
    protected ArrayList<T> items = new ArrayList<>();

    /**
     * Returns the same count as getItemCount.
     */
    public int getAdapterItemCount() {
        return items.size();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. Every append redraws all rows through notifyDataSetChanged.
     */
    public void appendData(List<T> list) {
        if (list != null) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
