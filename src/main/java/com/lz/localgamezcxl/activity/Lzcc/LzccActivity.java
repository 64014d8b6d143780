/*
 * Runs a two-column word-linking puzzle. It fetches a level's two-character words from the server,
 * puts each word's first character on the left board and its second on the right board, and
 * shuffles both boards. One delegate shared by both boards removes a line when a linked, wrong or
 * hinted character is clicked, and adds a line once each board has a selection. When the number of
 * lines equals the number of words, the lines view grades every pair; a fully correct set reports
 * the level to the server, whose status 0 reply swaps the reset and hint buttons for the
 * next-level button. Hints draw on both a per-level count and a TiliManager allowance under
 * tishiScene, and moving to the next level spends the tiliScene allowance before the next level is
 * requested.
 */
package com.lz.localgamezcxl.activity.Lzcc;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.interfac.IOnBtnClick;
import com.lz.localgamezcxl.interfac.IOnSuccess;
import com.lz.localgamezcxl.utils.DialogUtil;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.localgamezcxl.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 连字成词
 */

public class LzccActivity extends BaseActivity {


    // 体力场景
    private String tiliScene = "tl_lzcc";
    // 提示场景
    private String tishiScene = "ts_lzcc";
    //等级
    private int level;
    // 没有提示次数时显示的图标
    private ImageView iv_tishi_sp;
    // 左侧字板
    private LzccWordsView wordsViewLeft;
    // 右侧字板
    private LzccWordsView wordsViewRight;
    // 连线板
    private LzccLinesView linesView;
    // 等级
    private TextView tv_txh;
    // 字都点完之后，不显示的游戏规则
    private TextView tv_rule;
    // 点完所有字之后显示，显示错误的
    private TextView tv_res_fail;
    // 提示按钮
    private ImageView iv_tishi;
    /**
     * Label under the hint icon; its colour turns dark or grey together with the icon.
     */
    private TextView tv_tishi;
    // 提示次数
    private int tipsTimes = 0;
    // 操作按钮（重置 / 提示）
    private LinearLayout ll_btns;
    // 连线成功
    private LinearLayout ll_res_success;
    // 下一关 按钮
    private TextView btn_next;

    // 悬浮层
    private FrameLayout fl_float;

    // 当前等级词语
    private List<CiYuBean> mListCiYuBeans = new ArrayList<>();

    /**
     * The layout must be set before initView, because initView looks up every view by id and then
     * requests the first level.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzcc);

        initView();
    }

    /**
     * The delegate below reads tv_rule, tv_res_fail and ll_res_success, which are looked up only
     * after it is attached to the boards, so it relies on those fields being set before a board
     * first calls it.
     */
    private void initView() {

        //隐藏虚拟导航栏
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        tv_txh = findViewById(R.id.tv_txh);

        wordsViewLeft = findViewById(R.id.wordsViewLeft);
        wordsViewRight = findViewById(R.id.wordsViewRight);
        linesView = findViewById(R.id.linesView);

        // One delegate serves both boards, so the wordsView argument is not used; the left and
        // right selections are always read from the two board fields.
        LzccWordsView.LzccWordsViewDelegate delegate = new LzccWordsView.LzccWordsViewDelegate() {
            @Override
            public void clickGridBefore(LzccWordsView wordsView, LzccWordView gridView) {
                // Runs before the board handles the click. Characters in the Linked, Wrong or Tips
                // state have their line undone here, and any other status returns without change.
                if (gridView.getGridStatus() != LzccWordView.LzccWordViewStatus.Linked &&
                        gridView.getGridStatus() != LzccWordView.LzccWordViewStatus.Wrong &&
                        gridView.getGridStatus() != LzccWordView.LzccWordViewStatus.Tips) {
                    // 当前不是已经连线的，也不是错误的，则不需要取消连线
                    return;
                }

                // 已经连线，则要取消连线
                LzccLineBean lineBean = linesView.getLineByWordView(gridView);
                // A Tips character taken from an unlinked Normal one has no line, so the lookup
                // returns null and nothing is undone; otherwise both ends go back to Normal even
                // though only one was clicked, and refreshTishi restores the hint icon that a
                // failed grading greyed out.
                if (lineBean != null) {
                    // 重置两个对应的词状态
                    lineBean.getLeftWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Normal);
                    lineBean.getRightWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Normal);

                    // 删除线条
                    linesView.removeLine(lineBean);

                    // 刷新提示按钮
                    refreshTishi();
                }
            }

