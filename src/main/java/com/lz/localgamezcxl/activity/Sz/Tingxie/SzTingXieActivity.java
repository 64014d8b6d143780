/*
 * Dictation screen for one set of new characters, identified by the "setid" intent extra. On
 * creation it requests the set from the server and flattens the response into two lists. The first
 * holds row beans for the preview list: title rows, rows of five characters and rows of two words.
 * The second is a flat CiYuBean queue in reading order. Starting dictation first spends one unit
 * of the tl_szzc stamina quota through TiliManager, or shows a no-stamina float whose success path
 * spends it. A listening view then reads the queue inside the shared float container. When reading
 * ends, a finish view shows the rows again, and its retry button spends stamina and restarts the
 * listening view.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.activity.Sz.SzBean;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.interfac.IOnComplete;
import com.lz.localgamezcxl.interfac.IOnSuccess;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SzTingXieActivity extends BaseActivity {
    /**
     * Set id taken from the launching intent's "setid" extra and sent as the query parameter of
     * the same name.
     */
    private String setid;

    /**
     * Rows for the preview list, rebuilt by querySzList; the finish view copies them each time it
     * is shown.
     */
    private List<SzTingXieRowBean> mListRowData;

    /**
     * Flat dictation queue holding every character first, then every word, in the order they are
     * read aloud.
     */
    private List<CiYuBean> mListData;

    /**
     * Shared overlay container where the setting, no-stamina, listening and finish views are all
     * shown.
     */
    private FrameLayout fl_float;
    private RecyclerView recyclerView;

    private MultiItemTypeAdapter<SzTingXieRowBean> multiItemTypeAdapter;

    private SzTingXieListeningView listeningView;

    private SzTingXieListeningFinishView finishView;

    /**
     * Stamina scene key passed to every TiliManager and NoTiliFloatView call on this screen.
     */
    private String tiliScene = "tl_szzc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_tingxie);
        this.initView();
    }

    @Override
    public void finish() {
        super.finish();
        // listeningView is null if dictation was never started, so reading is only stopped when a
        // listening view exists.
        if (listeningView != null) {
            listeningView.stopRead();
        }
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        setid = this.getIntent().getStringExtra("setid");

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_setting).setOnClickListener(mClickListener);
        findViewById(R.id.btn_start).setOnClickListener(mClickListener);

        fl_float = findViewById(R.id.fl_float);

        this.querySzList();

        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);


        mListData = new ArrayList<>();
        mListRowData = new ArrayList<>();

        // Each delegate is picked per row by its own isForViewType check. The word-row delegate
        // matches rowtype 2, and the rows built in querySzList use 0 for titles and 1 for
        // character rows.
        multiItemTypeAdapter = new MultiItemTypeAdapter<SzTingXieRowBean>(this, mListRowData);
        multiItemTypeAdapter.addItemViewDelegate(new SzTingXieTitleItemAdapter());
        multiItemTypeAdapter.addItemViewDelegate(new SzTingXieWordsItemAdapter());
        multiItemTypeAdapter.addItemViewDelegate(new SzTingXieCiyusItemAdapter());
        recyclerView.setAdapter(multiItemTypeAdapter);
    }

    public void querySzList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "querySzList");
        params.put("setid", setid);
        HttpUtil.getInstance().postFormRequest(this, "https://app.wordapp.example//miniapp/zcxl/zcxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body is ignored silently; only a non-zero status goes to the error
                // handler.
                if (TextUtils.isEmpty(result)) return;
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (0 == status) {
                    JSONArray itemsArray = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    // An empty or missing items array leaves both lists and the views' visibility
                    // as they were.
                    if (itemsArray != null && itemsArray.length() > 0) {
                        List<SzBean> szBeans = mGson.fromJson(itemsArray.toString(), new TypeToken<List<SzBean>>() {
                        }.getType());

                        // Both lists are rebuilt from scratch, so a repeated query does not
                        // duplicate rows or dictation items.
                        mListData.clear();
                        mListRowData.clear();

                        //title 生字
                        SzTingXieRowBean titleRowBean = new SzTingXieRowBean();
                        titleRowBean.setRowtype(0);
                        titleRowBean.setTitle("生字表");
                        mListRowData.add(titleRowBean);

                        List<CiYuBean> ciYuBeans = new ArrayList<>();

                        //生字
                        SzTingXieRowBean wordRowBean = null;
                        for (int i = 0; i < szBeans.size(); i++) {
                            SzBean szBean = szBeans.get(i);
                            CiYuBean ciYuBean = new CiYuBean();
                            ciYuBean.setPinyin(szBean.getPy());
                            ciYuBean.setCiyu(szBean.getWord());
                            // A character's dictation prompt is the character alone, plus a phrase
                            // pairing it with each of the first two example words that are
                            // present. For example, word 学 with ciyu1 学习 and no ciyu2 gives
                            // "学，学习的学".
                            String tingxie = szBean.getWord();
                            if (!TextUtils.isEmpty(szBean.getCiyu1())) {
                                tingxie += "，" + szBean.getCiyu1() + "的" + szBean.getWord();
                            }
                            if (!TextUtils.isEmpty(szBean.getCiyu2())) {
                                tingxie += "，" + szBean.getCiyu2() + "的" + szBean.getWord();
                            }
                            ciYuBean.setTingxie(tingxie);
                            mListData.add(ciYuBean);

                            // Groups characters five per row. A new row starts at indexes 0, 5, 10
                            // and so on, and a row is added when it fills (index % 5 == 4) or at
                            // the last character; 7 characters give rows of 5 and 2.
                            int modulo = i % 5;
                            if (modulo == 0) {
                                wordRowBean = new SzTingXieRowBean();
                                wordRowBean.setRowtype(1);
                            }
                            wordRowBean.getListCiyu().add(ciYuBean);
                            if (modulo == 4 || i == szBeans.size() - 1) {
                                mListRowData.add(wordRowBean);
                            }


                            // Each of the four example words goes into the word table only when
                            // both its pinyin and its text are non-empty; ciyu3 and ciyu4 are used
                            // only here, not in the character prompt.
                            if (!TextUtils.isEmpty(szBean.getCiyu_py1()) && !TextUtils.isEmpty(szBean.getCiyu1())) {
                                CiYuBean ciYuBean1 = new CiYuBean();
                                ciYuBean1.setPinyin(szBean.getCiyu_py1());
                                ciYuBean1.setCiyu(szBean.getCiyu1());
                                ciYuBeans.add(ciYuBean1);
                            }
                            if (!TextUtils.isEmpty(szBean.getCiyu_py2()) && !TextUtils.isEmpty(szBean.getCiyu2())) {
                                CiYuBean ciYuBean1 = new CiYuBean();
                                ciYuBean1.setPinyin(szBean.getCiyu_py2());
                                ciYuBean1.setCiyu(szBean.getCiyu2());
                                ciYuBeans.add(ciYuBean1);
                            }
                            if (!TextUtils.isEmpty(szBean.getCiyu_py3()) && !TextUtils.isEmpty(szBean.getCiyu3())) {
                                CiYuBean ciYuBean1 = new CiYuBean();
                                ciYuBean1.setPinyin(szBean.getCiyu_py3());
                                ciYuBean1.setCiyu(szBean.getCiyu3());
                                ciYuBeans.add(ciYuBean1);
                            }
                            if (!TextUtils.isEmpty(szBean.getCiyu_py4()) && !TextUtils.isEmpty(szBean.getCiyu4())) {
                                CiYuBean ciYuBean1 = new CiYuBean();
                                ciYuBean1.setPinyin(szBean.getCiyu_py4());
                                ciYuBean1.setCiyu(szBean.getCiyu4());
                                ciYuBeans.add(ciYuBean1);
                            }

                        }

                        //词语表
                        SzTingXieRowBean ciyuTitleRowBean = new SzTingXieRowBean();
                        ciyuTitleRowBean.setRowtype(0);
                        ciyuTitleRowBean.setTitle("词语表");
                        mListRowData.add(ciyuTitleRowBean);


                        //词语
                        SzTingXieRowBean ciyuRowBean = null;
                        for (int i = 0; i < ciYuBeans.size(); i++) {
                            CiYuBean ciYuBean = ciYuBeans.get(i);
                            // A word's dictation prompt is the word itself, and these entries are
                            // appended after all characters in mListData.
                            ciYuBean.setTingxie(ciYuBean.getCiyu());
                            mListData.add(ciYuBean);

                            // Uses the same grouping with two words per row; 5 words give rows of
                            // 2, 2 and 1, and the last row is added because it reaches the final
                            // index.
                            int modulo = i % 2;
                            if (modulo == 0) {
                                ciyuRowBean = new SzTingXieRowBean();
                                ciyuRowBean.setRowtype(2);
                            }
                            ciyuRowBean.getListCiyu().add(ciYuBean);
                            if (modulo == 1 || i == ciYuBeans.size() - 1) {
                                mListRowData.add(ciyuRowBean);
                            }
                        }
                        multiItemTypeAdapter.notifyDataSetChanged();

                        // The list and its scroll container are shown only after a successful,
                        // non-empty load.
                        recyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.mScrollView).setVisibility(View.VISIBLE);

                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(SzTingXieActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    private void showFinishView() {
        // Hides the container's current content, the listening view, before the finish view takes
        // its place.
        if (listeningView != null) {//清除听写中界面
            FloatShowUtil.HideFC(fl_float);
        }

        // The finish view is created once and reused, and each show refreshes its rows and its
        // retry callback.
        if (finishView == null) {
            finishView = new SzTingXieListeningFinishView(this);
        }
        finishView.setmListRowData(mListRowData);
        finishView.setOnTryAgain(new IOnComplete() {
            @Override
            public void complete() {
                // Posted to the UI thread because the stamina float and the view swaps touch
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cutTili(new IOnSuccess() {
                            @Override
                            public void success() {
                                FloatShowUtil.HideFC(fl_float);
                                // Retry reuses the listening view created by the first
                                // startTingXie and gives it the same dictation queue.
                                listeningView.setmListCiyu(mListData);
                                FloatShowUtil.ShowFC(fl_float, listeningView);

                            }
                        });
                    }
                });
            }
        });
        FloatShowUtil.ShowFC(fl_float, finishView);
    }

    @Override
    protected void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;

        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            this.finish();
        } else if (viewId == R.id.btn_setting) {
            // A new setting view is created on every tap.
            SzTingXieSettingFloatView szTingXieSettingFloatView = new SzTingXieSettingFloatView(this);
            FloatShowUtil.ShowFC(fl_float, szTingXieSettingFloatView);
        } else if (viewId == R.id.btn_start) {
            // Dictation only starts after one stamina unit has been spent.
            this.cutTili(new IOnSuccess() {
                @Override
                public void success() {
                    startTingXie();
                }
            });
        }
    }


    private void cutTili(IOnSuccess onSuccess) {
        // With stamina left, one unit is spent and the callback runs at once. Otherwise the
        // no-stamina float is shown, and the unit is spent only when that float reports success.
        if (TiliManager.getInstance(this).hasTili(tiliScene)) {//进入听写先扣体力
            TiliManager.getInstance(SzTingXieActivity.this).cutTili(tiliScene);
            if (onSuccess != null) {
                onSuccess.success();
            }
        } else {
            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(this);
            noTiliFloatView.setTiliScene(tiliScene, "今日免费听写次数", "免费听写次数", false);
            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    TiliManager.getInstance(SzTingXieActivity.this).cutTili(tiliScene);
                    if (onSuccess != null) {
                        onSuccess.success();
                    }
                }

                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(fl_float, noTiliFloatView);
        }
    }

    private void startTingXie() {
        // Created once and reused, so finish() and retry act on the same instance.
        if (listeningView == null) {
            listeningView = new SzTingXieListeningView(this);
        }
        listeningView.setmListCiyu(mListData);
        // Once every item has been read, the finish view replaces the listening view, posted to
        // the UI thread before touching views.
        listeningView.setReadAllCompleted(new IOnComplete() {
            @Override
            public void complete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFinishView();
                    }
                });
            }
        });
        FloatShowUtil.ShowFC(fl_float, listeningView);
    }
}
