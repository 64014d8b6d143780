package com.lz.localgamezcxl.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.fragment.FragmentJiLei;

/**
 * Switches the page of the main screen (IndexActivity) by menu key.
 */
public class PageUtils {

    public static final String MENU_INDEX = "menu_index";
    public static final String MENU_JILEI = "menu_jilei";
    public static final String MENU_MINE = "menu_mine";

    /**
     * @param ctx   an IndexActivity, or any context while an IndexActivity is registered in AppManager
     * @param key   menu_index, menu_jilei or menu_mine; other keys do nothing
     * @param param for menu_jilei: the tab of FragmentJiLei to show (0..3) as text; ignored when
     *              empty or not a number
     */
    public static void selectPage(Context ctx, String key, String param) {
        IndexActivity indexActivity = findIndexActivity(ctx);
        if (indexActivity == null || key == null) {
            return;
        }
        if (MENU_INDEX.equals(key)) {
            indexActivity.selectPage(IndexActivity.PAGE_INDEX);
        } else if (MENU_JILEI.equals(key)) {
            FragmentJiLei fragmentJiLei = indexActivity.getFragmentJiLei();
            boolean tabRequested = false;
            if (fragmentJiLei != null && !TextUtils.isEmpty(param)) {
                try {
                    fragmentJiLei.setmIntWillSelctPage(Integer.parseInt(param.trim()));
                    tabRequested = true;
                } catch (NumberFormatException e) {
                    // Not a tab index: the page is selected without choosing a tab.
                }
            }
            boolean alreadyShown = indexActivity.isSelectedPage(FragmentJiLei.class);
            indexActivity.selectPage(IndexActivity.PAGE_JILEI);
            // Selecting the page already shown raises no new visibility hint, so FragmentJiLei
            // is told directly to apply the requested tab.
            if (alreadyShown && tabRequested && fragmentJiLei.isAdded()) {
                fragmentJiLei.setUserVisibleHint(true);
            }
        } else if (MENU_MINE.equals(key)) {
            indexActivity.selectPage(IndexActivity.PAGE_MINE);
        }
    }

    private static IndexActivity findIndexActivity(Context ctx) {
        if (ctx instanceof IndexActivity) {
            return (IndexActivity) ctx;
        }
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity instanceof IndexActivity) {
            return (IndexActivity) activity;
        }
        return null;
    }
}
