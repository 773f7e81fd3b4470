/*
 * Lists the replies under one comment, with each reply's display name and text. The owner calls
 * setCommentId, and setLeaveDataWhenClosed when there is a draft, before rows are tapped. A tap
 * writes the reply target into the shared bundle and opens the comment screen through
 * Go2Util.goToComment.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.statistics.bean.StatsPageType;
import com.zenbefen.android.util.ConvertUtils;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The reply rows of one comment. A tap replies to that comment (fid) addressing the reply's author.
 */
public class CommentList2ItemAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
    private Context mContext;
    /**
     * The comment id is the fid of every reply sent from these rows; the two leave values hold a
     * draft and the fid it was written for.
     */
    private String sign, commentId, leaveContentWhenClosed, leaveFidWhenClosed;
    private Bundle bundle;
    private boolean isCloseReply;
    private ArrayList<CommentBean> items = new ArrayList<>();

    public CommentList2ItemAdapter(Context context, String sign, FinalDb fdb, String platformType, Map<String, String> detailApiData, Bundle bundle) {
        this.mContext = context;
        this.sign = sign;
        this.bundle = bundle;
        // Tap handling depends on the config value "attrs/comment_should_restore", converted by
        // ConvertUtils.toBoolean; when that value is absent, "0" is passed in.
        isCloseReply = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/comment_should_restore", "0"));
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setLeaveDataWhenClosed(String content, String fid) {
        leaveContentWhenClosed = content;
        leaveFidWhenClosed = fid;
    }

    /**
     * Replaces the rows. A null list empties the adapter, and appendData with null only refreshes.
     */
    public void setData(List<CommentBean> list) {
        items.clear();
        appendData(list);
    }

    public void appendData(List<CommentBean> list) {
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.comment_list2_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        final CommentBean bean = items.get(position);
        // The nickname is shown when it is set; otherwise the username is shown.
        final String name = Util.isEmpty(bean.getNickName()) ? bean.getUserName() : bean.getNickName();
        Util.setText((TextView) holder.retrieveView(R.id.comment_item_name), name);
        Util.setText((TextView) holder.retrieveView(R.id.comment_item_content), bean.getContent());
        // Setting null when taps are off also clears a listener left on a recycled row.
        holder.itemView.setOnClickListener(!isCloseReply ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle is the object given to the constructor, so each tap overwrites these
                // keys for every row. With no bundle, the comment screen still opens, but without
                // the reply target.
                if (bundle != null) {
                    // The draft is offered again only for the comment it was written for. For
                    // example, with a draft "hi" left for fid "12", a tap under comment "12"
                    // passes "hi", and under comment "13" it passes "".
                    bundle.putString("CLOSE_COMMENT", !TextUtils.isEmpty(leaveContentWhenClosed) && TextUtils.equals(leaveFidWhenClosed, commentId) ? leaveContentWhenClosed : "");
                    bundle.putString("uid_reply", bean.getMemberId());
                    bundle.putString("fid", commentId);
                    bundle.putInt("is_reply", 1);
                    bundle.putString("f_name", name);
                    bundle.putString("come_from_which_pages", String.valueOf(StatsPageType.comment_list));
                }
                Go2Util.goToComment(mContext, sign, true, bundle);
            }
        });
    }
}
