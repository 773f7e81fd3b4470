/*
 * A horizontal LinearLayout with one white, centred title on the module main colour, at least 48
 * dp tall after Util.dip2px conversion. The activity and the fragment bases each create their own
 * instance and place it above their content.
 */
package com.zenbefen.android.factory.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.util.Util;

/**
 * The bar above an activity's or a module fragment's content: its title on the main colour.
 */
public class BaseActionBar extends LinearLayout {
    private final TextView titleView;

    public BaseActionBar(Context context) {
        super(context);
        setBackgroundColor(ModuleData.getMainColor());
        setGravity(Gravity.CENTER);
        setMinimumHeight(Util.dip2px(48));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // A plain float size is in scaled pixels (sp), so the title follows the user's font scale.
        titleView.setTextSize(18);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * GONE, not INVISIBLE, so a hidden bar leaves no space above the content.
     */
    public void setHide_actionBar(boolean hide) {
        setVisibility(hide ? GONE : VISIBLE);
    }
}
