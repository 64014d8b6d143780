/*
 * Builds the app's framework AlertDialogs through a lazily created singleton. Each show method
 * first asks canShow, because adding a dialog window for a finishing or destroyed activity fails
 * at show time. The update dialog's accept button dismisses the dialog and passes the url to
 * openUrl. Like ClickUtil.start, openUrl adds FLAG_ACTIVITY_NEW_TASK outside an activity and shows
 * a toast when the url is empty or no app can open it.
 */
package com.lz.localgamezcxl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lz.localgamezcxl.interfac.IOnBtnClick;

/**
 * The app's dialogs (framework AlertDialog).
 */
public class DialogUtil {

    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile DialogUtil sInstance;

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        if (sInstance == null) {
            synchronized (DialogUtil.class) {
                // The second null check is needed because another thread may have created the
                // instance while this one waited for the lock.
                if (sInstance == null) {
                    sInstance = new DialogUtil();
                }
            }
        }
        return sInstance;
    }

    /** A dialog needs a live window; a finishing or destroyed activity gets none. */
    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older devices only the
            // isFinishing check applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        // Contexts that are not activities pass without further checks.
        return true;
    }

    /**
     * One-button dialog that cannot be cancelled by back or an outside tap. The button dismisses it
     * and calls cb.onClick(0) (an Integer button index).
     */
    public void showAlert(Context context, String title, String message, String button, final IOnBtnClick cb) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // cb may be null, in which case the button only closes the dialog.
                        if (cb != null) {
                            cb.onClick(Integer.valueOf(0));
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Update dialog: "发现新版本 V<versionName>" with the note. 立即更新 opens the download url in
     * whatever app views it; 以后再说 closes the dialog. forceFlag and dloadType are not used: the
     * only caller passes "1" and the update is never forced.
     */
    public void showUpdataVersionDialog(final Context context, String forceFlag, String versionName, String note,
                                        final String url, String dloadType) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + (versionName == null ? "" : versionName))
                .setMessage(note == null ? "" : note)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The context captured from showUpdataVersionDialog is used here, after
                        // the dialog has closed; a null or empty url leads to the 下载地址无效 toast.
                        openUrl(context, url);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    private static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(context, "下载地址无效");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without this flag, starting an activity from a non-activity context throws, so the flag
        // is added for any such context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles ACTION_VIEW for the parsed uri.
            ToastUtils.showShortToast(context, "没有可以打开下载地址的应用");
        }
    }
}
