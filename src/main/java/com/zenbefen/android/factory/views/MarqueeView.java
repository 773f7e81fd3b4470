/*
 * Scrolls a list of items vertically, one at a time, in a ViewAnimator. start must follow
 * setNewsList and setIMarqueeCallback because it builds every child view from them at once.
 * Rolling is a self-reposting Runnable, and it is always cancelled before being posted again, so
 * only one chain runs. A tap reports the index of the item currently shown.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * Rolls its items upwards, one view per item built by the callback, every 3 seconds.
 */
public class MarqueeView extends ViewAnimator {

    private List mNewsList;
    private IMarqueeItem mMarqueeItem;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Each run shows the next child and posts itself again 3000 ms later, so the loop continues
     * until removeCallbacks stops it. showNext wraps from the last child back to the first.
     */
    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, 3000);
        }
    };

    public interface IMarqueeItem {
        View getItemView(int position, Object data);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Offsets are fractions of the view's own height. The incoming item slides up from one
        // height below, and the outgoing item slides up to one height above.
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Children are added in list order, so getDisplayedChild equals the item's
                // position in the news list.
                if (mOnItemClickListener != null && getCurrentView() != null) {
                    mOnItemClickListener.onItemClick(getDisplayedChild(), getCurrentView());
                }
            }
        });
    }

    private Animation roll(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // The 500 ms slide fits well inside the 3000 ms interval between flips.
        animation.setDuration(500);
        return animation;
    }

    public void setNewsList(List newsList) {
        mNewsList = newsList;
    }

    public void setIMarqueeCallback(IMarqueeItem marqueeItem) {
        mMarqueeItem = marqueeItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void start() {
        // Rebuilding from scratch means that calling start again after changing the list does not
        // duplicate views. If the list or the callback is null, no views are added and nothing
        // rolls.
        removeAllViews();
        for (int i = 0; mNewsList != null && mMarqueeItem != null && i < mNewsList.size(); i++) {
            addView(mMarqueeItem.getItemView(i, mNewsList.get(i)));
        }
        setOnWindowVisibilityChanged(VISIBLE);
    }

    /**
     * Stops rolling while hidden and resumes when visible again; a single item does not roll.
     */
    public void setOnWindowVisibilityChanged(int visibility) {
        // Cancelling first means repeated calls never leave two flip chains running. Zero or one
        // child never schedules a flip.
        removeCallbacks(mFlip);
        if (visibility == VISIBLE && getChildCount() > 1) {
            postDelayed(mFlip, 3000);
        }
    }
}
