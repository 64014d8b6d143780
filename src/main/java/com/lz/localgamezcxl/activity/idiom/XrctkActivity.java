/*
 * Runs a fill-in-the-blank word game with four slots. Each word carries one part in full-width
 * brackets; that part becomes an answer slot, and all the bracketed parts are shuffled onto key
 * buttons. onCreate reads the extras and initView binds the views. initView then calls
 * queryNextLevel, whose server answer feeds renderLevel. The player taps a slot (selectCiyuView)
 * and then a key (clickKeyCiyuView), and the matching result bar is colored. When every shown slot
 * is Right, upDateUserLevel posts the level. One second later cutTili charges tili, and then
 * queryNextLevel loads the next level.
 */
package com.lz.localgamezcxl.activity.idiom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.interfac.IOnBtnClick;
import com.lz.localgamezcxl.interfac.IOnSuccess;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.DialogUtil;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.localgamezcxl.utils.ToastUtils;
import com.lz.localgamezcxl.view.FitSizeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its views come in four parallel sets indexed 0 to 3: a result bar, a slot, left and right text
 * around the slot, and a key button. Each method below handles index N in that set's views only.
 */
public class XrctkActivity extends BaseActivity {
    private TextView tv_txh;
    //结果
    private FitSizeView v_res_0;
    private FitSizeView v_res_1;
    private FitSizeView v_res_2;
    private FitSizeView v_res_3;

    private XrctkCiyuView ciyuView_0;
    private XrctkCiyuView ciyuView_1;
    private XrctkCiyuView ciyuView_2;
    private XrctkCiyuView ciyuView_3;

    private TextView tv_left_ciyu_0;
    private TextView tv_left_ciyu_1;
    private TextView tv_left_ciyu_2;
    private TextView tv_left_ciyu_3;
    private TextView tv_right_ciyu_0;
    private TextView tv_right_ciyu_1;
    private TextView tv_right_ciyu_2;
    private TextView tv_right_ciyu_3;

    private XrctkKeyView kv_ciyu_0;
    private XrctkKeyView kv_ciyu_1;
    private XrctkKeyView kv_ciyu_2;
    private XrctkKeyView kv_ciyu_3;

    private FrameLayout fl_float;

    /**
     * onCreate overwrites this with the "mtype" extra. Only "lc" switches the request action, the
     * tili scene and the rule text. Any other value, null included, keeps the xrc path, and the
     * value is also sent as-is by upDateUserLevel.
     */
    private String mtype = "xrc";

    /**
     * Used only to build the saved level key "kXrctkLevelData_<mtype>_<groupid>".
     */
    private String groupid = "";

    private String tiliScene = "tl_xrc";