            // Runs after the board has updated its selection; a line is only added when each board
            // holds a selected character.
            @Override
            public void clickGridAfter(LzccWordsView wordsView, LzccWordView gridView) {

                // 如果左侧选中的和右侧选中了，则添加线条
                if (null != wordsViewLeft.getSelectedWordView() && null != wordsViewRight.getSelectedWordView()) {
                    // 需要连线了
                    LzccWordView leftWordView = wordsViewLeft.getSelectedWordView();
                    LzccWordView rightWordView = wordsViewRight.getSelectedWordView();
                    //重新连线
                    LzccLineBean newLineBean = new LzccLineBean();
                    newLineBean.setLeftWordView(leftWordView);
                    newLineBean.setRightWordView(rightWordView);

                    // Only the two views are stored in the line; its end points are worked out
                    // from the views' positions each time the lines view draws.
                    linesView.addLine(newLineBean);

                    // 将当前两个条目标记为 linked
                    leftWordView.setGridStatus(LzccWordView.LzccWordViewStatus.Linked);
                    // Linked makes the next click on either end go through clickGridBefore, which
                    // removes this line again.
                    rightWordView.setGridStatus(LzccWordView.LzccWordViewStatus.Linked);

                    // Grading waits until the line count equals the level's word count; with 5
                    // words, the fifth line triggers checkWrongCnt, which also marks every end
                    // Right or Wrong.
                    if (linesView.isLinkAll()) {
                        int wrongCnt = linesView.checkWrongCnt();

                        if (wrongCnt == 0) {
                            // Reports the finished level; the next-level button appears only if
                            // the server answers this report with status 0.
                            upDateUserLevel();
                            // 全部匹配正确
                            tv_rule.setVisibility(View.GONE);
                            tv_res_fail.setVisibility(View.GONE);
                            ll_res_success.setVisibility(View.VISIBLE);
                        } else {
                            // 连线失败
                            tv_rule.setVisibility(View.GONE);
                            ll_res_success.setVisibility(View.GONE);
                            tv_res_fail.setVisibility(View.VISIBLE);

                            // The wrong count is shown in orange inside the message; for example,
                            // 2 wrong pairs out of 5 shows 2 highlighted.
                            tv_res_fail.setText(Html.fromHtml("你有<font color=#ff7800>" + wrongCnt + "</font>个词连线失败！"));

                            // The hint button only looks disabled here; a tap still gives a hint
                            // while tipsTimes is above zero, since onPageViewClick checks nothing
                            // else.
                            iv_tishi.setImageResource(R.mipmap.play_lx_ts1);
                            tv_tishi.setTextColor(Color.parseColor("#c5c5c5"));
                        }

                    }
                }
            }
        };
        wordsViewLeft.setDelegate(delegate);
        wordsViewRight.setDelegate(delegate);

        tv_rule = findViewById(R.id.tv_rule);
        // 连线失败
        tv_res_fail = findViewById(R.id.tv_res_fail);
        // 连线成功
        ll_res_success = findViewById(R.id.ll_res_success);

        ll_btns = findViewById(R.id.ll_btns);
        iv_tishi = findViewById(R.id.iv_tishi);
        iv_tishi_sp = findViewById(R.id.iv_tishi_sp);
        tv_tishi = findViewById(R.id.tv_tishi);
        findViewById(R.id.btn_reset).setOnClickListener(mClickListener);
        findViewById(R.id.btn_tishi).setOnClickListener(mClickListener);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(mClickListener);
        // 悬浮框
        fl_float = findViewById(R.id.fl_float);

        queryNextLevel();
    }

    /**
     * Refreshes the hint badge each time the screen comes back to the front, so it reflects
     * TiliManager's current hint allowance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshTishi();
    }

    /**
     * Drives two separate indicators: iv_tishi_sp is shown when TiliManager has no hint allowance
     * left for tishiScene, while the icon and label colour show whether this level's tipsTimes is
     * above zero.
     */
    private void refreshTishi() {
        if (TiliManager.getInstance(this).hasTili(tishiScene)) {
            iv_tishi_sp.setVisibility(View.GONE);
        } else {
            iv_tishi_sp.setVisibility(View.VISIBLE);
        }

        if (tipsTimes > 0) {
            iv_tishi.setImageResource(R.mipmap.play_lx_ts);
            tv_tishi.setTextColor(Color.parseColor("#414142"));
        } else {
            iv_tishi.setImageResource(R.mipmap.play_lx_ts1);
            tv_tishi.setTextColor(Color.parseColor("#c5c5c5"));
        }
    }

    /**
     * 使用体力
     */
    private void cutTili(IOnSuccess onSuccess) {
        // With allowance left, one unit is spent and onSuccess runs at once. Otherwise a
        // NoTiliFloatView is shown over fl_float; its success callback runs onSuccess without
        // spending here, and its close callback finishes the activity.
        if (!TiliManager.getInstance(this).hasTili(tiliScene)) {
            NoTiliFloatView floatView = new NoTiliFloatView(this);
            floatView.setTiliScene(tiliScene, "今日免费练习次数", "免费练习次数", false);
            floatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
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
            FloatShowUtil.ShowFC(fl_float, floatView);
            return;
        }

        TiliManager.getInstance(this).cutTili(tiliScene);
        if (onSuccess != null) {
            onSuccess.success();
        }
    }

    /**
     * 查询下一等级
     */
    public void queryNextLevel() {

        // Posts action=queryLzccNext. Status 0 with items loads a new board, status 100 means
        // every level is done, and any other status goes to the shared error handler.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryLzccNext");

        HttpUtil.getInstance().postFormRequest(this, "https://app.wordgame.example//miniapp/zcxl/zcxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty reply, or a network failure (which is told), leaves the current board and
                // level as they are.
                if (TextUtils.isEmpty(result))
                    return;

                JSONObject obj = new JSONObject(result);
                // -1 is the fallback when status is missing, so a reply without it takes the error
                // branch.
                int status = JsonUtil.getIntInJson(obj, "status", -1);

                if (status == 0) {
                    // 渲染下一等级
                    JSONArray items = JsonUtil.getJSONArrayInJson(obj, "items");

                    // A status 0 reply with no items leaves the current board and level unchanged.
                    if (items != null && items.length() > 0) {
                        // The level falls back to 1 when lv is absent.
                        level = JsonUtil.getIntInJson(obj, "lv", 1);

                        // 当前等级
                        tv_txh.setText("" + level);

                        List<CiYuBean> listCiYuBeans = mGson.fromJson(items.toString(), new TypeToken<List<CiYuBean>>() {
                        }.getType());

                        // Cleared in place because linesView holds this same list object from the
                        // previous renderLevel, so it also sees the new words.
                        mListCiYuBeans.clear();
                        for (CiYuBean ciYuBean : listCiYuBeans) {
                            // Each word is split into one left and one right character, so only
                            // words of exactly two characters are kept; a three-character entry is
                            // dropped.
                            if (ciYuBean.getCiyu().length() != 2) {
                                // 排除不是两个字的词语
                                continue;
                            }
                            mListCiYuBeans.add(ciYuBean);
                        }

                        renderLevel();
                    }
                } else if (status == 100) {
                    // 没有可操作的了
                    DialogUtil.getInstance().showAlert(LzccActivity.this, "恭喜你", "已经完成所有题目，请去挑战其他模式吧!", "返回首页", new IOnBtnClick() {
                        @Override
                        public void onClick(Object... params) {
                            // Only a first callback argument of 0 finishes the activity; any other
                            // value just closes the dialog.
                            if (params != null && params.length > 0 && (int) params[0] == 0) {
                                finish();
                            }
                        }
                    });
                } else {
                    // 其他错误状态
                    RequestFailStausUtil.handlerRequestErrorStatus(LzccActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // The board and level stay as they were, and the request is not retried.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    /**
     * 渲染等级
     */
    public void renderLevel() {
        // 左侧列表
        List<String> listLeftWord = new ArrayList<>();
        // 右侧列表
        List<String> listRightWord = new ArrayList<>();

        // Splits each word; a word AB puts A in the left list and B in the right list at the same
        // index, before shuffling.
        for (CiYuBean ciYuBean : mListCiYuBeans) {
            String ciyu = ciYuBean.getCiyu();
            // Repeats the length check so that substring(1, 2) can never run past the end.
            if (ciyu.length() != 2) {
                continue;
            }

            String leftWord = ciyu.substring(0, 1);
            String rightWord = ciyu.substring(1, 2);

            listLeftWord.add(leftWord);
            listRightWord.add(rightWord);
        }

        // Each list is shuffled on its own, which breaks the index pairing, so answers are later
        // judged by text rather than by position.
        Collections.shuffle(listLeftWord);  // 乱序 左侧词列表
        Collections.shuffle(listRightWord); // 乱序 右侧词列表

        wordsViewLeft.setListWords(listLeftWord);
        wordsViewRight.setListWords(listRightWord);

        // Passes the list itself; linesView uses its size to know when every word has a line and
        // its words to grade the pairs.
        linesView.setmListCiYuBeans(mListCiYuBeans);

        wordsViewLeft.selectFirstUnLinkGrid();
        linesView.clearLine();

        // 串改变，重置状态
        tv_rule.setVisibility(View.VISIBLE);
        tv_res_fail.setVisibility(View.GONE);
        ll_res_success.setVisibility(View.GONE);

        // Each new level starts with three hints, counted separately from the TiliManager
        // allowance.
        tipsTimes = 3;

        iv_tishi.setImageResource(R.mipmap.play_lx_ts);
        tv_tishi.setTextColor(Color.parseColor("#414142"));

        // Brings back the reset and hint buttons that a successful level report hid.
        ll_btns.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.GONE);
    }

    /**
     * Sends the finished level with mtype lzcc. Only a status 0 answer swaps the reset and hint
     * buttons for btn_next; on any other answer or a network failure, btn_next stays hidden.
     */
    private void upDateUserLevel() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("level", "" + level);
        params.put("mtype", "lzcc");

        HttpUtil.getInstance().postFormRequest(this, "https://app.wordgame.example//miniapp/zcxl/zcxl.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (TextUtils.isEmpty(result))
                    return;

                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    ll_btns.setVisibility(View.GONE);
                    btn_next.setVisibility(View.VISIBLE);
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(LzccActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        // A click that mAntiShake.check flags is dropped before any button is handled.
        if (mAntiShake.check(view)) {
            return;
        }

        int viewId = view.getId();

        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.btn_reset) {
            // 重置
            wordsViewLeft.resetAllGrid();
            // Reset clears statuses and lines, but renderLevel is not called, so tipsTimes is not
            // restored and the board is not refilled.
            wordsViewRight.resetAllGrid();
            linesView.clearLine();
            // 选中第一个未连线的字
            wordsViewLeft.selectFirstUnLinkGrid();

            // 串改变，重置状态
            tv_rule.setVisibility(View.VISIBLE);
            tv_res_fail.setVisibility(View.GONE);
            ll_res_success.setVisibility(View.GONE);

            refreshTishi();
        } else if (viewId == R.id.btn_tishi) {

            // 提示
            if (tipsTimes <= 0) {
                // With no per-level hints left, the tap does nothing, even if TiliManager still
                // has allowance.
                return;
            }

            clickTishi();
        } else if (viewId == R.id.btn_next) {
            // 下一关

            // 使用体力
            cutTili(new IOnSuccess() {
                @Override
                public void success() {
                    // The next level is only requested after an allowance unit is spent, or the
                    // float view reports success.
                    queryNextLevel();
                }
            });
        }
    }

    /**
     * A hint needs a selected character on either board. Without TiliManager allowance for
     * tishiScene, the float view's success callback calls clearTili and retries clickTishi, while
     * closing it does nothing. Otherwise one unit is spent, and tishi then takes one from
     * tipsTimes.
     */
    private void clickTishi() {
        LzccWordView selectedLeftWord = wordsViewLeft.getSelectedWordView();
        LzccWordView selectedRightWord = wordsViewRight.getSelectedWordView();

        if (null == selectedLeftWord && null == selectedRightWord) {
            ToastUtils.showShortToast("请选择一个要提示的文字");
            return;
        }

        if (!TiliManager.getInstance(this).hasTili(tishiScene)) {
            NoTiliFloatView floatView = new NoTiliFloatView(this);
            floatView.setTiliScene(tishiScene, "今日免费提示次数", "免费提示次数", false);
            floatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    TiliManager.getInstance(LzccActivity.this).clearTili(tishiScene);
                    clickTishi();
                }

                @Override
                public void close() {

                }
            });
            FloatShowUtil.ShowFC(fl_float, floatView);
            return;
        }

        TiliManager.getInstance(this).cutTili(tishiScene);

        refreshTishi();
        tishi();
    }

    /**
     * Looks for a level word that starts with the selected left character, or ends with the
     * selected right one, and marks that character and a matching partner on the other board as
     * Tips. It returns after the first mark, so at most one pair is hinted.
     */
    private void tishi() {
        tipsTimes--;
        refreshTishi();

        wordsViewLeft.resetTipsGrid();
        wordsViewRight.resetTipsGrid();

        LzccWordView selectedLeftWord = wordsViewLeft.getSelectedWordView();
        LzccWordView selectedRightWord = wordsViewRight.getSelectedWordView();

        //遍历所有字符，看能组成那些词
        List<String> listMayWords = new ArrayList<>();
        if (null == selectedLeftWord && null == selectedRightWord) {

            // 两边没有选择，则提示第一个错误的选项
            for (LzccWordView word : wordsViewLeft.getListGrid()) {
                if (word.getGridStatus() == LzccWordView.LzccWordViewStatus.Wrong) {
                    word.performClick();
                    selectedLeftWord = word;
                    break;
                }
            }
        }

        if (null != selectedLeftWord) {
            // Every level word starting with the selected character becomes a candidate; a
            // character that begins several words gives several candidates, which are tried in
            // list order.
            for (CiYuBean ciYuBean : mListCiYuBeans) {
                String ciyu = ciYuBean.getCiyu();
                if (ciyu.startsWith(selectedLeftWord.getText().toString())) {
                    listMayWords.add(ciyu);
                }
            }

            List<LzccWordView> listWordRight = wordsViewRight.getListGrid();

            // 1. 第一级循环中 cyi 是遍历listMayWords，也就是每个选中的词可能连成的词
            for (String cyi : listMayWords) {
                // 2. 这一级只循环listWordRight，就是右侧的字数，如果有匹配的显示链接提示，
                //    外侧的循环，遍历每个可能的词是否右侧的字数有匹配，只要有一个匹配，就返回
                for (LzccWordView wordRight : listWordRight) {
                    // First pass: only Normal right characters are considered, so where possible a
                    // hint uses a character that is not yet in a line.
                    if (wordRight.getGridStatus() == LzccWordView.LzccWordViewStatus.Normal &&
                            cyi.equals(selectedLeftWord.getText().toString() + wordRight.getText().toString())) {
                        // 提示这两个词应该连接
                        selectedLeftWord.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        wordRight.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        return;
                    }
                }

                // 3. 如果遍历后还没有找到，则扩大搜索范围
                for (LzccWordView wordRight : listWordRight) {
                    // Second pass: any status except Right is accepted. The two ends turn Tips,
                    // but a line already running through them stays until one of them is clicked.
                    if (wordRight.getGridStatus() != LzccWordView.LzccWordViewStatus.Right &&
                            cyi.equals(selectedLeftWord.getText().toString() + wordRight.getText().toString())) {
                        // 提示这两个词应该连接
                        selectedLeftWord.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        wordRight.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        return;
                    }
                }
            }
        }

        // Reached when there is no left selection, or the left search marked nothing. It mirrors
        // the left search, using words that end with the selected right character and testing left
        // characters.
        if (null != selectedRightWord) {
            for (CiYuBean ciYuBean : mListCiYuBeans) {
                String ciyu = ciYuBean.getCiyu();
                if (ciyu.endsWith(selectedRightWord.getText().toString())) {
                    listMayWords.add(ciyu);
                }
            }

            List<LzccWordView> listWordLeft = wordsViewLeft.getListGrid();

            // 1. 第一级循环中 cyi 是遍历listMayWords，也就是每个选中的词可能连成的词
            for (String cyi : listMayWords) {
                // 2. 这一级只循环listWordLeft，就是左侧的字数，如果有匹配的显示链接提示，
                //    外侧的循环，遍历每个可能的词是否左侧的字数有匹配，只要有一个匹配，就返回
                for (LzccWordView wordLeft : listWordLeft) {
                    if (wordLeft.getGridStatus() == LzccWordView.LzccWordViewStatus.Normal &&
                            cyi.equals(wordLeft.getText().toString() + selectedRightWord.getText().toString())) {
                        // 提示这两个词应该连接
                        selectedRightWord.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        wordLeft.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        return;
                    }
                }

                // 3. 如果遍历后还没有找到，则扩大搜索范围
                for (LzccWordView wordLeft : listWordLeft) {
                    if (wordLeft.getGridStatus() != LzccWordView.LzccWordViewStatus.Right &&
                            cyi.equals(wordLeft.getText().toString() + selectedRightWord.getText().toString())) {
                        // 提示这两个词应该连接
                        selectedRightWord.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        wordLeft.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                        return;
                    }
                }
            }
        }
    }
}
