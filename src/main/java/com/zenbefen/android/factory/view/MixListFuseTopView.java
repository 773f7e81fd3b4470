/*
 * Shows a list's pinned items in one block: a single pinned title above a marquee that cycles
 * further pinned items, and each item opens on tap. Every constructor inflates fuse_top_layout and
 * adds it with Util.dip2px(12) margins above and below. setModule_data must come before setData,
 * because setData colours the two tag labels with the colour read there; before that the colour is
 * 0, which is transparent. The host forwards window visibility to the marquee through
 * setOnWindowVisibilityChangedListener.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixlist.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 带跑马灯的轮播view
 */
public class MixListFuseTopView extends LinearLayout {

    /**
     * Shows the single pinned item's title; tapping it opens that item.
     */
    private TextView      tvTitle;
    private TextView      top_title1;
    private TextView      top_title2;
    private MarqueeView   marqueeView;

    private Context mContext;
    private Map<String,String> module_data;
    /**
     * Defaults to "#f40404" when the module data has no topingTagColor.
     */
    private int topingTagColor;//热或顶颜色值

    public MixListFuseTopView(Context context) {
        this(context, null);
    }

    public MixListFuseTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is built exactly once per instance.
     */
    public MixListFuseTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fuse_top_layout, null);
        tvTitle = view.findViewById(R.id.tv_fuse_top_title);
        marqueeView = view.findViewById(R.id.marquee_fuse_top_title);
        top_title1=view.findViewById(R.id.top_title1);
        top_title2=view.findViewById(R.id.top_title2);

        // The inflated view fills this layout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,Util.dip2px(12),0,Util.dip2px(12));
        addView(view, layoutParams);
    }

    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;

        topingTagColor = ConfigureUtils.getMultiColor(module_data,"attrs/topingTagColor","#f40404");
    }

    /**
     * singleTopData must be non-null, since its title is read at once. fuseTopData is kept by the
     * callbacks below and indexed by position, so it should not change after this call.
     */
    public void setData(final NewsBean singleTopData, final ArrayList<NewsBean> fuseTopData) {

        Util.setText(tvTitle, singleTopData.getTitle());

        top_title1.setTextColor(topingTagColor);
        top_title2.setTextColor(topingTagColor);

        //单条置顶
        tvTitle.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // The title, content_fromid and id are joined with the module id into the target
                // passed to Go2Util.goTo together with the outlink.
                Map<String, String> data = new HashMap<>();
                data.put("title", singleTopData.getTitle());
                data.put("content_fromid", singleTopData.getContent_fromid());
                data.put("id", singleTopData.getId());
                Go2Util.goTo(mContext, Go2Util.join(singleTopData.getModule_id(), "", data), singleTopData.getOutlink(), "", null);
            }
        });

        //跑马灯置顶
        marqueeView.setNewsList(fuseTopData);
        // Builds each marquee row from the list entry at the marquee's position; the data argument
        // is not used.
        marqueeView.setIMarqueeCallback(new MarqueeView.IMarqueeItem() {
            @Override
            public View getItemView(int position, Object data) {
                return getChildView(fuseTopData.get(position), position);
            }
        });
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Builds the same target map as the single-item tap, from the tapped entry.
                Map<String, String> data = new HashMap<>();
                NewsBean newsBean = fuseTopData.get(position);
                data.put("title", newsBean.getTitle());
                data.put("content_fromid", newsBean.getContent_fromid());
                data.put("id", newsBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(newsBean.getModule_id(), "", data), newsBean.getOutlink(), "", null);
            }
        });
        // Starts only after the list, the row builder and the tap handler are set.
        marqueeView.start();

    }

    /**
     * Rows are single-line #333333 text at size 16, ellipsized at the end; a null entry shows
     * empty text, and position is unused.
     */
    private View getChildView(NewsBean newsBean, final int position) {
        TextView textView = Util.getNewTextView(mContext);
        textView.setTextColor(ColorUtil.getColor("#333333"));
        textView.setTextSize(16);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        Util.setText(textView, newsBean != null ? newsBean.getTitle() : "");
        return textView;
    }

    /**
     * Does nothing if the marquee has not been bound.
     */
    public void setOnWindowVisibilityChangedListener(int visibility) {
        if (marqueeView != null) {
            marqueeView.setOnWindowVisibilityChanged(visibility);
        }
    }

}
