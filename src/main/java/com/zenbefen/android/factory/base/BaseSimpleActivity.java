/*
 * Base screen. onCreate gets the extras, the sign and module_data through getModuleData, then
 * builds the action bar and titles it from module_data. Either setContentView places that bar
 * above the given content, so subclasses must call it only after super.onCreate has created the
 * bar. Subclasses may override getModuleData and initActionBar, which are called in that order.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: the Intent's extras as bundle, the module's data by its sign, and
 * the action bar above the content.
 */
public class BaseSimpleActivity extends Activity {
    protected BaseActionBar actionBar;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Context mContext;
    protected Activity mActivity;
    protected DataRequestUtil mDataRequestUtil;
    protected FinalDb fdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        fdb = Util.getFinalDb();
        // Must run before initActionBar, which reads the title from module_data.
        getModuleData();
        actionBar = new BaseActionBar(this);
        initActionBar();
    }

    protected void getModuleData() {
        // Without extras an empty Bundle is used, so later bundle reads never meet a null bundle;
        // sign is then null.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        // An unknown or missing sign gives an empty map, so lookups in module_data still have a
        // map to read.
        if (module_data == null) {
            module_data = new HashMap<>();
        }
    }

    protected void initActionBar() {
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "title", ""));
    }

    @Override
    public void setContentView(int layoutResID) {
        // The inflated layout is wrapped and passed to setContentView(View), so both overloads add
        // the action bar.
        FrameLayout content = new FrameLayout(this);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        setContentView(content);
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The action bar can have only one parent, so setContentView is meant to be called once
        // per activity.
        root.addView(actionBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the content all the height the bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
    }

    public void showToast(String msg, int duration) {
        CustomToast.showToast(this, msg, duration);
    }

    public void showToast(int resId, int duration) {
        CustomToast.showToast(this, resId, duration);
    }

    /**
     * Shows the content view once its data has come; the flag asks for an animation, which this
     * plain version does without.
     */
    public void showContentView(boolean withAnim, View contentView) {
        Util.setVisibility(contentView, View.VISIBLE);
    }
}
