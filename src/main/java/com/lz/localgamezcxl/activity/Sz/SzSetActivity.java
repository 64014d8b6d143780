/*
 * Shows the list of sets for one chosen group and lets the user switch groups through a floating
 * picker. On creation it requests the group list. When that succeeds it picks a starting group:
 * the intent's "groupid" extra, else the id stored under "kLastSelectSzGroupId", else the first
 * group. It then calls selectGroup, which requests that group's sets, refills the adapter's data
 * and stores the group id as the last choice. showSelectGroupFloat shows the same listGroup in a
 * SelectFloatView and feeds the picked item back into selectGroup, so both paths load groups the
 * same way.
 */
package com.lz.localgamezcxl.activity.Sz;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.activity.com.selectFloat.SelectFloatView;
import com.lz.localgamezcxl.activity.com.selectFloat.SelectItemBean;
import com.lz.localgamezcxl.bean.CiYuGroupBean;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SzSetActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<SzSetBean> mListData;
    private SzSetAdapter mAdapter;
    private TextView tv_cur_group;
    private LinearLayout ll_cur_group;
    private FrameLayout fl_float;
    /**
     * Picker entries built from the group response. They are filled only in queryCiyuClass and
     * handed by reference to SelectFloatView.
     */
    private List<SelectItemBean> listGroup = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_set_list);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        fl_float = findViewById(R.id.fl_float);
        ll_cur_group = findViewById(R.id.ll_cur_group);
        ll_cur_group.setOnClickListener(mClickListener);
        tv_cur_group = findViewById(R.id.tv_cur_group);

        queryCiyuClass();

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list object, so later loads clear and refill it in place instead
        // of assigning a new list.
        mListData = new ArrayList<>();

        // fl_float is passed so that the adapter can forward it to LockPointsManager.unlockScene
        // when a row button is tapped.
        mAdapter = new SzSetAdapter(this, R.layout.item_sz_set, mListData, fl_float);

        recyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding re-runs the adapter's convert, which re-checks each set's unlock status, so a
        // set unlocked on another screen shows as unlocked on return. The refresh is skipped while
        // nothing is loaded.
        if (mListData.size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void queryCiyuClass() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "queryCiyuClass");
        map.put("mtype", "sz");
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/zcxl/zcxl.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = new JSONObject(result);
                // A missing status falls back to -1, so the response is treated as an error and
                // goes to the failure handler.
                int status = JsonUtil.getIntInJson(object,"status",-1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(object,"items");
                    // An empty or absent items array leaves listGroup empty, loads no group and
                    // skips making ll_cur_group visible.
                    if (items != null && items.length() > 0) {
                        List<CiYuGroupBean> list = mGson.fromJson(items.toString(), new TypeToken<List<CiYuGroupBean>>() {
                        }.getType());
                        for (CiYuGroupBean bean : list) {
                            SelectItemBean itemBean = new SelectItemBean();
                            itemBean.setVal(bean.getGroupid());
                            itemBean.setText(bean.getGroupname());
                            listGroup.add(itemBean);
                        }
                        String groupid = getIntent().getStringExtra("groupid");
                        if(!TextUtils.isEmpty(groupid)){
                            // A group passed in by the caller takes priority; no fallback if it is unknown
                            for(SelectItemBean b:listGroup){
                                if(groupid.equals(b.getVal())){
                                    b.setSelected(true);
                                    selectGroup(b);
                                    break;
                                }
                            }
                        } else {
                            boolean isSelected = false;
                            String lastSelectId = AccountManager.getInstance(SzSetActivity.this).getString("kLastSelectSzGroupId", "");
                            if(!TextUtils.isEmpty(lastSelectId)){
                                for(SelectItemBean b:listGroup){
                                    if(lastSelectId.equals(b.getVal())){
                                        b.setSelected(true);
                                        selectGroup(b);
                                        isSelected = true;
                                        break;
                                    }
                                }
                            }
                            // Fallback for an empty stored id or one that no longer matches any
                            // group. listGroup is non-empty here because items had at least one
                            // entry.
                            if (!isSelected) {
                                listGroup.get(0).setSelected(true);
                                selectGroup(listGroup.get(0));
                            }
                        }
                        ll_cur_group.setVisibility(View.VISIBLE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SzSetActivity.this, result);
                }
            }


            // Network failures are ignored, with no retry and no message, so the screen stays as
            // it was.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    private void selectGroup(final SelectItemBean selectGroupBean) {
        // The label changes before the request. If the load fails or returns no sets, it shows the
        // new group while the previous sets stay listed.
        tv_cur_group.setText(selectGroupBean.getText());

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "querySzSetList");
        map.put("groupid", selectGroupBean.getVal());
        HttpUtil.getInstance().postFormRequest(this, "https://app.example//miniapp/zcxl/zcxl.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject object = new JSONObject(result);
                int status = JsonUtil.getIntInJson(object,"status",-1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(object,"items");
                    if (items != null && items.length() > 0) {
                        List<SzSetBean> list = mGson.fromJson(items.toString(), new TypeToken<List<SzSetBean>>() {
                        }.getType());
                        // Cleared and refilled in place because the adapter holds this same list.
                        mListData.clear();
                        mListData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Jumps back to the top so that a newly chosen group's list does not open
                        // part-way down.
                        recyclerView.smoothScrollToPosition(0);

                        // The id is saved only after a non-empty load, so a group with no sets is
                        // never remembered as the last choice.
                        AccountManager.getInstance(SzSetActivity.this).putString("kLastSelectSzGroupId", selectGroupBean.getVal());
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SzSetActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    private void showSelectGroupFloat() {
        SelectFloatView view = new SelectFloatView(this, listGroup);
        view.setTitle("年级选择");
        view.setDes("为您提供该年级生字组词");
        view.setOnSelectChanged(new SelectFloatView.IOnSelectChanged() {
            @Override
            public void selectedItem(SelectItemBean item) {
                tv_cur_group.setText(item.getText());
                // selectGroup does the loading and saving; the listener only passes the picked
                // item through.
                selectGroup(item);
            }
        });
        FloatShowUtil.ShowFC(fl_float, view);
    }

    @Override
    protected void onPageViewClick(View v) {
        // Returns early when mAntiShake.check reports true, so that click is dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cur_group:
                showSelectGroupFloat();
                break;
        }
    }
}
