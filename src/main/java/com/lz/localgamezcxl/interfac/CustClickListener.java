package com.lz.localgamezcxl.interfac;

import android.view.View;

/**
 * A click listener whose subclasses implement only onViewClick.
 */
public abstract class CustClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
