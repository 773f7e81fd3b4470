/*
 * Row for a two-level comment list: a top comment with name, time, avatar, like counter, optional
 * reply button and a nested RecyclerView of replies. setData binds a CommentBean and restores the
 * expand state kept in the bean (isExpand, expandString), so a recycled holder shows the same
 * state again. Clicks on the "more replies" bar switch between collapsed and expanded. Expanding
 * appends a page prefetched by getMoreReplyChildCommentData to the adapter and to the bean's
 * replies. The holder registers on the event bus in its constructor and remembers the content and
 * fid of the last CLOSE_COMMENT event for its sign; the reply button puts these into the bundle.
 */
package com.zenbefen.android.factory.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.CommentList2ItemAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentList2View1 extends CommentList2BaseView {

    private TextView tv_comment_num, tv_name, tv_comment_content, tv_time, tv_reply, tv_reply_comment_num;
    private CircleImageView civ_avatar;
    private LinearLayout ll_more_reply_layout;
    private ImageView iv_reply_comment;
    private RecyclerView rv_reply_child;
    private CommentList2ItemAdapter mReplyAdapter;
    /**
     * True only when the replies are shown and the bean holds all of them; then the next bar click
     * collapses instead of loading.
     */
    boolean expandFinished;
    /**
     * Next page of replies fetched in the background and shown on the following click; null or
     * empty when none is pending.
     */
    private ArrayList<CommentBean> commentList;
    /**
     * Values from the last CLOSE_COMMENT event. The content is reused only when the reply button
     * is pressed on the comment whose id equals the fid.
     */
    private String leaveContentWhenClosed, leaveFidWhenClosed;

    public CommentList2View1(Context mContext, ViewGroup parent) {
        super(mContext, R.layout.comment_list2_view, parent);
        // Needed so onEventMainThread receives CLOSE_COMMENT events for this sign.
        EventUtil.getInstance().register(this);
    }


    @Override
    public void assignView() {
        super.assignView();
        // setListener and setData use these views without null checks (except the like views), so
        // assignView has to run before them.
        tv_comment_num = (TextView) retrieveView(R.id.tv_comment_num);
        civ_avatar = (CircleImageView) retrieveView(R.id.civ_avatar);
        tv_name = (TextView) retrieveView(R.id.tv_name);
        tv_comment_content = (TextView) retrieveView(R.id.tv_comment_content);
        ll_like_layout = (LinearLayout) retrieveView(R.id.ll_like_layout);
        tv_like_num = (TextView) retrieveView(R.id.tv_like_num);
        img_like_icon = (ImageView) retrieveView(R.id.img_like_icon);
        tv_time = (TextView) retrieveView(R.id.tv_time);
        tv_reply = (TextView) retrieveView(R.id.tv_reply);

        ll_more_reply_layout = (LinearLayout) retrieveView(R.id.ll_more_reply_layout);
        tv_reply_comment_num = (TextView) retrieveView(R.id.tv_reply_comment_num);
        iv_reply_comment = (ImageView) retrieveView(R.id.iv_reply_comment);

        rv_reply_child = (RecyclerView) retrieveView(R.id.rv_reply_child);
        //评论item
        rv_reply_child.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter takes sign, fdb, platformType, detailApiData and bundle as they are now, so
        // init must already have been called.
        mReplyAdapter = new CommentList2ItemAdapter(mContext, sign, fdb, platformType, detailApiData, bundle);
        rv_reply_child.setAdapter(mReplyAdapter);
    }

    @Override
    public void setListener(RVBaseViewHolder holder, final int position, final CommentBean itemBean) {
        super.setListener(holder, position, itemBean);

        // Trace with total 10, 3 replies bound and 5 prefetched: the first click gives 8 rows,
        // shows "展开 更多回复" and fetches offset 8, and expandFinished stays false. The second click
        // appends the last 2, shows "收起 10 条回复" and sets expandFinished. The third click
        // collapses.
        ll_more_reply_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                if (expandFinished) {
                    Util.setVisibility(rv_reply_child, View.GONE);
                    Util.setText(tv_reply_comment_num, String.format("展开 %s 条回复", itemBean.getTotal()));
                    ThemeUtil.setImageResource(iv_reply_comment, R.drawable.comment_list2_arrow);
                    expandFinished = false;
                    itemBean.setExpand(false);
                } else {
                    //更多评论
                    mReplyAdapter.appendData(commentList);
                    if (commentList != null) {
                        // Stored in the bean so that a rebind through setData hands the adapter
                        // every loaded reply. Clearing stops a second click from appending the
                        // same page again.
                        CommentList2View1.this.itemBean.getReplies().addAll(commentList);
                        commentList.clear();
                    }
                    // Fewer rows than the total means more pages exist, so the label keeps
                    // offering expansion and the next page is prefetched now.
                    if (mReplyAdapter.getItemCount() < itemBean.getTotal()) {
                        Util.setText(tv_reply_comment_num, "展开 更多回复");
                        ThemeUtil.setImageResource(iv_reply_comment, R.drawable.comment_list2_arrow);
                        getMoreReplyChildCommentData();
                    } else {
                        ThemeUtil.setImageResource(iv_reply_comment, R.drawable.comment_list2_up);
                        Util.setText(tv_reply_comment_num, String.format("收起 %s 条回复", itemBean.getTotal()));
                    }
                    Util.setVisibility(rv_reply_child, View.VISIBLE);
                    // Read from the bean's reply list, which matches the adapter once the appended
                    // page has been copied in above.
                    expandFinished = itemBean.getReplies().size() >= itemBean.getTotal();
                    itemBean.setExpand(true);
                }
                // The bean keeps the label so setData can show it again when this bean is rebound
                // to any holder.
                itemBean.setExpandString(tv_reply_comment_num.getText().toString());
            }
        });

        if (ll_like_layout != null) {
            ll_like_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // A comment liked in this session is ignored. For likes found in FinalDb,
                    // setData disables the layout instead.
                    if (itemBean.isPraise()) {
                        return;
                    }
                    // Login is asked for only when no token exists and the zanNeedLogin switch is
                    // on; the like then goes ahead from the login callback.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && zanNeedLogin) {
                        LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context context) {
                                goZanAction(img_like_icon, itemBean);
                            }
                        });
                    } else {
                        goZanAction(img_like_icon, itemBean);
                    }
                }
            });
        }

        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle given to init is written in place, so these keys overwrite those of
                // any earlier click. Example: after an event with fid "42" and content "abc",
                // replying to comment 42 passes "abc", and replying to comment 43 passes "".
                if (bundle != null) {
                    bundle.putString("CLOSE_COMMENT",
                            !TextUtils.isEmpty(leaveContentWhenClosed) && !TextUtils.isEmpty(leaveFidWhenClosed) && TextUtils.equals(leaveFidWhenClosed, itemBean.getId())
                                    ? leaveContentWhenClosed
                                    : "");
                    bundle.putString("uid_reply", itemBean.getMemberId());
                    bundle.putString("fid", itemBean.getId());
                    bundle.putInt("is_reply", 1);
                    bundle.putString("f_name", Util.isEmpty(itemBean.getNickName()) ? itemBean.getUserName() : itemBean.getNickName());
                    bundle.putString("come_from_which_pages", String.valueOf(StatsPageType.comment_list));
                }
                // Called whether or not a bundle exists; without one no reply target is passed.
                Go2Util.goToComment(mContext, sign, true, bundle);
            }
        });
    }

    /**
     * The offset is the adapter's row count, so with 8 replies shown the page starts at 8.
     * commentId is captured so a late response can be checked against the comment the row shows by
     * then.
     */
    private void getMoreReplyChildCommentData() {
        final String commentId = itemBean.getId();
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("id", itemBean.getId());
        urlParams.put("app_uniqueid", itemBean.getApp_uniqueid());
        urlParams.put("offset", String.valueOf(mReplyAdapter.getItemCount()));

        String addr = null;
        // The same three-way URL choice as the vote request: the global plus URL, else the detail
        // API map, else the global comment URL.
        if ("plus".equals(platformType)) {//plus评论模块
            addr = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment_plus/child_comments", urlParams);
        } else {
            if (detailApiData != null) {
                addr = ConfigureUtils.getUrl(detailApiData, "child_comments", urlParams);
            } else {
                addr = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/child_comments", urlParams);
            }
        }
        DataRequestUtil.getInstance(mContext).request(addr, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String result) {
                        try {
                            String ret = ValidateHelper.getHogeValidData(mContext, result);
                            if (!TextUtils.equals("success", ret) || !TextUtils.equals(commentId, itemBean.getId())) {
                                return;
                            }
                            // The page is only stored here, and it appears on the next expand
                            // click. On any non-success result, or when the row now shows another
                            // comment, commentList keeps its old value.
                            commentList = JsonUtil.getMoreReplyChildCommentList(result);
                        } catch (Exception e) {
                            // A parsing failure is only printed; commentList keeps its old value.
                            e.printStackTrace();
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    // Errors are ignored, so the bar keeps its "更多回复" label and the next click
                    // appends nothing new before fetching again.
                    @Override
                    public void errorResponse(String errorMsg) {

                    }
                });
    }

    /**
     * Binds a bean into the row. The count header, like state, reply bar, expand state and the
     * reply adapter are all set here from the bean and the local like records.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void setData(RVBaseViewHolder holder, int position, CommentBean bean, ArrayList list) {
        // A page fetched for the comment this row showed before is not this comment's.
        if (itemBean != null && !TextUtils.equals(itemBean.getId(), bean.getId())) {
            commentList = null;
        }
        super.setData(holder, position, bean, list);

        //最后一项增加底部间距
        if (position == itemBeans.size() - 1) {
            ((RelativeLayout.LayoutParams) ll_more_reply_layout.getLayoutParams())
                    .setMargins(Util.dip2px(60), Util.dip2px(14), 0, Util.dip2px(25));
        } else {
            ((RelativeLayout.LayoutParams) ll_more_reply_layout.getLayoutParams())
                    .setMargins(Util.dip2px(60), Util.dip2px(14), 0, 0);
        }

        // The total comment count is shown once, as a header on the first row, and only when the
        // bean carries a non-empty total.
        if (position == 0 && !TextUtils.isEmpty(bean.getTotalComment())) {
            Util.setText(tv_comment_num, String.format("%s条评论", bean.getTotalComment()));
            Util.setVisibility(tv_comment_num, View.VISIBLE);
        } else {
            Util.setVisibility(tv_comment_num, View.GONE);
        }

        // Falls back to the user name when the nickname is empty.
        Util.setText(tv_name, Util.isEmpty(bean.getNickName()) ? bean.getUserName() : bean.getNickName());

        // An empty created_at gives an empty time; otherwise the text is parsed with the pattern
        // "yyyy-MM-dd HH:mm:ss" before formatting.
        String time = Util.isEmpty(bean.getCreated_at()) ? "" :
                DataConvertUtil.getRefrshTime(DataConvertUtil.stringToTimestamp(bean.getCreated_at(), "yyyy-MM-dd HH:mm:ss"), "MM月dd日");
        Util.setText(tv_time, time);

        // Without an avatar URL the default header image is shown; with one, it also serves as the
        // placeholder.
        if (!Util.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), civ_avatar, R.drawable.comment_item_style4_default_header);
        } else {
            ThemeUtil.setImageResource(civ_avatar, R.drawable.comment_item_style4_default_header);
        }

        // With voting switched off, the whole like area is hidden and the like-state lookup below
        // is skipped.
        if (!showZan) {
            Util.setVisibility(ll_like_layout, View.GONE);
        } else {
            Util.setVisibility(ll_like_layout, View.VISIBLE);
            Util.setVisibility(tv_like_num, View.VISIBLE);
            Util.setVisibility(img_like_icon, View.VISIBLE);

            // Like state comes from FinalDb records keyed by sign and comment id. Logged-out users
            // are looked up under Variable.ANONYMITY_SETTING_USER_ID.
            ArrayList<SupportBean> support = null;
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {//非登录
                support = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
            } else {
                support = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
            }
            //点赞
            if (tv_like_num != null) {
                // A stored like disables the layout while leaving it clickable, and shows the
                // liked icon and the pressed colour.
                if (support != null && support.size() > 0) {//已点赞
                    ll_like_layout.setEnabled(false);
                    ll_like_layout.setClickable(true);
                    ThemeUtil.setImageResource(img_like_icon, R.drawable.comment_list2_zaned);
                    tv_like_num.setTextColor(zanNumPressColor);
                } else {//未点赞
                    ll_like_layout.setEnabled(true);
                    ll_like_layout.setClickable(true);
                    ThemeUtil.setImageResource(img_like_icon, R.drawable.comment_list2_zan);
                    tv_like_num.setTextColor(zanNumColor);
                }
                Util.setText(tv_like_num, Util.isEmpty(bean.getLikeNum()) ? "0" : bean.getLikeNum());
            }
        }

        //回复按钮
        Util.setVisibility(tv_reply, isCloseReply ? View.VISIBLE : View.GONE);

        // Content is set on every bind, so a recycled row never keeps the text of the comment it
        // showed before.
        Util.setText(tv_comment_content, bean.getContent());

        // The bar appears only when the bean has at least one reply. A label saved by a bar click
        // wins over the default "展开 N 条回复" built from the total.
        if (bean.getReplies() != null && bean.getReplies().size() > 0) {
            if (TextUtils.isEmpty(bean.getExpandString())) {
                Util.setText(tv_reply_comment_num, String.format("展开 %d 条回复", bean.getTotal()));
            } else {
                Util.setText(tv_reply_comment_num, bean.getExpandString());
            }
            Util.setVisibility(ll_more_reply_layout, View.VISIBLE);
        } else {
            Util.setVisibility(ll_more_reply_layout, View.GONE);
        }
        // Icon and reply list visibility follow the bean, not the holder, because holders are
        // reused for other beans.
        ThemeUtil.setImageResource(iv_reply_comment,
                bean.isExpand() ? R.drawable.comment_list2_up : R.drawable.comment_list2_arrow);
        Util.setVisibility(rv_reply_child, bean.isExpand() ? View.VISIBLE : View.GONE);
        // Recomputed per bean: for example, an expanded comment with 10 of 10 replies gives true,
        // so the next click collapses.
        expandFinished = bean.isExpand() && bean.getReplies().size() >= bean.getTotal();
        // The adapter receives the bean's own reply list, which grows as pages are loaded, so a
        // rebind shows every reply loaded so far.
        mReplyAdapter.setCommentId(bean.getId());
        mReplyAdapter.setData(bean.getReplies());
    }

    /**
     * Runs on the main thread and acts only on CLOSE_COMMENT events for this sign. The event
     * object is read as a Bundle; a missing fid becomes "". The values are also passed on to the
     * reply adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        if (EventUtil.isEvent(eventBean, sign, "CLOSE_COMMENT")) {
            Bundle bundle = (Bundle) eventBean.object;
            leaveContentWhenClosed = bundle.getString("leaveContentWhenClosed");
            leaveFidWhenClosed = bundle.getString("fid", "");
            if (mReplyAdapter != null) {
                mReplyAdapter.setLeaveDataWhenClosed(leaveContentWhenClosed, leaveFidWhenClosed);
            }
        }
    }

}
