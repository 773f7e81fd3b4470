/*
 * Caches child views by id so each row looks up a view once instead of on every bind.
 */
package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RVBaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The first call for an id searches the row's views and stores the result. An id that is not
     * found is stored as null, so get returns null again and the search repeats.
     */
    public View retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
