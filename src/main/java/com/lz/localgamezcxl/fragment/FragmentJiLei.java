/*
 * Shows four word-category tabs over a ViewPager of FragmentJiLei_Inner pages, loads each tab's
 * groups from the server and lets the user switch tab and pick a group. initView binds the views
 * and must run before onPageVisible, whose first call builds the pages and adapter in
 * startInitPages and then calls queryCiyuClass. The response is split into four lists by mtype,
 * the first group of each is marked selected and handed to its page, and clickTab shows the
 * requested tab. Tab clicks, page swipes and the group chooser float all go through clickTab or
 * selectedGroup, which share curTabPosition. mIntWillSelctPage and mIntRetryTab hold a pending tab
 * and a failed request until the next onPageVisible.
 */
package com.lz.localgamezcxl.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.com.selectFloat.SelectFloatView;
import com.lz.localgamezcxl.activity.com.selectFloat.SelectItemBean;
import com.lz.localgamezcxl.bean.CiYuGroupBean;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.lz.localgamezcxl.view.FitSizeTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentJiLei extends BaseLazyFragment {

    /**
     * 点击TAB
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    /**
     * 是否是首次加载
     */
    private boolean mBooleanIsFirstVisible;

    /**
     * One page per tab, in tab order 0 to 3; they stay null until startInitPages runs on the first
     * visible call.
     */
    private FragmentJiLei_Inner mFragmentJyc;
    private FragmentJiLei_Inner mFragmentFyc;
    private FragmentJiLei_Inner mFragmentXrc;
    private FragmentJiLei_Inner mFragmentLc;

    /**
     * Shows the name of the group selected on the current tab; tapping ll_cur_group opens the
     * group chooser, and ll_cur_group is only made visible once groups have loaded.
     */
    private TextView tv_cur_group;
    private LinearLayout ll_cur_group;

    private ViewPager mViewpager;

    /**
     * Tab labels for positions 0 to 3; the selected one is drawn at 19dip with stroke 1, the
     * others at 16dip with stroke 0.7.
     */
    private FitSizeTextView tv_jyc;
    private FitSizeTextView tv_fyc;
    private FitSizeTextView tv_xrc;
    private FitSizeTextView tv_lc;

    /**
     * Index of the highlighted tab, -1 before any tab is shown; clickTab ignores a repeat of this
     * value, and selectedGroup and showSelectGroupFloat read it to pick the tab's page and list.
     */
    private int curTabPosition = -1;

    /**
     * Groups for each tab, filled from the server response by mtype; the selected entry of a list
     * is the one whose SelectItemBean is flagged selected.
     */
    private List<CiYuGroupBean> listGroup_jyc = new ArrayList<>();
    private List<CiYuGroupBean> listGroup_fyc = new ArrayList<>();
    private List<CiYuGroupBean> listGroup_xrc = new ArrayList<>();
    private List<CiYuGroupBean> listGroup_lc = new ArrayList<>();

    /**
     * Also the adapter's backing list, so its order fixes which page sits at each ViewPager index.
     */
    private ArrayList<BaseFragmentJiLeiInner> fragments = new ArrayList<>();

    /**
     * Tab to switch to on the next visible call, or -1 for none; values outside 0 to 3 are
     * ignored.
     */
    private int mIntWillSelctPage = -1;

    public void setmIntWillSelctPage(int mIntWillSelctPage) {
        this.mIntWillSelctPage = mIntWillSelctPage;
    }

    /**
     * The tab whose group request failed, or -1. The next time this fragment becomes visible the
     * groups are asked for again.
     */
    private int mIntRetryTab = -1;

    @Override
    protected void onPageVisible() {
        // The version check is asked for on every visible call, before any page work.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }
        // On the first call the pages are built; later calls instead re-run a failed group
        // request, refresh the current page's visible hint and apply any pending tab.
        if(mBooleanIsFirstVisible) {
            mBooleanIsFirstVisible = false;
            startInitPages();
        }else{
            // The flag is cleared right after the call, so a failure of this new request sets it
            // again through requestFailure.
            if(mIntRetryTab >= 0){
                queryCiyuClass(mIntRetryTab);
                mIntRetryTab = -1;
            }
            // The index is checked against the page count because getCurrentItem can point past
            // the list if the pages were never built.
            int indexPage = mViewpager.getCurrentItem();
            if(indexPage < fragments.size()){
                BaseFragmentJiLeiInner curPager = fragments.get(indexPage);
                if(mActivity != null && !mActivity.ismBooleanPageStop()) {
                    curPager.setUserVisibleHint(true);
                }
            }
            // Example: setmIntWillSelctPage(2) while the fragment is hidden makes the next visible
            // call run clickTab(2) and reset the field to -1.
            if(mIntWillSelctPage >= 0 && mIntWillSelctPage < fragments.size()){
                clickTab(mIntWillSelctPage);
                mIntWillSelctPage = -1;
            }
        }

    }


    /**
     * The request is sent only after the pages exist, because its success handler passes groups to
     * mFragmentJyc to mFragmentLc.
     */
    private void startInitPages() {
        mFragmentJyc = new FragmentJiLei_Inner("jyc", "tl_jyc");
        mFragmentFyc = new FragmentJiLei_Inner("fyc", "tl_fyc");
        mFragmentXrc = new FragmentJiLei_Inner("xrc", "tl_xrc");
        mFragmentLc = new FragmentJiLei_Inner("lc", "tl_lc");

        fragments.add(mFragmentJyc);
        fragments.add(mFragmentFyc);
        fragments.add(mFragmentXrc);
        fragments.add(mFragmentLc);

        FragmentManager fragmentManager = getChildFragmentManager();

        MyPagerAdapter viewPagerAdapter = new MyPagerAdapter(fragmentManager,
                new String[]{"0","1","2","3"},fragments);
        mViewpager.setAdapter(viewPagerAdapter);
        // With four pages the limit is 3, so every page stays created next to the current one.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe highlights the matching tab; when clickTab itself moves the pager, this
                // call repeats the same position and returns early at the repeat check.
                clickTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewpager.addOnPageChangeListener(listener);

        // The pending tab, if in range, becomes the tab shown once the groups arrive; otherwise
        // tab 0, and it is cleared either way.
        int selectTab = 0;
        if(mIntWillSelctPage >= 0 && mIntWillSelctPage < fragments.size()){
            selectTab = mIntWillSelctPage;
        }
        mIntWillSelctPage = -1;
        queryCiyuClass(selectTab);

    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_jilei;
    }

    @Override
    protected void initView(View parentView) {
        // Resetting the flag here makes the next onPageVisible rebuild the pages for this new
        // view.
        mBooleanIsFirstVisible = true;

        tv_jyc = parentView.findViewById(R.id.tv_jyc);
        tv_fyc = parentView.findViewById(R.id.tv_fyc);
        tv_xrc = parentView.findViewById(R.id.tv_xrc);
        tv_lc = parentView.findViewById(R.id.tv_lc);
        tv_jyc.setTextStrokeWidth(0.7f);
        tv_fyc.setTextStrokeWidth(0.7f);
        tv_xrc.setTextStrokeWidth(0.7f);
        tv_lc.setTextStrokeWidth(0.7f);

        tv_jyc.setOnClickListener(mClickListener);
        tv_fyc.setOnClickListener(mClickListener);
        tv_xrc.setOnClickListener(mClickListener);
        tv_lc.setOnClickListener(mClickListener);

        ll_cur_group = parentView.findViewById(R.id.ll_cur_group);
        ll_cur_group.setOnClickListener(mClickListener);

        tv_cur_group = parentView.findViewById(R.id.tv_cur_group);
        mViewpager = parentView.findViewById(R.id.viewpager);

    }

    /**
     * 获取词语大分类
     */
    public void queryCiyuClass(final int selectTabPosition){
        // Posts a form with action and mtype, then on status 0 fills the four group lists and
        // shows the tab at selectTabPosition; other statuses go to RequestFailStausUtil.
        final HashMap<String,String> params = new HashMap<String, String>();
        params.put("action", "queryCiyuClass");
        params.put("mtype", "jilei");
        HttpUtil.getInstance().postFormRequest(getContext(), "https://api.example//miniapp/zcxl/zcxl.ashx",
        params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body, or status 0 with no items, ends the handler silently: no tab is
                // highlighted and ll_cur_group stays hidden.
                if(TextUtils.isEmpty(result)){
                    return ;
                }
                JSONObject jsonObjectItem = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObjectItem,"status",-1);
                if(status == 0){
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObjectItem,"items");
                    if(items == null || items.length() <= 0){
                        return ;
                    }
                    // Each group gets a SelectItemBean made from its id and name, so the chooser
                    // float and clickTab work on that object; a group whose mtype matches none of
                    // the four tabs is dropped.
                    List<CiYuGroupBean> listGroup = mGson.fromJson(items.toString(),
                            new TypeToken<List<CiYuGroupBean>>(){}.getType());
                    for(CiYuGroupBean itemBean : listGroup){
                        SelectItemBean selectItemBean = new SelectItemBean();
                        selectItemBean.setVal(itemBean.getGroupid());
                        selectItemBean.setText(itemBean.getGroupname());
                        itemBean.setSelectItemBean(selectItemBean);

                        String mtypeName = itemBean.getMtype();
                        if("jyc".equals(mtypeName)){
                            listGroup_jyc.add(itemBean);
                        }else if("fyc".equals(mtypeName)){
                            listGroup_fyc.add(itemBean);
                        }else if("xrc".equals(mtypeName)){
                            listGroup_xrc.add(itemBean);
                        }else if("lc".equals(mtypeName)){
                            listGroup_lc.add(itemBean);
                        }
                    }
                    // The first group of each tab starts out selected and is set on that tab's
                    // page; a tab with no groups sets nothing.
                    if(listGroup_jyc.size() > 0){
                        CiYuGroupBean ciYuGroupBean = listGroup_jyc.get(0);
                        ciYuGroupBean.getSelectItemBean().setSelected(true);
                        mFragmentJyc.setSelectGroup(listGroup_jyc.get(0));
                    }
                    if(listGroup_fyc.size() > 0){
                        CiYuGroupBean ciYuGroupBean = listGroup_fyc.get(0);
                        ciYuGroupBean.getSelectItemBean().setSelected(true);
                        mFragmentFyc.setSelectGroup(listGroup_fyc.get(0));
                    }
                    if(listGroup_xrc.size() > 0){
                        CiYuGroupBean ciYuGroupBean = listGroup_xrc.get(0);
                        ciYuGroupBean.getSelectItemBean().setSelected(true);
                        mFragmentXrc.setSelectGroup(listGroup_xrc.get(0));
                    }
                    if(listGroup_lc.size() > 0){
                        CiYuGroupBean ciYuGroupBean = listGroup_lc.get(0);
                        ciYuGroupBean.getSelectItemBean().setSelected(true);
                        mFragmentLc.setSelectGroup(listGroup_lc.get(0));
                    }

                    ll_cur_group.setVisibility(View.VISIBLE);

                    // For example, with selectTabPosition 1, tab 1 is highlighted, its first
                    // group's name is shown and the pager moves to page 1.
                    clickTab(selectTabPosition);
                }else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(),result);
                }
            }

            // A network failure is told, and the groups are asked for again on the next visit.
            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
                // The tab asked for is kept so the next visible call can repeat the request with
                // it.
                mIntRetryTab = selectTabPosition;
            }
        });
    }

    /**
     * Maps a tab index to its label; any index other than 1 to 3, including -1, falls back to the
     * first label.
     */
    private FitSizeTextView findTabV(int tabPosition){
        if(tabPosition == 0){
            return tv_jyc;
        }
        if(tabPosition == 1){
            return tv_fyc;
        }
        if(tabPosition == 2){
            return tv_xrc;
        }
        if(tabPosition == 3){
            return tv_lc;
        }
        return tv_jyc;
    }

    /**
     * 点击切换TAB
     * @param curTabPosition
     */
    private void clickTab(int curTabPosition){
        // Highlights the tab, then shows its selected group's name, moves the pager and passes the
        // group to that tab's page; a repeated index does nothing.
        if(this.curTabPosition >= 0 && this.curTabPosition == curTabPosition){
            return;
        }
        // On the first call curTabPosition is -1, so the old label is the first tab's label and is
        // reset to its normal size before the new one is enlarged.
        FitSizeTextView oldTabTextV = findTabV(this.curTabPosition);
        FitSizeTextView curTabTextV = findTabV(curTabPosition);

        if(oldTabTextV != null) {
            oldTabTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            oldTabTextV.setTextStrokeWidth(0.7f);
        }
        curTabTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        curTabTextV.setTextStrokeWidth(1f);
        // The index is stored before the group search, so it stays current even when the method
        // returns early below.
        this.curTabPosition = curTabPosition;
        List<CiYuGroupBean> listGroup;
        if(curTabPosition == 0){
            listGroup = listGroup_jyc;
        }else if(curTabPosition == 1){
            listGroup = listGroup_fyc;
        }else if(curTabPosition == 2){
            listGroup = listGroup_xrc;
        }else if(curTabPosition == 3){
            listGroup = listGroup_lc;
        }else {
            return ;
        }
        CiYuGroupBean curSelectGroup = null;
        for(CiYuGroupBean itemBean : listGroup){
            SelectItemBean selectItemBean = itemBean.getSelectItemBean();
            if(selectItemBean.isSelected()){
                curSelectGroup = itemBean;
                break;
            }
        }
        // When the tab has no selected group, for example before groups load, the label is
        // highlighted but the pager is not moved and no page is told.
        if(curSelectGroup == null){
            return ;
        }
        tv_cur_group.setText(curSelectGroup.getGroupname());
        mViewpager.setCurrentItem(this.curTabPosition,true);

        selectedGroup(curSelectGroup);

    }

    /**
     * Sends the group to the page of the tab in curTabPosition; an index outside 0 to 3 does
     * nothing.
     */
    private void selectedGroup(CiYuGroupBean curSelectGroup){
        if(curTabPosition == 0){
            mFragmentJyc.selectGroup(curSelectGroup);
        }else if(curTabPosition == 1){
            mFragmentFyc.selectGroup(curSelectGroup);
        }else if(curTabPosition == 2){
            mFragmentXrc.selectGroup(curSelectGroup);
        }else if(curTabPosition == 3){
            mFragmentLc.selectGroup(curSelectGroup);
        }
    }

    /**
     * 显示选择组的浮层
     */
    private void showSelectGroupFloat(){

        // Tabs 0 and 1 use one title and tabs 2 and 3 keep the default one; each tab has its own
        // description, and with no tab shown the float is not opened.
        String title = "类型选择";
        String des = "";
        final List<CiYuGroupBean> listGroup;
        if(curTabPosition == 0){
            title = "年级选择";
            des = "为您提供该年级的近义词";
            listGroup = listGroup_jyc;
        }else if(curTabPosition == 1){
            title = "年级选择";
            des = "为您提供该年级的反义词";
            listGroup = listGroup_fyc;
        }else if(curTabPosition == 2){
            des = "为您提供该类型的形容词";
            listGroup = listGroup_xrc;
        }else if(curTabPosition == 3){
            des = "为您提供该类型的量词";
            listGroup = listGroup_lc;
        }else {
            return ;
        }
        // The float gets the same SelectItemBean objects that the groups hold, not copies made
        // here.
        List<SelectItemBean> list = new ArrayList<>();
        for(CiYuGroupBean itemBean : listGroup){
            list.add(itemBean.getSelectItemBean());
        }
        SelectFloatView selectFloatView = new SelectFloatView(mActivity,list);
        selectFloatView.setTitle(title);
        selectFloatView.setDes(des);
        selectFloatView.setOnSelectChanged(new SelectFloatView.IOnSelectChanged() {
            @Override
            public void selectedItem(SelectItemBean itemBean) {
                tv_cur_group.setText(itemBean.getText());
                // The pick is matched by identity, which works because the float was given each
                // group's own SelectItemBean.
                for(CiYuGroupBean itemGroup : listGroup) {
                    SelectItemBean selectItemBean = itemGroup.getSelectItemBean();
                    if(selectItemBean == itemBean){
                        selectedGroup(itemGroup);
                        break;
                    }
                }
            }
        });
        // The float is shown in a container found in the host activity's layout, not in this
        // fragment's view.
        ViewGroup floatRootV = mActivity.findViewById(R.id.fl_float);

        FloatShowUtil.ShowFC(floatRootV,selectFloatView);

    }

    private void onPageViewClick(View v) {
        // Clicks rejected by mAntiShake are dropped before any tab or float handling.
        if(mAntiShake.check(v)) {
            return;
        }
        int id_click = v.getId();
        if (id_click == R.id.tv_jyc) {
            clickTab(0);
        } else if (id_click == R.id.tv_fyc) {
            clickTab(1);
        }else if (id_click == R.id.tv_xrc) {
            clickTab(2);
        }else if (id_click == R.id.tv_lc) {
            clickTab(3);
        }else if (id_click == R.id.ll_cur_group) {
            showSelectGroupFloat();
        }
    }

    /**
     * Serves the shared fragments list by index; its titles are the strings "0" to "3".
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        ArrayList<BaseFragmentJiLeiInner> fragments;

        private String[] titles;

        public MyPagerAdapter(FragmentManager fm, String[] titles,ArrayList<BaseFragmentJiLeiInner> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        // Pages are kept alive; nothing is destroyed.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


        /**
         * Returns the already built page, so each tab keeps the one instance that queryCiyuClass
         * and selectedGroup update.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
