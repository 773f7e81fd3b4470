/*
 * Stacks three full-size children in one frame: the header and list column, the empty view and the
 * failure view. show keeps exactly one of them visible. Loading is pull-based. The layout calls
 * the RecyclerDataLoadListener with isRefresh true for the first page or false for the next page,
 * and the listener fills the adapter and then ends the load with showData, showEmpty or
 * showFailure. Those end calls clear the loadingMore guard, so a load that is never ended stops
 * all further load-more requests.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.listener.OnCommentListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * A list with a header above it and its empty and failure views. It asks its listener for the
 * first page on a refresh and for the next one when scrolled to the end while load-more is on.
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    /**
     * Holds the header and the list so they show and hide together as the data state.
     */
    private final LinearLayout listLayout;
    private final FrameLayout headerContainer;
    private final RecyclerView recyclerView;
    private final LinearLayout emptyView;
    private final ImageView emptyImg;
    private final TextView emptyTip;
    private final TextView failureView;
    private RecyclerDataLoadListener listLoadCall;
    private OnCommentListener onCommentListener;
    /**
     * Defaults to false, so no page after the first is requested until the listener turns it on
     * through setPullLoadEnable.
     */
    private boolean pullLoadEnable;
    /**
     * Prevents repeated onLoadMore calls while a page is in flight. Only the show methods reset
     * it.
     */
    private boolean loadingMore;
    private boolean firstLoaded;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        listLayout.addView(headerContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A height of 0 with weight 1 gives the list all the height left below the header.
        listLayout.addView(recyclerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(listLayout);

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyImg = new ImageView(context);
        emptyTip = new TextView(context);
        emptyView.addView(emptyImg);
        emptyView.addView(emptyTip);
        emptyView.setVisibility(GONE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentListener != null) {
                    onCommentListener.setOnCommentListener();
                }
            }
        });
        addView(emptyView);

        failureView = new TextView(context);
        failureView.setGravity(Gravity.CENTER);
        failureView.setText("加载失败，点击重试");
        failureView.setVisibility(GONE);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the failure view asks for the first page again, not for the page
                // that failed.
                onRefresh(true);
            }
        });
        addView(failureView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls count. canScrollVertically(1) being false means the list
                // has reached its bottom, and the guards stop a second request before the current
                // one ends.
                if (dy > 0 && pullLoadEnable && !loadingMore && listLoadCall != null && !rv.canScrollVertically(1)) {
                    // The flag is set before the call. A listener that answers synchronously with
                    // showData then clears it afterwards instead of being overwritten.
                    loadingMore = true;
                    listLoadCall.onLoadMore(RecyclerViewLayout.this, false);
                }
            }
        });
    }

    public void setListLoadCall(RecyclerDataLoadListener listLoadCall) {
        this.listLoadCall = listLoadCall;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Replaces the default vertical LinearLayoutManager set in the constructor.
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setEmpty_Img(int resId) {
        emptyImg.setImageResource(resId);
    }

    public void setEmpty_tip(String tip) {
        emptyTip.setText(tip);
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public void setHeaderView(View header) {
        // The parent check keeps the same header from being removed and added again. A header that
        // already belongs to another parent would make addView throw.
        if (header.getParent() != headerContainer) {
            headerContainer.removeAllViews();
            headerContainer.addView(header);
        }
    }

    public void removeHeaderView() {
        headerContainer.removeAllViews();
    }

    /**
     * Ends a load: the list when it holds rows, else the empty view.
     */
    @Override
    public void showData(boolean stopLoading) {
        loadingMore = false;
        // The row count is read at call time, so the adapter must be updated before showData is
        // called.
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            show(listLayout);
        } else {
            showEmpty();
        }
    }

    /**
     * With an OnCommentListener, a tap on the empty view asks to write the first comment.
     */
    public void showEmpty() {
        loadingMore = false;
        show(emptyView);
    }

    public void showCommentEmpty() {
        // Behaves exactly like showEmpty.
        showEmpty();
    }

    /**
     * Ends a failed load: the failure view when the list holds no rows, else the list stays.
     */
    @Override
    public void showFailure() {
        loadingMore = false;
        // A failed later page keeps the rows already loaded; for example, if page 2 fails, page 1
        // stays on screen.
        show(getAdapter() != null && getAdapter().getItemCount() > 0 ? listLayout : failureView);
    }

    private void show(View view) {
        listLayout.setVisibility(view == listLayout ? VISIBLE : GONE);
        emptyView.setVisibility(view == emptyView ? VISIBLE : GONE);
        failureView.setVisibility(view == failureView ? VISIBLE : GONE);
    }

    /**
     * Asks the listener for the first page again.
     */
    public void onRefresh(boolean showLoading) {
        if (listLoadCall != null) {
            // A refresh does not reset loadingMore, which only the show methods do.
            listLoadCall.onLoadMore(this, true);
        }
    }

    /**
     * Asks for the first page once: later calls do nothing.
     */
    public void firstLoad() {
        if (!firstLoaded) {
            firstLoaded = true;
            onRefresh(true);
        }
    }
}
