/*
 * Shows one row per group, with the group's title above a container holding one cell per module.
 * Each cell shows the module's title and its icon, loaded through ImageLoaderUtil. A tap on a cell
 * passes the module's id and outlink to Go2Util.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.modappstyle9.R;

/** A row per group: its title above a grid of its modules. */
public class ModAppsStyle9Adapter extends BaseSimpleRecycleAdapter<LifeModuleBean> {
    private Context mContext;

    public ModAppsStyle9Adapter(Context context) {
        mContext = context;
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RVBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.apps9_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position) {
        LifeModuleBean bean = items.get(position);
        ((TextView) holder.retrieveView(R.id.apps9_group_title)).setText(bean.getTitle());
        ViewGroup grid = (ViewGroup) holder.retrieveView(R.id.apps9_group_modules);
        // Rows are recycled, so the previous group's cells must be removed before this group's
        // cells are added.
        grid.removeAllViews();
        for (final MXUDataBean module : bean.getModules()) {
            // Inflating against the grid without attaching gives the cell the grid's layout
            // params; the cell is then added once below.
            View cell = LayoutInflater.from(mContext).inflate(R.layout.apps9_module_item, grid, false);
            ((TextView) cell.findViewById(R.id.apps9_module_title)).setText(module.getTitle());
            ImageLoaderUtil.loadingImg(mContext, module.getImageUrl(), (ImageView) cell.findViewById(R.id.apps9_module_icon), ImageLoaderUtil.loading_400);
            cell.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The module id goes through Go2Util.join with an empty string and null. The
                    // outlink is passed as it is, and the final arguments are empty and null.
                    Go2Util.goTo(mContext, Go2Util.join(module.getModule_id(), "", null), module.getOutlink(), "", null);
                }
            });
            grid.addView(cell);
        }
    }
}
