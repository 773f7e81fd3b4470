/*
 * Base view holder for rows of a comment list, which subclasses fill with their own views. The
 * constructor reads three switches from ConfigureUtils.config_map. init stores the shared context:
 * sign, platform type, module and detail API maps, FinalDb and Bundle. setData keeps the row's
 * bean and the whole list. goZanAction records a like in FinalDb, updates the bean and counter at
 * once, then sends the vote request and tells the listener from setCommentItemListener when the
 * response is valid. goZanAction writes to tv_like_num, so a subclass has to assign it in
 * assignView first.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.compcomment.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class CommentList2BaseView extends RVBaseViewHolder {
    private CommentBaseView.ICommentItemClickListener listener;
    protected Context mContext;
    protected CommentBean itemBean;
    protected ArrayList<CommentBean> itemBeans;
    protected String sign, platformType;
    protected Map<String, String> module_data;
    protected Map<String, String> detailApiData;
    protected Bundle bundle;
    /**
     * Counter text colours in ARGB form, both fully opaque; the pressed colour marks a comment
     * this user has liked, the other one an unliked comment.
     */
    protected int zanNumPressColor = 0xffff810a;
    protected int zanNumColor = 0xff999999;
    protected int imgHeight, imgWidth;
    protected FinalDb fdb;
    protected boolean showZan;
    protected boolean zanNeedLogin;
    protected boolean isCloseReply;

    //赞
    protected TextView tv_like_num;
    protected ImageView img_like_icon;
    protected LinearLayout ll_like_layout;

    public CommentList2BaseView(Context context, View itemView) {
        super(itemView);
        this.mContext = context;

        // The third argument of each getMultiValue call is the default. Voting and
        // login-before-voting default to "1", the reply switch to "0".
        showZan = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/comment_should_vote", "1"));
        zanNeedLogin = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/zanNeedLogin", "1"));
        isCloseReply = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/comment_should_restore", "0"));
    }

    public CommentList2BaseView(Context mContext, int resId, ViewGroup parent) {
        // The row is inflated with attachToRoot false, so the RecyclerView attaches it itself when
        // it places the holder.
        this(mContext, LayoutInflater.from(mContext).inflate(resId, parent, false));
    }

    /**
     * Must run before a subclass's assignView, because CommentList2View1.assignView hands sign,
     * fdb, platformType, detailApiData and bundle to its reply adapter at that moment.
     */
    public void init(String sign, String platformType, Map<String, String> module_data, FinalDb fdb, Map<String, String> detailApiData, Bundle bundle) {
        this.sign = sign;
        this.platformType = platformType;
        this.module_data = module_data;
        this.fdb = fdb;
        this.detailApiData = detailApiData;
        this.bundle = bundle;
    }

    public void assignView() {
    }

    public void setData(RVBaseViewHolder holder, int position, CommentBean bean, ArrayList<CommentBean> list) {
        this.itemBean = bean;
        this.itemBeans = list;
    }

    public void setListener(RVBaseViewHolder holder, final int position, final CommentBean itemBean) {
        if (this.itemBean == null) {
            return;
        }

    }

    /**
     * Like flow: icon, local record, bean and counter change before the network call. The request
     * result is only reported to the listener and never undoes these changes.
     */
    protected void goZanAction(ImageView img_like_icon, CommentBean itemBean) {
        if (img_like_icon == null || itemBean == null) {
            return;
        }

        ThemeUtil.setImageResource(img_like_icon, R.drawable.comment_list2_zaned);

        //点赞支持记录
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {// 非登录
            SupportUtil.saveUnLoginSupportDate(fdb, sign, itemBean.getId());
        } else {// 登录
            SupportUtil.saveSupportDate(fdb, sign, itemBean.getId(), Variable.SETTING_USER_ID);
        }

        //点赞成功
        int likeNum = Util.isEmpty(itemBean.getLikeNum()) ? 0 : Integer.parseInt(itemBean.getLikeNum());
        likeNum++;
        itemBean.setLikeNum(likeNum + "");
        itemBean.setPraise(true);
        tv_like_num.setTextColor(zanNumPressColor);
        tv_like_num.setText(Util.isEmpty(itemBean.getLikeNum()) ? "0" : itemBean.getLikeNum());

        // "plus" uses the global comment_plus vote URL. Other platforms use the detail-specific
        // API map when one was given to init, else the global comment vote URL.
        String url = null;
        if ("plus".equals(platformType)) {
            url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment_plus/comment_vote_url");
        } else {
            if (detailApiData != null) {
                url = ConfigureUtils.getUrl(detailApiData, "comment_vote_url");
            } else {
                url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url");
            }
        }

        // The parameters are joined with "&" only, so they extend whatever query the configured
        // URL already holds.
        url += "&app_uniqueid=" + itemBean.getApp_uniqueid()
                + "&mod_uniqueid=" + itemBean.getMod_uniqueid()
                + "&content_id=" + itemBean.getContentID()
                + "&id=" + itemBean.getId() + "&cmid=" + itemBean.getCmid();

        // No error listener is passed, so a failed vote leaves the bean marked as praised with the
        // raised count.
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                if (ValidateHelper.isValidData(mContext, s, false)) {
                    if (listener != null) {
                        listener.onPraiseAction();
                    }
                }
            }
        }, null);

    }

    /**
     * Receives onPraiseAction after a valid vote response; it may stay null, in which case nothing
     * is called.
     */
    public void setCommentItemListener(CommentBaseView.ICommentItemClickListener listener) {
        this.listener = listener;
    }
}
