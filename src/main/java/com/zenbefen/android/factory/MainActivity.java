/*
 * Hosts one page, chosen by the launch extras, in a FrameLayout with a generated id below the base
 * action bar. The base onCreate calls the getModuleData override first, so an empty sign already
 * falls back to the configured home module and module_data holds that module's fragment class
 * name. "About" loads the given url in a WebView. An empty page with a fragment class adds that
 * fragment to the frame. Any other page leaves the frame empty.
 */
package com.zenbefen.android.factory;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * The launcher and the host of the app's pages: a module's fragment by its sign (the home module
 * when none is given), the About page, or, for pages outside this part of the app, the bare host
 * with its extras.
 */
public class MainActivity extends BaseSimpleActivity {
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        // The frame is built in code, so it gets a runtime id; the fragment transaction and the
        // back-press lookup both use this same id.
        content.setId(View.generateViewId());
        setContentView(content);
        String page = bundle.getString("page", "");
        String fragment = ConfigureUtils.getMultiValue(module_data, "fragment", "");
        if ("About".equals(page)) {
            actionBar.setTitle(bundle.getString("about_title"));
            WebView webView = new WebView(this);
            content.addView(webView);
            webView.loadUrl(bundle.getString("url"));
        } else if (TextUtils.isEmpty(page) && !TextUtils.isEmpty(fragment) && savedInstanceState == null) {
            // Module fragments built on BaseSimpleFragment add their own action bar, so the
            // activity's bar is hidden to avoid showing two.
            actionBar.setVisibility(View.GONE);
            try {
                Fragment module = (Fragment) Class.forName(fragment).newInstance();
                // The arguments are a copy of the extras, so changes the fragment makes to them do
                // not reach the activity's bundle. The sign is written over so that a home-module
                // fallback also reaches the fragment.
                Bundle args = new Bundle(bundle);
                args.putString("sign", sign);
                module.setArguments(args);
                getFragmentManager().beginTransaction().add(content.getId(), module).commit();
            } catch (ReflectiveOperationException e) {
                // A class that cannot be loaded, or has no public no-argument constructor, stops
                // the launch with the class name as the message.
                throw new IllegalStateException(fragment, e);
            }
        }
    }

    /**
     * A contribution module decides itself whether back leaves it.
     */
    @Override
    public void onBackPressed() {
        // The module was added under the frame's id, so this finds it; for an About page or a bare
        // host it is null, and the default back applies.
        Fragment module = getFragmentManager().findFragmentById(content.getId());
        if (module instanceof ModContributeBaseFragment) {
            ((ModContributeBaseFragment) module).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // Runs inside the base onCreate, before the action bar is built. Without a sign in the
        // extras, the home sign and its data are used, so initActionBar titles the screen from the
        // home module.
        if (TextUtils.isEmpty(sign)) {
            sign = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "home", "");
            module_data = ConfigureUtils.getModuleData(sign);
        }
    }
}
