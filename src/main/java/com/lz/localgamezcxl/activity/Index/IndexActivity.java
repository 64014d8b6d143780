package com.lz.localgamezcxl.activity.Index;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.bean.VersionCheckBean;
import com.lz.localgamezcxl.fragment.FragmentIndex;
import com.lz.localgamezcxl.fragment.FragmentJiLei;
import com.lz.localgamezcxl.fragment.FragmentMine;
import com.lz.localgamezcxl.utils.DialogUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * Main screen: a ViewPager with the pages 首页 (FragmentIndex), 积累 (FragmentJiLei) and 我的
 * (FragmentMine), a bottom bar of three tabs, and the full-screen float host fl_float over
 * everything. The FragmentPagerAdapter calls setUserVisibleHint on the pages, which drives
 * BaseLazyFragment.onPageVisible.
 */
public class IndexActivity extends BaseActivity {

    public static final int PAGE_INDEX = 0;
    public static final int PAGE_JILEI = 1;
    public static final int PAGE_MINE = 2;

    private static final int TAB_COLOR_SELECTED = Color.parseColor("#38b5ab");
    private static final int TAB_COLOR_NORMAL = Color.parseColor("#666666");

    private static final String VERSION_CHECK_URL = "https://app.wordgame.example//webservice/base/VersionCheck.ashx";

    private ViewPager mViewPager;
    private TextView[] mTabs;

    private FragmentJiLei mFragmentJiLei;
    private final List<Fragment> mFragments = new ArrayList<>();

    /** True from onStop until the next onStart. */
    private boolean mBooleanPageStop;

    /** Set when versionCheck has run once in this launch. */
    private boolean mBooleanVersionChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages keep no state (their onSaveInstanceState is empty) and the inner pages of
        // FragmentJiLei have no no-argument constructor, so fragments are never restored: the
        // activity always starts from fresh pages.
        super.onCreate(null);
        setContentView(R.layout.activity_index);

        mFragmentJiLei = new FragmentJiLei();
        mFragments.add(new FragmentIndex());
        mFragments.add(mFragmentJiLei);
        mFragments.add(new FragmentMine());

        mTabs = new TextView[]{
                findViewById(R.id.tab_index),
                findViewById(R.id.tab_jilei),
                findViewById(R.id.tab_mine)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(mClickListener);
        }

        mViewPager = findViewById(R.id.viewpager);
        // The pages start fresh, so the pager and everything in it keep no view state. (FragmentJiLei's
        // inner pager shares the id viewpager; its saved state would otherwise land on this pager.)
        mViewPager.setSaveFromParentEnabled(false);
        // All three pages stay attached. A detached BaseLazyFragment would run initView again on
        // its kept root view, which FragmentJiLei does not survive (it would build its inner
        // pages twice).
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshTabs(position);
            }
        });
        refreshTabs(mViewPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        // Cleared before the fragments' onStart, which replays the visible page's onPageVisible.
        mBooleanPageStop = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        mBooleanPageStop = true;
        super.onStop();
    }

    @Override
    protected void onPageViewClick(View v) {
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tab_index) {
            selectPage(PAGE_INDEX);
        } else if (id == R.id.tab_jilei) {
            selectPage(PAGE_JILEI);
        } else if (id == R.id.tab_mine) {
            selectPage(PAGE_MINE);
        }
    }

    /**
     * Shows page 0 (首页), 1 (积累) or 2 (我的). Other indexes are ignored.
     */
    public void selectPage(int index) {
        if (mViewPager == null || index < 0 || index >= mFragments.size()) {
            return;
        }
        mViewPager.setCurrentItem(index, false);
        refreshTabs(index);
    }

    private void refreshTabs(int selected) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == selected ? TAB_COLOR_SELECTED : TAB_COLOR_NORMAL);
        }
    }

    /**
     * True when the page shown now is a fragment of exactly this class.
     */
    public boolean isSelectedPage(Class<?> pageClass) {
        if (pageClass == null || mViewPager == null) {
            return false;
        }
        int current = mViewPager.getCurrentItem();
        if (current < 0 || current >= mFragments.size()) {
            return false;
        }
        return mFragments.get(current).getClass() == pageClass;
    }

    public FragmentJiLei getFragmentJiLei() {
        return mFragmentJiLei;
    }

    public boolean ismBooleanPageStop() {
        return mBooleanPageStop;
    }

    public boolean isCanVercheck() {
        return !mBooleanVersionChecked;
    }

    /**
     * Runs once per launch (isCanVercheck turns false at once). When the server reports a version
     * name other than this app's, the update dialog is shown. The check is silent otherwise,
     * failures included.
     */
    public void versionCheck() {
        mBooleanVersionChecked = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "versionCheck");
        HttpUtil.getInstance().postFormRequest(this, VERSION_CHECK_URL, params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result) || isFinishing()) {
                    return;
                }
                VersionCheckBean bean = mGson.fromJson(result, VersionCheckBean.class);
                if (bean == null || bean.getStatus() != 0) {
                    return;
                }
                String newestVersion = bean.getVersionname();
                String appVersion = getAppVersionName();
                // Without both names there is nothing to compare.
                if (TextUtils.isEmpty(newestVersion) || TextUtils.isEmpty(appVersion)) {
                    return;
                }
                if (!newestVersion.equals(appVersion)) {
                    DialogUtil.getInstance().showUpdataVersionDialog(IndexActivity.this, "1", newestVersion,
                            bean.getNote(), bean.getUrl(), bean.getDloadtype());
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A failed background check is not reported; AboutUsActivity offers a manual one.
            }
        });
    }

    private String getAppVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
