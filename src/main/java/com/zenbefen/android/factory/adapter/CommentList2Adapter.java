/*
 * A RecyclerView adapter for the comment list. Each row is a CommentList2View1 holder that
 * receives this adapter's sign, platform type, detail api data and bundle. It also receives the
 * module data looked up by the sign and the shared FinalDb. Binding hands each comment, with the
 * whole list, to the holder for its data and its listeners.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.CommentList2View1;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.Map;

public class CommentList2Adapter extends BaseSimpleRecycleAdapter<CommentBean> {
    private Context mContext;
    private String sign, platformType;
    private Map<String, String> detailApiData;
    private Bundle bundle;

    public CommentList2Adapter(Context context, String sign, String platformType, Map<String, String> detailApiData, Bundle bundle) {
        this.mContext = context;
        this.sign = sign;
        this.platformType = platformType;
        this.detailApiData = detailApiData;
        this.bundle = bundle;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder must get init before assignView, since assignView runs with the values init
        // stores. The module data is looked up anew for every created row.
        CommentList2View1 holder = new CommentList2View1(mContext, parent);
        holder.init(sign, platformType, ConfigureUtils.getModuleData(sign), Util.getFinalDb(), detailApiData, bundle);
        holder.assignView();
        return holder;
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        CommentList2View1 view = (CommentList2View1) holder;
        CommentBean bean = items.get(position);
        // The full item list goes along with the bean, so the holder can see the list the comment
        // belongs to.
        view.setData(holder, position, bean, items);
        view.setListener(holder, position, bean);
    }
}
