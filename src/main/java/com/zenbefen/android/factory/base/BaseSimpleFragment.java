/*
 * Base of a module fragment. onCreate gets the sign from the arguments and the module data, using
 * an empty map when the sign is unknown. It converts module_data's "api" entry with
 * ConfigureUtils.toMap into api_data and sets up the shared helpers and a titled action bar.
 * onCreateView stacks that bar over whatever the subclass returns from getContentView.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a module's fragment: the module's data and api by the "sign" argument, and its own
 * action bar above the content that getContentView gives.
 */
public abstract class BaseSimpleFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    /**
     * Built from the "api" entry of module_data; subclasses pass it to ConfigureUtils.getUrl with
     * an api key.
     */
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected BaseActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        sign = getArguments() != null ? getArguments().getString("sign") : null;
        module_data = ConfigureUtils.getModuleData(sign);
        if (module_data == null) {
            module_data = new HashMap<>();
        }
        api_data = ConfigureUtils.toMap(module_data.get("api"));
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        actionBar = new BaseActionBar(mContext);
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "title", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // onCreateView can run again for the same fragment while the bar made once in onCreate is
        // kept, so the bar is taken off its old parent first; adding a view that already has a
        // parent throws.
        if (actionBar.getParent() != null) {
            ((ViewGroup) actionBar.getParent()).removeView(actionBar);
        }
        root.addView(actionBar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(getContentView(inflater), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Called on every onCreateView, so it has to return a view without a parent, normally a fresh
     * one.
     */
    protected abstract View getContentView(LayoutInflater inflater);
}
