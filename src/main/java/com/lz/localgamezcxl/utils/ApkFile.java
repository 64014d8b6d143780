package com.lz.localgamezcxl.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-app check and the FileProvider authority the manifest declares
 * (package name + ".fileprovider").
 */
public class ApkFile {

    private ApkFile() {
    }

    /** True when an app with this package name is installed. */
    public static boolean isAPKinstall(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getProviderAuthor(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
