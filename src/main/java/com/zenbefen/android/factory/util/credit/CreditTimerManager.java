/*
 * Delays a member-credit operation until a timer fires. A start call schedules one CreditTimeTask
 * through ThreadPoolUtil. When it fires, the task moves to the Activity's UI thread and calls
 * CCMemberCreditUtil.creditOprationWithParam. The single mScheduledFuture field allows one pending
 * task per manager, and endTimerCredit releases it through ThreadPoolUtil.releaseThreadPool and
 * clears it so a later start can schedule again. Overloads without a time use
 * Variable.videoPlayEffectiveTime times 1000, and overloads without a topicId pass null, which
 * selects the credit call without a topic.
 */
package com.zenbefen.android.factory.util.credit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.concurrent.Future;

public class CreditTimerManager {

    public void startTimerCredit(Context context, String contentId, String operation) {
        // The configured value is multiplied by 1000 before it is passed as the time, so a
        // videoPlayEffectiveTime of 15 becomes 15000.
        startTimerCredit(context, contentId, operation, Variable.videoPlayEffectiveTime * 1000);
    }

    public void startTimerCredit(Context context, String contentId, String operation, View creditView) {
        startTimerCredit(context, contentId, operation, Variable.videoPlayEffectiveTime * 1000, creditView);
    }

    public void startTimerCredit(Context context, String contentId, String operation, int time) {
        startTimerCredit(context, null, contentId, operation, time);
    }

    public void startTimerCredit(Context context, String topicId, String contentId, String operation) {
        startTimerCredit(context, topicId, contentId, operation, Variable.videoPlayEffectiveTime * 1000);
    }

    public void startTimerCredit(Context context, String topicId, String contentId, String operation, View creditView) {
        startTimerCredit(context, topicId, contentId, operation, Variable.videoPlayEffectiveTime * 1000, creditView);
    }

    /**
     * Ignored while mScheduledFuture is set. The field is not cleared when the task runs, so after
     * one firing, further starts do nothing until endTimerCredit is called.
     */
    public void startTimerCredit(Context context, String topicId, String contentId, String operation, int time) {
        if (mScheduledFuture == null) {
            mScheduledFuture = ThreadPoolUtil.executeScheduledThread(new CreditTimeTask(context, topicId, contentId, operation), time);
        }
    }

    public void startTimerCredit(final Context context, String contentId, String operation, int time, View creditView) {
        startTimerCredit(context, null, contentId, operation, time, creditView);
    }

    public void startTimerCredit(final Context context, String topicId, String contentId, String operation, int time, View creditView) {
        // Same guard as the overload without a view, but the task carries creditView through to
        // the credit call.
        if (mScheduledFuture == null) {
            mScheduledFuture = ThreadPoolUtil.executeScheduledThread(new CreditTimeTask(context, topicId, contentId, operation, creditView), time);
        }
    }

    public void endTimerCredit() {
        if (mScheduledFuture != null) {
            // The field is nulled right after release so that the guard in startTimerCredit
            // accepts the next start.
            ThreadPoolUtil.releaseThreadPool(mScheduledFuture);
            mScheduledFuture = null;
        }
    }


    /**
     * Non-null from a start until endTimerCredit; it is the only state the manager keeps and what
     * limits it to one pending task.
     */
    private Future<String> mScheduledFuture;


    /**
     * Static nested class, so it keeps no reference to the manager; it only copies the arguments
     * it needs for the delayed credit call.
     */
    private static class CreditTimeTask implements Runnable {
        private Context context;
        private String topicId;
        private String contentId;

        private String operation;
        private View creditView;

        private CreditTimeTask(Context context, String topicId, String contentId, String operation) {
            this(context, topicId, contentId, operation, null);
        }

        private CreditTimeTask(Context context, String contentId, String operation, View creditView) {
            this(context, null, contentId, operation, creditView);
        }

        private CreditTimeTask(Context context, String topicId, String contentId, String operation, View creditView) {
            this.context = context;
            this.topicId = topicId;
            this.contentId = contentId;
            this.operation = operation;
            this.creditView = creditView;
        }

        @Override
        public void run() {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty topicId selects the overload without a topicId, which is the
                    // path every overload that omits topicId ends up on.
                    if (!TextUtils.isEmpty(topicId)) {
                        CCMemberCreditUtil.creditOprationWithParam(operation, topicId, contentId, creditView);
                    } else {
                        CCMemberCreditUtil.creditOprationWithParam(operation, contentId, creditView);
                    }
                }
            });
        }
    }
}
