/*
 * Robolectric tests for CommentList2Activity against TestBackend. They cover paging, the empty,
 * failed and offline states, expanding and collapsing replies, likes, hand-offs to the comment
 * editor, and reloads. open() starts an activity for one content id and keeps its controller and
 * list. row() scrolls until a position has a view holder. click() clicks a view and reads extras
 * from the next started activity. post() sends events on the "comment" channel. apiSign stays null
 * unless a test sets it before opening, and it is sent as moduleSignForApi.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.TestBackend.waitFor;
import static com.zenbefen.android.factory.compcomment.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentList2View1;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentList2ActivityTest {
    private ActivityController<CommentList2Activity> ctl;
    private RecyclerViewLayout list;
    private String apiSign;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /**
     * Each call starts a new activity and replaces ctl and list. Earlier activities are left as
     * they were.
     */
    private void open(String contentId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentList2Activity.class).putExtra("content_id", contentId)
                .putExtra("app_uniqueid", "news").putExtra("platformType", "").putExtra("sign", "comment")
                .putExtra("moduleSignForApi", apiSign);
        ctl = Robolectric.buildActivity(CommentList2Activity.class, i).setup();
        list = ctl.get().findViewById(comment_list);
    }

    /**
     * Opens the content that has 13 comments and waits for the first page of 10.
     */
    private void open10() {
        open("1001");
        waitFor(() -> count() == 10);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    /**
     * A holder exists only after the list lays out that position, so the method scrolls there and
     * waits until it is bound.
     */
    private CommentList2View1 row(int p) {
        RecyclerView rv = list.getRecyclerView();
        rv.scrollToPosition(p);
        waitFor(() -> rv.findViewHolderForAdapterPosition(p) != null);
        return (CommentList2View1) rv.findViewHolderForAdapterPosition(p);
    }

    /**
     * Binding row 0 first ensures the list is laid out. The large scroll then reaches the end,
     * which requests the next page, and the wait ends when the count reaches n.
     */
    private void loadMore(int n) {
        row(0);
        list.getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> count() == n);
    }

    /**
     * Appends "|" after each text, so two views reading "a" and "b" give "a|b|". Expected strings
     * in the asserts follow this shape.
     */
    private static String texts(RVBaseViewHolder h, int... ids) {
        String s = "";
        for (int id : ids) s += ((TextView) h.retrieveView(id)).getText() + "|";
        return s;
    }

    /**
     * Returns the resource id the like icon's drawable was created from, so it can be compared
     * with R.drawable values.
     */
    private static int icon(RVBaseViewHolder h) {
        return shadowOf(((ImageView) h.retrieveView(img_like_icon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * An absent key is concatenated as "null". An empty field in an expected string therefore
     * means the extra was present but empty.
     */
    private String click(View v, String... keys) {
        v.performClick();
        Bundle b = shadowOf(ctl.get()).getNextStartedActivity().getExtras();
        String s = "";
        for (String k : keys) s += b.get(k) + "|";
        return s;
    }

    private static void post(String action, Object o) {
        EventUtil.getInstance().post(new EventBean("comment", action, o));
    }

    /**
     * A closed editor's draft carries its unsent text and the fid it replied to. An empty fid
     * marks a new top-level comment.
     */
    private static Bundle draft(String content, String fid) {
        Bundle b = new Bundle();
        b.putString("leaveContentWhenClosed", content);
        b.putString("fid", fid);
        return b;
    }

    /**
     * As the first test shows, child 1 of the list layout appears for an empty or failed load, and
     * child 2 appears when there is no network.
     */
    private boolean shown(int child) {
        return list.getChildAt(child).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the row's private reply list by reflection. A non-empty list means a reply page
     * arrived, and any reflection failure counts as not fetched.
     */
    private static boolean fetched(Object row) {
        try {
            Field f = CommentList2View1.class.getDeclaredField("commentList");
            f.setAccessible(true);
            return !((List<?>) f.get(row)).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void listPagingEmptyErrorOffline() {
        open10();
        // Row 0 alone carries the total of 13 in its header, together with name, content, like
        // count and date.
        assertEquals("13条评论|江畔晓风|终于通车了！以后上班能少堵半个小时。|36|05月20日|",
                texts(row(0), tv_comment_num, tv_name, tv_comment_content, tv_like_num, tv_time));
        assertEquals(View.GONE, row(1).retrieveView(tv_comment_num).getVisibility());
        assertEquals("用户138****6621|", texts(row(4), tv_name));
        // The second page brings the count from 10 to 13. A further scroll only shows the
        // no-more-comments toast and leaves the count at 13.
        loadMore(13);
        list.getRecyclerView().scrollBy(0, 100000);
        waitFor(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, count());

        // Content "1002" has no comments, so the empty state appears.
        open("1002");
        waitFor(() -> shown(1));
        int toasts = ShadowToast.shownToastCount();
        // A null content id must add exactly one toast, the content-not-found message, and still
        // show the empty state.
        open(null);
        waitFor(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()) && shown(1));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // start() returns the running server here, so stop() takes the backend down. The load
        // fails and shows child 1. Removing the active network and then pausing and resuming
        // switches the view to child 2.
        TestBackend.start().stop();
        open("1001");
        waitFor(() -> shown(1) && !shown(2));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ctl.pause().resume();
        waitFor(() -> shown(2) && !shown(1));
    }

    @Test
    public void repliesExpandAndCollapse() {
        apiSign = "comment";
        open10();
        CommentList2View1 r = row(2);
        View more = r.retrieveView(ll_more_reply_layout);
        RecyclerView rv = (RecyclerView) r.retrieveView(rv_reply_child);
        // Row 2 offers to expand 5 replies. Its reply list starts at visibility 8, which is
        // View.GONE.
        assertEquals("展开 5 条回复|8", texts(r, tv_reply_comment_num) + rv.getVisibility());
        // Each click shows more replies: 2, then 4, then all 5, when the label switches to
        // collapse. Visibility 0 is View.VISIBLE. After the first two clicks the loop waits for a
        // reply page before clicking again.
        String[] labels = {"展开 更多回复|2", "展开 更多回复|4", "收起 5 条回复|5"};
        for (int i = 0; i < 3; i++) {
            more.performClick();
            assertEquals(labels[i] + 0, texts(r, tv_reply_comment_num) + rv.getAdapter().getItemCount() + rv.getVisibility());
            if (i < 2) waitFor(() -> fetched(r));
        }
        // A fourth click collapses the replies, restoring the first label and GONE.
        more.performClick();
        assertEquals("展开 5 条回复|8", texts(r, tv_reply_comment_num) + rv.getVisibility());

        // Expanding again binds the first reply. Clicking it opens the editor aimed at that reply,
        // with is_reply set to 1.
        more.performClick();
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        RVBaseViewHolder reply = (RVBaseViewHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals("阿哲|确实不容易，夜里也在干。|", texts(reply, comment_item_name, comment_item_content));
        assertEquals("36|2303|1|阿哲|", click(reply.itemView, "uid_reply", "fid", "is_reply", "f_name"));
    }

    @Test
    public void recycledRowKeepsRepliesToItsComment() throws Exception {
        apiSign = "comment";
        open10();
        CommentList2View1 r = row(2);
        View more = r.retrieveView(ll_more_reply_layout);
        RecyclerView rv = (RecyclerView) r.retrieveView(rv_reply_child);
        more.performClick();
        waitFor(() -> fetched(r));
        // the row is recycled for the first comment (3 replies) after a page of the third was fetched
        list.getAdapter().bindViewHolder(r, 0);
        more.performClick();
        assertEquals("展开 更多回复|2", texts(r, tv_reply_comment_num) + rv.getAdapter().getItemCount());
        // and for the eighth (3 replies) before the first one's page answers, which then answers
        list.getAdapter().bindViewHolder(r, 7);
        // The sleep gives the reply page requested for position 0 time to arrive while the row
        // shows position 7. The asserts that follow show it did not land on this comment.
        Thread.sleep(300);
        waitFor(() -> true);
        more.performClick();
        assertEquals("展开 更多回复|2", texts(r, tv_reply_comment_num) + rv.getAdapter().getItemCount());
        waitFor(() -> fetched(r));
        more.performClick();
        assertEquals("收起 3 条回复|3", texts(r, tv_reply_comment_num) + rv.getAdapter().getItemCount());
    }

    @Test
    public void likes() throws Exception {
        // Signed in, two quick clicks count as a single like: 36 becomes 37 and the icon switches
        // to the liked one.
        TestBackend.signIn();
        apiSign = "comment";
        open10();
        CommentList2View1 r = row(0);
        boolean[] sent = {false};
        r.setCommentItemListener(() -> sent[0] = true);
        r.retrieveView(ll_like_layout).performClick();
        r.retrieveView(ll_like_layout).performClick();
        assertEquals("37|" + R.drawable.comment_list2_zaned, texts(r, tv_like_num) + icon(r));
        // The listener fires once the like request has been sent.
        waitFor(() -> sent[0]);
        open10();
        // After reopening, the like from the server shows as 37 with the liked icon, and the like
        // button is disabled.
        assertEquals("37|" + R.drawable.comment_list2_zaned + false, texts(row(0), tv_like_num) + icon(row(0)) + row(0).retrieveView(ll_like_layout).isEnabled());

        // While signed out, clicking a like does not change row 1's count of 13.
        TestBackend.signOut();
        row(1).retrieveView(ll_like_layout).performClick();
        waitFor(() -> "13|".equals(texts(row(1), tv_like_num)));

        TestBackend.signOut();
        // With zanNeedLogin set to "0", a signed-out user can like. Appending the token to the
        // expected text checks that this works without signing in, and the liked icon survives
        // reopening.
        ConfigureUtils.config_map.put("attrs", new JSONObject(ConfigureUtils.config_map.get("attrs")).put("zanNeedLogin", "0").toString());
        open10();
        assertEquals(R.drawable.comment_list2_zan, icon(row(0)));
        row(2).retrieveView(ll_like_layout).performClick();
        assertEquals("89|", texts(row(2), tv_like_num) + Variable.SETTING_USER_TOKEN);
        open10();
        assertEquals(R.drawable.comment_list2_zaned, icon(row(2)));
    }

    @Test
    public void editorHandOffs() {
        open10();
        View create = ctl.get().findViewById(comment_create_layout);
        String[] keys = {"page", "uid_reply", "fid", "is_reply", "CLOSE_COMMENT"};
        // The create button opens the CommentEdit page with empty reply fields and is_reply 0.
        assertEquals("CommentEdit|||0||", click(create, keys));
        // A draft with an empty fid goes back to the create button only. Replying to row 0 opens
        // without a draft and with that comment's uid_reply and fid.
        post("CLOSE_COMMENT", draft("草稿", ""));
        assertEquals("草稿|", click(create, "CLOSE_COMMENT"));
        assertEquals("|31|2301|1|江畔晓风|", click(row(0).retrieveView(tv_reply), "CLOSE_COMMENT", "uid_reply", "fid", "is_reply", "f_name"));

        // A draft tied to fid 2301 comes back only when replying to that comment. Replying to row
        // 1 or creating a new comment starts empty.
        post("CLOSE_COMMENT", draft("回复草稿", "2301"));
        assertEquals("回复草稿|", click(row(0).retrieveView(tv_reply), "CLOSE_COMMENT"));
        assertEquals("|", click(row(1).retrieveView(tv_reply), "CLOSE_COMMENT"));
        assertEquals("|", click(create, "CLOSE_COMMENT"));

        // On the empty and not-found screens, a click on the state view opens the editor for a new
        // comment as well.
        for (String id : new String[] {null, "1002"}) {
            open(id);
            waitFor(() -> shown(1));
            assertEquals("CommentEdit|||0||", click(list.getChildAt(1), keys));
        }
    }

    @Test
    public void freshEventAndResumeReload() {
        open10();
        loadMore(13);
        // The fresh_comment_list event reloads from the first page, dropping the count from 13 to
        // 10. Pausing and resuming does the same.
        post("fresh_comment_list", null);
        waitFor(() -> count() == 10);
        loadMore(13);
        ctl.pause().resume();
        waitFor(() -> count() == 10);
    }
}