    /**
     * The word pool from the "ciyuItems" extra. Only randomNextLevel reads it, and it shuffles the
     * list in place.
     */
    private List<CiYuBean> mListAllCiYuBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xrctk);

        Intent intent = getIntent();
        mtype = intent.getStringExtra("mtype");
        groupid = intent.getStringExtra("groupid");
        String items = intent.getStringExtra("ciyuItems");
        if ("lc".equals(mtype)) {
            tiliScene = "tl_lc";
            ((TextView) findViewById(R.id.tv_rule)).setText("选择合适的量词填空");
        }

        // With an empty or missing extra the pool stays empty, and randomNextLevel then returns
        // without rendering anything.
        if (!TextUtils.isEmpty(items)) {
            mListAllCiYuBeans = mGson.fromJson(items, new TypeToken<List<CiYuBean>>() {
            }.getType());
        }
        initView();
    }

    /**
     * Shown in tv_txh by renderLevel and sent by upDateUserLevel. It is replaced by the server's
     * "lv" (default 1) each time queryNextLevel gets items.
     */
    private int level = 1;

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // All the listeners set here are mClickListener, and onPageViewClick dispatches on exactly
        // these ids.
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        tv_txh = findViewById(R.id.tv_txh);

        //结果
        v_res_0 = findViewById(R.id.v_res_0);
        v_res_1 = findViewById(R.id.v_res_1);
        v_res_2 = findViewById(R.id.v_res_2);
        v_res_3 = findViewById(R.id.v_res_3);

        ciyuView_0 = findViewById(R.id.ciyuView_0);
        ciyuView_1 = findViewById(R.id.ciyuView_1);
        ciyuView_2 = findViewById(R.id.ciyuView_2);
        ciyuView_3 = findViewById(R.id.ciyuView_3);

        tv_left_ciyu_0 = findViewById(R.id.tv_left_ciyu_0);
        tv_left_ciyu_1 = findViewById(R.id.tv_left_ciyu_1);
        tv_left_ciyu_2 = findViewById(R.id.tv_left_ciyu_2);
        tv_left_ciyu_3 = findViewById(R.id.tv_left_ciyu_3);

        tv_right_ciyu_0 = findViewById(R.id.tv_right_ciyu_0);
        tv_right_ciyu_1 = findViewById(R.id.tv_right_ciyu_1);
        tv_right_ciyu_2 = findViewById(R.id.tv_right_ciyu_2);
        tv_right_ciyu_3 = findViewById(R.id.tv_right_ciyu_3);

        kv_ciyu_0 = findViewById(R.id.kv_ciyu_0);
        kv_ciyu_1 = findViewById(R.id.kv_ciyu_1);
        kv_ciyu_2 = findViewById(R.id.kv_ciyu_2);
        kv_ciyu_3 = findViewById(R.id.kv_ciyu_3);

        ciyuView_0.setOnClickListener(mClickListener);
        ciyuView_1.setOnClickListener(mClickListener);
        ciyuView_2.setOnClickListener(mClickListener);
        ciyuView_3.setOnClickListener(mClickListener);

        kv_ciyu_0.setOnClickListener(mClickListener);
        kv_ciyu_1.setOnClickListener(mClickListener);
        kv_ciyu_2.setOnClickListener(mClickListener);
        kv_ciyu_3.setOnClickListener(mClickListener);

        fl_float = findViewById(R.id.fl_float);
        // This is called last because its callback runs renderLevel, which touches every view
        // bound above.
        queryNextLevel();
    }

    /**
     * Tili is checked first and then deducted. If none is left, onSuccess runs only from the float
     * view's success. Closing that view finishes the screen.
     */
    private void cutTili(IOnSuccess onSuccess) {
        if (!TiliManager.getInstance(XrctkActivity.this).hasTili(tiliScene)) {
            NoTiliFloatView tiliFloatView = new NoTiliFloatView(this);
            tiliFloatView.setTiliScene(tiliScene, "今日免费练习次数", "免费练习次数", false);
            tiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    if (onSuccess != null) {
                        onSuccess.success();
                    }
                }

                @Override
                public void close() {
                    finish();
                }
            });
            FloatShowUtil.ShowFC(fl_float, tiliFloatView);
        } else {
            TiliManager.getInstance(XrctkActivity.this).cutTili(tiliScene);
            if (onSuccess != null) {
                onSuccess.success();
            }
        }
    }

    /**
     * Posts an action that depends on mtype. On status 0 with items, level is set before
     * renderLevel so tv_txh shows the new number. Status 100 means everything is done, and any
     * other status goes to RequestFailStausUtil.
     */
    public void queryNextLevel() {
        String action = "queryXrcNext";
        if ("lc".equals(mtype)) {
            action = "queryLcNext";
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", action);
        HttpUtil.getInstance().postFormRequest(XrctkActivity.this, "https://api.example//miniapp/zcxl/zcxl.ashx", maps, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject, "items");
                    // An empty item list returns silently, leaving both level and the current
                    // board unchanged.
                    if (items == null || items.length() <= 0) {
                        return;
                    }
                    level = JsonUtil.getIntInJson(jsonObject, "lv", 1);
                    List<CiYuBean> ciYuBeans = mGson.fromJson(items.toString(), new TypeToken<List<CiYuBean>>() {
                    }.getType());
                    renderLevel(ciYuBeans);
                } else if (status == 100) {
                    DialogUtil.getInstance().showAlert(XrctkActivity.this, "恭喜你", "已经完成所有题目，请去挑战其他模式吧!", "返回首页", new IOnBtnClick() {
                        @Override
                        public void onClick(Object... params) {
                            // The screen closes only when the alert reports button type 0. Any
                            // other value leaves it open on the finished board.
                            if (params != null && params.length > 0) {
                                //确认按钮
                                int btnType = (int) params[0];
                                if (btnType == 0) {
                                    finish();
                                }
                            }
                        }
                    });
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(XrctkActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * Builds a level locally instead of from the server. It takes up to four bracketed words from
     * the shuffled pool, renders them without changing level, and saves them as JSON.
     */
    public void randomNextLevel() {
        if (mListAllCiYuBeans.size() == 0) {
            return;
        }
        //打乱顺序
        Collections.shuffle(mListAllCiYuBeans);
        List<CiYuBean> list = new ArrayList();

        int pickedCount = 0;
        for (CiYuBean bean : mListAllCiYuBeans) {
            String ciyu = bean.getCiyu();
            // Words without both full-width brackets are skipped. For example, a pool of 10 words
            // with only 2 bracketed ones gives a list of 2, so only two slots and two keys show.
            if (ciyu.contains("（") && ciyu.contains("）")) {
                list.add(bean);
                pickedCount++;
                // pickedCount reaches 4 after the fourth pick, matching the four slots.
                if (pickedCount > 3) {
                    break;
                }
            }
        }
        renderLevel(list);
        // Key example: mtype "lc" and groupid "7" give "kXrctkLevelData_lc_7". The same key is
        // blanked once the level is answered correctly.
        String key = "kXrctkLevelData_" + mtype + "_" + groupid;
        AccountManager.getInstance(XrctkActivity.this).putString(key, mGson.toJson(list));
    }

    /**
     * Fills up to four slots from the list. Result colors are reset before the empty check, so an
     * empty list resets only the colors and leaves the previous slots and keys as they were.
     */
    public void renderLevel(List<CiYuBean> list) {
        tv_txh.setText("" + level);

        int normalColor = Color.parseColor("#d0ecea");
        v_res_0.setBackgroundColor(normalColor);
        v_res_1.setBackgroundColor(normalColor);
        v_res_2.setBackgroundColor(normalColor);
        v_res_3.setBackgroundColor(normalColor);

        if (list.size() == 0) {
            return;
        }
        // This is cleared only after the empty check, so an empty list keeps the old keys' words.
        listKeyCiyu.clear();

        tv_left_ciyu_0.setVisibility(View.GONE);
        tv_left_ciyu_1.setVisibility(View.GONE);
        tv_left_ciyu_2.setVisibility(View.GONE);
        tv_left_ciyu_3.setVisibility(View.GONE);

        ciyuView_0.setVisibility(View.GONE);
        ciyuView_1.setVisibility(View.GONE);
        ciyuView_2.setVisibility(View.GONE);
        ciyuView_3.setVisibility(View.GONE);

        tv_right_ciyu_0.setVisibility(View.GONE);
        tv_right_ciyu_1.setVisibility(View.GONE);
        tv_right_ciyu_2.setVisibility(View.GONE);
        tv_right_ciyu_3.setVisibility(View.GONE);
        int index = 0;
        for (CiYuBean bean : list) {
            String ciyu = bean.getCiyu();
            if (ciyu.contains("（") && ciyu.contains("）")) {
                //左边的
                int leftIndex = ciyu.indexOf("（");
                //右边的
                int rightIndex = ciyu.indexOf("）");
                String left = ciyu.substring(0, leftIndex);
                String middle = ciyu.substring(leftIndex + 1, rightIndex);
                String right = ciyu.substring(rightIndex + 1);
                //key
                listKeyCiyu.add(middle);

                // The index counts only bracketed words, so a skipped word leaves no gap between
                // slots. Left and right text show only when non-empty; for "（c）d" only the slot
                // and "d" appear.
                if (index == 0) {
                    ciyuView_0.setRightCiyu(middle);
                    ciyuView_0.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(left)) {
                        tv_left_ciyu_0.setText(left);
                        tv_left_ciyu_0.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(right)) {
                        tv_right_ciyu_0.setText(right);
                        tv_right_ciyu_0.setVisibility(View.VISIBLE);
                    }
                }
                if (index == 1) {
                    ciyuView_1.setRightCiyu(middle);
                    ciyuView_1.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(left)) {
                        tv_left_ciyu_1.setText(left);
                        tv_left_ciyu_1.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(right)) {
                        tv_right_ciyu_1.setText(right);
                        tv_right_ciyu_1.setVisibility(View.VISIBLE);
                    }
                }
                if (index == 2) {
                    ciyuView_2.setRightCiyu(middle);
                    ciyuView_2.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(left)) {
                        tv_left_ciyu_2.setText(left);
                        tv_left_ciyu_2.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(right)) {
                        tv_right_ciyu_2.setText(right);
                        tv_right_ciyu_2.setVisibility(View.VISIBLE);
                    }
                }
                if (index == 3) {
                    ciyuView_3.setRightCiyu(middle);
                    ciyuView_3.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(left)) {
                        tv_left_ciyu_3.setText(left);
                        tv_left_ciyu_3.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(right)) {
                        tv_right_ciyu_3.setText(right);
                        tv_right_ciyu_3.setVisibility(View.VISIBLE);
                    }
                }
                index++;
                // At most four slots are filled. Later words are ignored and their middles never
                // reach listKeyCiyu, so keys and slots stay one to one.
                if (index > 3) {
                    break;
                }
            }
        }
        //选中第一个空的
        selectFirstEmptyGrid();
        // The shuffle keeps key order from revealing slot order. Keys past the list size stay
        // hidden; with three words, kv_ciyu_3 stays GONE.
        Collections.shuffle(listKeyCiyu);
        kv_ciyu_0.setVisibility(View.GONE);
        kv_ciyu_1.setVisibility(View.GONE);
        kv_ciyu_2.setVisibility(View.GONE);
        kv_ciyu_3.setVisibility(View.GONE);
        for (int i = 0; i < listKeyCiyu.size(); i++) {
            if (i == 0) {
                kv_ciyu_0.setCiyu(listKeyCiyu.get(i));
                kv_ciyu_0.setVisibility(View.VISIBLE);
            }
            if (i == 1) {
                kv_ciyu_1.setCiyu(listKeyCiyu.get(i));
                kv_ciyu_1.setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                kv_ciyu_2.setCiyu(listKeyCiyu.get(i));
                kv_ciyu_2.setVisibility(View.VISIBLE);
            }
            if (i == 3) {
                kv_ciyu_3.setCiyu(listKeyCiyu.get(i));
                kv_ciyu_3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks the shown slots by status. A level with fewer than four words leaves the rest hidden.
     */
    public boolean hasEmptyGrid() {
        // Only the Empty status counts here. A Selected, Right or Wrong slot is treated as filled.
        boolean isEmpty = (ciyuView_0.getVisibility() == View.VISIBLE && ciyuView_0.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) ||
                (ciyuView_1.getVisibility() == View.VISIBLE && ciyuView_1.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) ||
                (ciyuView_2.getVisibility() == View.VISIBLE && ciyuView_2.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) ||
                (ciyuView_3.getVisibility() == View.VISIBLE && ciyuView_3.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty);
        return isEmpty;
    }

    /**
     * Picks shown slots in order 0 to 3 and selects at most one.
     */
    public void selectFirstEmptyGrid() {
        if (ciyuView_0.getVisibility() == View.VISIBLE && ciyuView_0.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) {
            // The slot is selected through its click listener, not by a direct call to
            // selectCiyuView.
            ciyuView_0.performClick();
            return;
        }
        if (ciyuView_1.getVisibility() == View.VISIBLE && ciyuView_1.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) {
            ciyuView_1.performClick();
            return;
        }
        if (ciyuView_2.getVisibility() == View.VISIBLE && ciyuView_2.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) {
            ciyuView_2.performClick();
            return;
        }
        if (ciyuView_3.getVisibility() == View.VISIBLE && ciyuView_3.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Empty) {
            ciyuView_3.performClick();
        }
    }

    /**
     * The slot waiting for a key. While it is null, key taps are ignored. selectCiyuView sets it,
     * and clickKeyCiyuView clears it after every answer.
     */
    private XrctkCiyuView curCiyuView = null;

    /**
     * Right slots are locked. A Wrong slot first releases its key back to Normal and resets its
     * result bar, then falls through to be selected again. Tapping the slot that is already
     * current does nothing more.
     */
    private void selectCiyuView(XrctkCiyuView ciyuView) {
        if (ciyuView.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Right) {
            return;
        }
        if (ciyuView.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Wrong) {
            //先恢复上一个
            ciyuView.getKeyView().setGridStatus(XrctkKeyView.XrctkKeyViewStatus.Normal);
            ciyuView.setKeyView(null);
            // 对应的结果清除颜色
            int normalColor = Color.parseColor("#d0ecea");
            if (ciyuView == ciyuView_0) {
                v_res_0.setBackgroundColor(normalColor);
            } else if (ciyuView == ciyuView_1) {
                v_res_1.setBackgroundColor(normalColor);
            } else if (ciyuView == ciyuView_2) {
                v_res_2.setBackgroundColor(normalColor);
            } else if (ciyuView == ciyuView_3) {
                v_res_3.setBackgroundColor(normalColor);
            }
        }
        if (curCiyuView == ciyuView) {
            return;
        }
        if (curCiyuView != null) {
            // The slot that loses focus goes back to Empty. This is sound only because curCiyuView
            // is never an answered slot, since clickKeyCiyuView nulls it after each answer.
            curCiyuView.setGridStatus(XrctkCiyuView.PyzcCiyuViewStatus.Empty);
        }
        curCiyuView = ciyuView;
        ciyuView.setGridStatus(XrctkCiyuView.PyzcCiyuViewStatus.Selected);
    }

    /**
     * Places the tapped key into the current slot, colors that slot's result bar, then either
     * moves on to the next Empty slot or, with none left, checks whether the whole level is right.
     */
    private void clickKeyCiyuView(XrctkKeyView keyView) {
        if (curCiyuView == null) {
            return;
        }
        keyView.setGridStatus(XrctkKeyView.XrctkKeyViewStatus.Selected);

        curCiyuView.setKeyView(keyView);

        // The status is read after setKeyView, so isRight reflects whatever status that call left
        // on the slot.
        boolean isRight = curCiyuView.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Right;
        // 对应的结果显示颜色
        if (curCiyuView == ciyuView_0) {
            String color = isRight ? "#38b5ab" : "#ff986f";
            v_res_0.setBackgroundColor(Color.parseColor(color));
        } else if (curCiyuView == ciyuView_1) {
            String color = isRight ? "#38b5ab" : "#ff986f";
            v_res_1.setBackgroundColor(Color.parseColor(color));
        } else if (curCiyuView == ciyuView_2) {
            String color = isRight ? "#38b5ab" : "#ff986f";
            v_res_2.setBackgroundColor(Color.parseColor(color));
        } else if (curCiyuView == ciyuView_3) {
            String color = isRight ? "#38b5ab" : "#ff986f";
            v_res_3.setBackgroundColor(Color.parseColor(color));
        }
        // Cleared before selectFirstEmptyGrid, so the performClick it triggers does not reset the
        // slot just answered back to Empty.
        curCiyuView = null;
        //是否还有空白
        if (hasEmptyGrid()) {
            selectFirstEmptyGrid();
        } else {
            // 判断对错
            boolean isXqt = (ciyuView_0.getVisibility() != View.VISIBLE || ciyuView_0.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Right) &&
                    (ciyuView_1.getVisibility() != View.VISIBLE || ciyuView_1.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Right) &&
                    (ciyuView_2.getVisibility() != View.VISIBLE || ciyuView_2.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Right) &&
                    (ciyuView_3.getVisibility() != View.VISIBLE || ciyuView_3.getGridStatus() == XrctkCiyuView.PyzcCiyuViewStatus.Right);
            // The level counts as solved only when every shown slot is Right. A wrong answer leaves
            // the board for the player to reselect.
            if (isXqt) {
                ToastUtils.showShortToast("回答正确");
                //清除当前的数据
                String key = "kXrctkLevelData_" + mtype + "_" + groupid;
                AccountManager.getInstance(XrctkActivity.this).putString(key, "");
                upDateUserLevel();
            }
        }
    }

    /**
     * Reports the solved level and mtype. Only on status 0 does the screen move on: after a 1000
     * ms delay it charges tili and then queries the next level. On any other status or a network
     * failure, the finished board stays.
     */
    private void upDateUserLevel() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("action", "updateUserLevel");
        maps.put("level", "" + level);
        maps.put("mtype", mtype);
        HttpUtil.getInstance().postFormRequest(XrctkActivity.this, "https://api.example//miniapp/zcxl/zcxl.ashx", maps, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    // new Handler() binds to the looper of the thread running this callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Without tili, the next level loads only after the float view reports
                            // success. Closing that view ends the screen instead.
                            cutTili(new IOnSuccess() {
                                @Override
                                public void success() {
                                    queryNextLevel();
                                }
                            });
                        }
                    }, 1000);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(XrctkActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * The bracketed middles of the current level. renderLevel rebuilds and shuffles it to fill the
     * key buttons.
     */
    private List<String> listKeyCiyu = new ArrayList<>();

    /**
     * 多次点击处理
     */
    @Override
    protected void onPageViewClick(View view) {
        // A click that mAntiShake.check rejects is dropped before any dispatch.
        if (mAntiShake.check(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ciyuView_0) {
            selectCiyuView(ciyuView_0);
        } else if (id == R.id.ciyuView_1) {
            selectCiyuView(ciyuView_1);
        } else if (id == R.id.ciyuView_2) {
            selectCiyuView(ciyuView_2);
        } else if (id == R.id.ciyuView_3) {
            selectCiyuView(ciyuView_3);
        } else if (id == R.id.kv_ciyu_0) {
            clickKeyCiyuView(kv_ciyu_0);
        } else if (id == R.id.kv_ciyu_1) {
            clickKeyCiyuView(kv_ciyu_1);
        } else if (id == R.id.kv_ciyu_2) {
            clickKeyCiyuView(kv_ciyu_2);
        } else if (id == R.id.kv_ciyu_3) {
            clickKeyCiyuView(kv_ciyu_3);
        }
    }
}
