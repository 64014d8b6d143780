/*
 * Home page fragment that runs each time it becomes visible. It runs the host's version check,
 * refreshes the user's head image and VIP flag when getIsWxLogin reports true, then requests
 * today's sz entry, the sz group list and the user levels. Each request posts a form through
 * HttpUtil and handles the reply in a callback: status 0 fills views and fields, other statuses go
 * to RequestFailStausUtil, and transport failures are ignored. onPageViewClick later reads szBean,
 * setxh, setid, setname and mListGroupBeans, which these callbacks fill, to build the Intents it
 * starts.
 */
package com.lz.localgamezcxl.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Index.IndexFlView;
import com.lz.localgamezcxl.activity.Sz.SzBean;
import com.lz.localgamezcxl.activity.Sz.SzInfoActivity;
import com.lz.localgamezcxl.activity.Sz.SzSetActivity;
import com.lz.localgamezcxl.activity.Vip.CzVipActivity;
import com.lz.localgamezcxl.bean.CiYuGroupBean;
import com.lz.localgamezcxl.bean.UserInfoBean;
import com.lz.localgamezcxl.bean.VipInfoBean;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.GlideUtils.GlideUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.PageUtils;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentIndex extends BaseLazyFragment {

    private TextView tv_tj_word;
    private TextView tv_tj_py;
    private TextView tv_tj_cy_1;
    private TextView tv_tj_cy_2;
    private TextView tv_tj_cy_3;
    private TextView tv_tj_liju;

    /**
     * Three level views that share one items array from queryUserLevels and re-read their lock
     * state in refreshLockStatus.
     */
    private IndexFlView ifv_pylc;
    private IndexFlView ifv_lzcc;
    private IndexFlView ifv_lccj;

    private FrameLayout fl_sz;

    /**
     * Up to four group slots. Slot N is made visible only when mListGroupBeans has an entry at
     * index N, and a click on it opens that entry's group.
     */
    private FrameLayout fl_sczc_nj0;
    private FrameLayout fl_sczc_nj1;
    private FrameLayout fl_sczc_nj2;
    private FrameLayout fl_sczc_nj3;

    private TextView tv_sczc_nj0;
    private TextView tv_sczc_nj1;
    private TextView tv_sczc_nj2;
    private TextView tv_sczc_nj3;

    /**
     * Set only by a status-0 querySzToday reply and null until then, so taps on fl_sz_today do
     * nothing before it arrives.
     */
    private SzBean szBean;
    /**
     * Read from the same reply as szBean. Each defaults to an empty string when its key is absent,
     * and setname is URL-decoded.
     */
    private String setxh;
    private String setid;
    private String setname;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index;
    }

    /**
     * True while a VIP request is in flight, so repeated page visits do not start overlapping
     * requests; both callbacks clear it.
     */
    private boolean mBooleanIsLoadVipInfo;

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.iv_user_head).setOnClickListener(mClickListener);
        view.findViewById(R.id.iv_vip).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_sz_today).setOnClickListener(mClickListener);

        tv_tj_word = view.findViewById(R.id.tv_tj_word);
        tv_tj_py = view.findViewById(R.id.tv_tj_py);
        tv_tj_cy_1 = view.findViewById(R.id.tv_tj_cy_1);
        tv_tj_cy_2 = view.findViewById(R.id.tv_tj_cy_2);
        tv_tj_cy_3 = view.findViewById(R.id.tv_tj_cy_3);
        tv_tj_liju = view.findViewById(R.id.tv_tj_liju);
        fl_sz = view.findViewById(R.id.fl_sz);

        fl_sczc_nj0 = view.findViewById(R.id.fl_sczc_nj0);
        fl_sczc_nj1 = view.findViewById(R.id.fl_sczc_nj1);
        fl_sczc_nj2 = view.findViewById(R.id.fl_sczc_nj2);
        fl_sczc_nj3 = view.findViewById(R.id.fl_sczc_nj3);

        tv_sczc_nj0 = view.findViewById(R.id.tv_sczc_nj0);
        tv_sczc_nj1 = view.findViewById(R.id.tv_sczc_nj1);
        tv_sczc_nj2 = view.findViewById(R.id.tv_sczc_nj2);
        tv_sczc_nj3 = view.findViewById(R.id.tv_sczc_nj3);

        view.findViewById(R.id.iv_szzc_more).setOnClickListener(mClickListener);

        view.findViewById(R.id.fl_sczc_nj0).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_sczc_nj1).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_sczc_nj2).setOnClickListener(mClickListener);
        view.findViewById(R.id.fl_sczc_nj3).setOnClickListener(mClickListener);

        ifv_pylc = view.findViewById(R.id.ifv_pylc);
        ifv_lzcc = view.findViewById(R.id.ifv_lzcc);
        ifv_lccj = view.findViewById(R.id.ifv_lccj);
    }

    @Override
    protected void onPageVisible() {
        // The host decides whether a version check is due on this visit.
        if (mActivity.isCanVercheck()) {
            mActivity.versionCheck();
        }

        // Without the login flag no account requests are sent, and the head falls back to the
        // default image.
        if (SharedPreferencesUtil.getInstance(getContext()).getIsWxLogin()) {
            getUserData();
            getUserVipData();
        } else {
            // rootView is the view cached by BaseLazyFragment.onCreateView.
            ImageView im = rootView.findViewById(R.id.iv_user_head);
            im.setImageResource(R.mipmap.mrtx);
        }

        // Runs before the VIP reply arrives, using the VIP state already stored. getUserVipData
        // calls it again once the reply updates that state.
        refreshLockStatus();
        querySzToday();
        querySzClass();
        queryUserLevels();
    }

    public void getUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.example//webservice/account/UserInfo.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                    return;
                UserInfoBean userInfo = mGson.fromJson(result, UserInfoBean.class);
                if (userInfo.getStatus() == 0) {
                    // 更新
                    ImageView im = rootView.findViewById(R.id.iv_user_head);
                    // The head URL arrives URL-encoded, so it is decoded before GlideUtil loads it
                    // as a circular image. An empty URL shows the default image instead.
                    String headurl = userInfo.getHeadurl();
                    if (!TextUtils.isEmpty(headurl)) {
                        GlideUtil.loadCircleBitmap(getContext(), im, URLDecoder.decode(headurl));
                    } else {
                        im.setImageResource(R.mipmap.mrtx);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    public void getUserVipData() {
        if (mBooleanIsLoadVipInfo)
            return;
        mBooleanIsLoadVipInfo = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserVipInfo");
        HttpUtil.getInstance().postFormRequest(getContext(), "https://app.example//miniapp/com/vip/vip.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Cleared before the empty check, so an empty reply still lets the next visit
                // retry.
                mBooleanIsLoadVipInfo = false;
                if (TextUtils.isEmpty(result))
                    return;
                VipInfoBean object = mGson.fromJson(result, VipInfoBean.class);
                if (object.getStatus() == 0) {
                    String isvip = object.getIsvip();
                    // 更新
                    SharedPreferencesUtil.getInstance(getContext()).setIsVip("1".equals(isvip));
                    refreshLockStatus();
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsLoadVipInfo = false;
            }
        });
    }

    public void querySzToday() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "querySzToday");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/zcxl/zcxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                    return;
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and is handled as an error.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    szBean = mGson.fromJson(result, SzBean.class);
                    tv_tj_word.setText(szBean.getWord());
                    tv_tj_py.setText(szBean.getPy());
                    // Each of the three ciyu slots is hidden when its value is empty, and shown
                    // with its text otherwise.
                    if (!TextUtils.isEmpty(szBean.getCiyu1())) {
                        tv_tj_cy_1.setText(szBean.getCiyu1());
                        tv_tj_cy_1.setVisibility(View.VISIBLE);
                    } else {
                        tv_tj_cy_1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(szBean.getCiyu2())) {
                        tv_tj_cy_2.setText(szBean.getCiyu2());
                        tv_tj_cy_2.setVisibility(View.VISIBLE);
                    } else {
                        tv_tj_cy_2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(szBean.getCiyu3())) {
                        tv_tj_cy_3.setText(szBean.getCiyu3());
                        tv_tj_cy_3.setVisibility(View.VISIBLE);
                    } else {
                        tv_tj_cy_3.setVisibility(View.GONE);
                    }
                    tv_tj_liju.setText(szBean.getZaoju());

                    setxh = JsonUtil.getStringInJson(jsonObject, "setxh", "");
                    setid = JsonUtil.getStringInJson(jsonObject, "setid", "");
                    setname = JsonUtil.getStringInJson(jsonObject, "setname", "");
                    // setname arrives URL-encoded and is decoded here before being passed to
                    // SzInfoActivity.
                    setname = URLDecoder.decode(setname);

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Group entries currently shown in the four slots, in slot order. They are replaced only when
     * a non-empty list arrives.
     */
    private List<CiYuGroupBean> mListGroupBeans = new ArrayList<>();

    public void querySzClass() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryCiyuClass");
        params.put("mtype", "sz");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/zcxl/zcxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                    return;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    // An empty or missing items array returns early, keeping the previous slots
                    // and fl_sz visibility as they were.
                    if (items == null || items.length() <= 0)
                        return;
                    List<CiYuGroupBean> list = mGson.fromJson(items.toString(), new TypeToken<List<CiYuGroupBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        mListGroupBeans.clear();

                        // The last selected group id is read from AccountManager. If it is not
                        // found in the list, index stays 0.
                        String groupId = AccountManager.getInstance(mActivity).getString("kLastSelectSzGroupId", "");
                        if (!TextUtils.isEmpty(groupId)) {
                            int index = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getGroupid().equals(groupId)) {
                                    index = i;
                                    break;
                                }
                            }
                            // Picks a window of up to four groups around the saved one, normally
                            // index-2 up to index+1. With 10 groups, index 5 gives entries 3..6
                            // and index 0 clamps to 0..3. Index 9 first gives after 11, which is
                            // clamped to 10, and then before becomes 6, giving 6..9. With 3 groups
                            // and index 1 the window is 0..2.
                            int before = index - 2;
                            int after = index + 2;
                            if (before < 0) {
                                before = 0;
                                after = Math.min(4, list.size()); // 分组不足4个,全显示，足够，显示4个
                            }
                            if (after >= list.size()) { // 到末尾了
                                after = list.size();
                                before = Math.max(0, after - 4);
                            }
                            // after is exclusive, so this loop copies at most four entries.
                            for (int i = before; i < after; i++) {
                                mListGroupBeans.add(list.get(i));
                            }
                        } else {
                            // With no saved group, the first four groups are shown.
                            for (int i = 0; i < 4 && i < list.size(); i++) {
                                mListGroupBeans.add(list.get(i));
                            }
                        }
                        // Each slot shows the group name at its index and is hidden when the
                        // window is shorter. For example, a two-entry window shows only slots 0
                        // and 1.
                        if (mListGroupBeans.size() > 0) {
                            tv_sczc_nj0.setText(mListGroupBeans.get(0).getGroupname());
                            fl_sczc_nj0.setVisibility(View.VISIBLE);
                        } else {
                            fl_sczc_nj0.setVisibility(View.GONE);
                        }
                        if (mListGroupBeans.size() > 1) {
                            tv_sczc_nj1.setText(mListGroupBeans.get(1).getGroupname());
                            fl_sczc_nj1.setVisibility(View.VISIBLE);
                        } else {
                            fl_sczc_nj1.setVisibility(View.GONE);
                        }
                        if (mListGroupBeans.size() > 2) {
                            tv_sczc_nj2.setText(mListGroupBeans.get(2).getGroupname());
                            fl_sczc_nj2.setVisibility(View.VISIBLE);
                        } else {
                            fl_sczc_nj2.setVisibility(View.GONE);
                        }
                        if (mListGroupBeans.size() > 3) {
                            tv_sczc_nj3.setText(mListGroupBeans.get(3).getGroupname());
                            fl_sczc_nj3.setVisibility(View.VISIBLE);
                        } else {
                            fl_sczc_nj3.setVisibility(View.GONE);
                        }

                        // The whole group section is shown only when the parsed list is non-empty.
                        fl_sz.setVisibility(View.VISIBLE);
                    } else {
                        fl_sz.setVisibility(View.GONE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    public void queryUserLevels() {
        HashMap<String, String> args = new HashMap<>();
        args.put("action", "queryUserLevels");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.example//miniapp/zcxl/zcxl.ashx", args, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                    return;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    if (items == null || items.length() <= 0)
                        return;
                    // All three level views are refreshed from the same items array. An empty
                    // array returns above and leaves them unchanged.
                    ifv_pylc.refreshLevelData(items);
                    ifv_lzcc.refreshLevelData(items);
                    ifv_lccj.refreshLevelData(items);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }


    /**
     * CustClickListener forwards clicks to onViewClick, which routes them to onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {

        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * 刷新头部所有锁的地方
     */
    private void refreshLockStatus() {
        ifv_pylc.refreshLockStatus();
        ifv_lzcc.refreshLockStatus();
        ifv_lccj.refreshLockStatus();
    }

    private void onPageViewClick(View view) {
        // When mAntiShake.check reports true for this view, the click is dropped.
        if (mAntiShake.check(view))
            return;
        int id = view.getId();
        if (id == R.id.iv_user_head) {
            // Switches the host to the page registered as menu_mine instead of starting an
            // activity.
            PageUtils.selectPage(mActivity, "menu_mine", "");
        } else if (id == R.id.iv_vip) {
            startActivity(new Intent(mActivity, CzVipActivity.class));
        } else if (id == R.id.fl_sz_today) {
            // 今日生字尚未加载完成
            if (szBean == null)
                return;
            // Passes the set fields from querySzToday together with today's word as default_word.
            Intent intent = new Intent(mActivity, SzInfoActivity.class);
            intent.putExtra("setxh", setxh);
            intent.putExtra("setid", setid);
            intent.putExtra("setname", setname);
            intent.putExtra("default_word", szBean.getWord());
            mActivity.startActivity(intent);
        } else if (id == R.id.iv_szzc_more) {
            // The more button opens the group screen with an empty group id.
            openSzzc("");
        } else if (id == R.id.fl_sczc_nj0) {
            // Slot indices map straight onto mListGroupBeans, and a slot is made visible only when
            // that index exists.
            openSzzc(mListGroupBeans.get(0).getGroupid());
        } else if (id == R.id.fl_sczc_nj1) {
            openSzzc(mListGroupBeans.get(1).getGroupid());
        } else if (id == R.id.fl_sczc_nj2) {
            openSzzc(mListGroupBeans.get(2).getGroupid());
        } else if (id == R.id.fl_sczc_nj3) {
            openSzzc(mListGroupBeans.get(3).getGroupid());
        }
    }

    /**
     * The more button and the four slots all end here; only the groupid extra differs between
     * them.
     */
    private void openSzzc(String groupId) {
        Intent intent = new Intent(mActivity, SzSetActivity.class);
        intent.putExtra("groupid", groupId);
        startActivity(intent);
    }

}
