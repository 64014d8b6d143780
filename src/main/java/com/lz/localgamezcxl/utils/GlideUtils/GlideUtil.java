package com.lz.localgamezcxl.utils.GlideUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Image loading through Glide 3.7.
 */
public class GlideUtil {

    private GlideUtil() {
    }

    /**
     * Loads the image at url as a bitmap and shows it cut to a circle. Nothing happens for a
     * missing context or view, or for an activity that is already destroyed (Glide refuses those).
     */
    public static void loadCircleBitmap(Context context, final ImageView imageView, String url) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }
        Glide.with(context).load(url).asBitmap().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                if (resource == null) {
                    super.setResource(null);
                    return;
                }
                RoundedBitmapDrawable circle =
                        RoundedBitmapDrawableFactory.create(imageView.getContext().getResources(), resource);
                circle.setCircular(true);
                getView().setImageDrawable(circle);
            }
        });
    }
}
