/*
 * Click listener base that forwards every click, unchanged, to onClickEffective for subclasses to
 * handle.
 */
package com.zenbefen.android.factory.listeners;

import android.view.View;

public abstract class OnClickEffectiveListener implements View.OnClickListener {

    public abstract void onClickEffective(View view);

    @Override
    public void onClick(View v) {
        onClickEffective(v);
    }
}
