/*
 * Caps a RecyclerView's measured height by narrowing the parent's height spec before the normal
 * RecyclerView measure runs. setmMaxHeight stores the cap and requests a new layout so the cap
 * applies on the next measure pass.
 */
package com.lz.localgamezcxl.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that grows with its content up to a maximum height (setmMaxHeight, px); further
 * rows scroll. 0 (the default) means no cap.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mMaxHeight > 0) {
            int mode = MeasureSpec.getMode(heightSpec);
            int size = MeasureSpec.getSize(heightSpec);
            // Example with a cap of 400: EXACTLY 600 becomes EXACTLY 400, AT_MOST 300 stays
            // AT_MOST 300, and UNSPECIFIED becomes AT_MOST 400, so content shorter than the cap
            // keeps its own height.
            if (mode == MeasureSpec.EXACTLY) {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.min(size, mMaxHeight), MeasureSpec.EXACTLY);
            } else if (mode == MeasureSpec.AT_MOST) {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.min(size, mMaxHeight), MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
