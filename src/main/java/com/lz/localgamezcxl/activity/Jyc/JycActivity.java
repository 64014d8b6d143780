/*
 * Runs a word-pairing round: each CiYuBean text of the form "left-right" is split at its first
 * hyphen, the halves are shuffled into two columns, and the player links one word from each side.
 * The word pool arrives as JSON in the intent. The level number and the current round's pairs are
 * kept in AccountManager under keys built from mtype, with groupid added for the round, so
 * reopening the screen restores the same round. One delegate shared by both columns handles
 * linking and grading through LzccLinesView. The hint and next-round buttons both spend
 * TiliManager counters and show NoTiliFloatView in fl_float when a counter is used up, and the
 * "fyc" mode swaps the rule text and both scene keys.
 */
package com.lz.localgamezcxl.activity.Jyc;

import android.content.Intent;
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
import com.lz.localgamezcxl.activity.Lzcc.LzccLineBean;
import com.lz.localgamezcxl.activity.Lzcc.LzccLinesView;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordView;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordsView;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.interfac.IOnSuccess;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.TiliManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 近义词  反义词
 */
public class JycActivity extends BaseActivity {

    private TextView tv_txh;
    private FrameLayout fl_float;

    private LzccWordsView wordsViewLeft;
    private LzccWordsView wordsViewRight;
    private LzccLinesView linesView;

    private TextView tv_rule;
    private TextView tv_res_fail;
    private LinearLayout ll_res_success;
    private LinearLayout ll_btns;
    private ImageView iv_tishi;
    private ImageView iv_tishi_sp;
    private TextView tv_tishi;
    private TextView btn_next;

    /**
     * Replaced by the intent extra in initView; it is part of both AccountManager keys, so each
     * mode keeps its own level and saved round.
     */
    private String mtype = "jyc";
    /**
     * Used only in the saved-round key, so each group keeps its own round while the level counter
     * is shared by every group of a mode.
     */
    private String groupid = "";

    /**
     * TiliManager scene charged when moving to the next round; initView switches this and
     * tishiScene to their "fyc" keys in that mode.
     */
    private String tiliScene = "tl_jyc";
    private String tishiScene = "ts_jyc";

    /**
     * Whole pool from the intent. randomNextLevel shuffles it in place and draws from it, and
     * hints search all of it, not only the current round.
     */
    private List<CiYuBean> mListCiYuBeans = new ArrayList<>();

    /**
     * Shown in tv_txh and raised by one after each round finished with no wrong links; it starts
     * from the stored value, or 1 when none is stored.
     */
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lzcc);
        initView();
    }


    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);

        tv_txh = findViewById(R.id.tv_txh);
        wordsViewLeft = findViewById(R.id.wordsViewLeft);
        wordsViewRight = findViewById(R.id.wordsViewRight);
        linesView = findViewById(R.id.linesView);

        // Both columns share this delegate, so a click on either side runs the same before/after
        // logic, and each callback reads the selection of both columns.
        LzccWordsView.LzccWordsViewDelegate delegate = new LzccWordsView.LzccWordsViewDelegate() {
            @Override
            public void clickGridBefore(LzccWordsView wordsView, LzccWordView wordView) {
                // Clicking a word that already has a line (linked, marked wrong, or hinted) first
                // removes that line and returns both of its ends to Normal, so the word can be
                // paired again; a hinted word with no line finds none and keeps its status here.
                if (wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Linked ||
                        wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Wrong ||
                        wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Tips){
                    LzccLineBean existLine = linesView.getLineByWordView(wordView);
                    if (existLine!=null){
                        existLine.getLeftWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Normal);
                        existLine.getRightWordView().setGridStatus(LzccWordView.LzccWordViewStatus.Normal);
                        linesView.removeLine(existLine);
                    }
                }
            }

            @Override
            public void clickGridAfter(LzccWordsView wordsView, LzccWordView wordView) {
                LzccWordView wordViewLeft = wordsViewLeft.getSelectedWordView();
                LzccWordView wordViewRight = wordsViewRight.getSelectedWordView();

                // The first click of a pair ends here, until each column has a selected word.
                if (wordViewLeft==null || wordViewRight==null){
                    return;
                }

                LzccLineBean newLine = new LzccLineBean();
                newLine.setLeftWordView(wordViewLeft);
                newLine.setRightWordView(wordViewRight);

                linesView.addLine(newLine);

                wordViewLeft.setGridStatus(LzccWordView.LzccWordViewStatus.Linked);
                wordViewRight.setGridStatus(LzccWordView.LzccWordViewStatus.Linked);

                // Once every word is linked the round is graded: zero wrong links raises and saves
                // the level and swaps the button row for btn_next; otherwise the fail text shows
                // the count, so 2 wrong lines give a message with a highlighted 2. While words
                // remain unlinked, the next free left word is selected for the following pair.
                if (linesView.isLinkAll()){
                    int wrongCnt = linesView.checkWrongCnt();
                    if (wrongCnt==0){
                        level++;

                        // The stored round data still holds this round until randomNextLevel
                        // replaces it, so reopening before pressing next shows the same pairs
                        // under the new level.
                        AccountManager.getInstance(JycActivity.this).putInt("kJycLevel_" + mtype, level);

                        ll_btns.setVisibility(View.GONE);
                        btn_next.setVisibility(View.VISIBLE);
                        tv_rule.setVisibility(View.GONE);
                        tv_res_fail.setVisibility(View.GONE);
                        ll_res_success.setVisibility(View.VISIBLE);
                    }else{
                        tv_rule.setVisibility(View.GONE);
                        ll_res_success.setVisibility(View.GONE);
                        tv_res_fail.setVisibility(View.VISIBLE);
                        tv_res_fail.setText(Html.fromHtml("你有<font color=#ff7800>"+wrongCnt+"</font>个词连线失败！"));
                    }
                }else{
                    wordsViewLeft.selectFirstUnLinkGrid();
                }
            }
        };
        wordsViewLeft.setDelegate(delegate);
        wordsViewRight.setDelegate(delegate);

        // These fields are assigned after the delegate is created, which works because its
        // callbacks only run on clicks after initView has finished.
        tv_rule = findViewById(R.id.tv_rule);
        tv_res_fail = findViewById(R.id.tv_res_fail);
        ll_res_success = findViewById(R.id.ll_res_success);

        ll_btns =  findViewById(R.id.ll_btns);
        iv_tishi =  findViewById(R.id.iv_tishi);
        iv_tishi_sp =  findViewById(R.id.iv_tishi_sp);
        tv_tishi =  findViewById(R.id.tv_tishi);
        findViewById(R.id.btn_reset).setOnClickListener(mClickListener);
        findViewById(R.id.btn_tishi).setOnClickListener(mClickListener);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(mClickListener);


        fl_float = findViewById(R.id.fl_float);



        Intent it = getIntent();
        mtype = it.getStringExtra("mtype");
        groupid = it.getStringExtra("groupid");
        // JSON array of CiYuBean; when empty or missing, the pool stays empty.
        String ciyuItems = it.getStringExtra("ciyuItems");

        // This local shadows the field but looks up the same view id, so the text set here is what
        // the field's view shows.
        TextView tv_rule = findViewById(R.id.tv_rule);
        tv_rule.setText("选择合适的近义词填空");

        if ("fyc".equals(mtype)){
            tiliScene = "tl_fyc";
            tishiScene = "ts_fyc";
            tv_rule.setText("选择合适的反义词填空");
        }

        if (!TextUtils.isEmpty(ciyuItems)){
            mListCiYuBeans = mGson.fromJson(ciyuItems.toString(), new TypeToken<List<CiYuBean>>() {}.getType());
        }

        level = AccountManager.getInstance(this).getInt("kJycLevel_" + mtype, 1);

        List<CiYuBean> levelData = null;
        // A saved non-empty round for this mode and group is rendered instead of drawing a new
        // one, and restoring it charges no tili.
        String levelDataStr = AccountManager.getInstance(this).getString("kJycLevelData_" + mtype + "_" + groupid, "");
        if (!TextUtils.isEmpty(levelDataStr)){
            levelData = mGson.fromJson(levelDataStr, new TypeToken<List<CiYuBean>>() {}.getType());
        }

        if (levelData!=null && levelData.size()>0){
            renderLevel(levelData);
        }else{
            randomNextLevel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the hint icon each time the screen comes back to the front.
        refreshTishi();
    }

    private void refreshTishi(){
        // iv_tishi_sp is shown only while the hint scene has no count left.
        boolean hasTili = TiliManager.getInstance(this).hasTili(tishiScene);
        if (hasTili){
            iv_tishi_sp.setVisibility(View.GONE);
        }else{
            iv_tishi_sp.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Checks first, then deducts. With nothing left, the dialog runs instead: paying continues
     * through onSuccess, and closing leaves the screen.
     */
    private void cutTili(IOnSuccess onSuccess) {

        boolean hasTiH = TiliManager.getInstance(this).hasTili(tiliScene);

        // On the dialog path this method makes no deduction itself; it only forwards success to
        // onSuccess.
        if (!hasTiH) {
            NoTiliFloatView ntv = new NoTiliFloatView(this);
            ntv.setTiliScene(tiliScene, "今日免费练习次数", "免费练习次数", false);
            ntv.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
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
            FloatShowUtil.ShowFC(fl_float, ntv);
            return;
        }

        TiliManager.getInstance(this).cutTili(tiliScene);
        if (onSuccess != null) {
            onSuccess.success();
        }

    }


    /**
     * Draws up to five hyphenated entries from the shuffled pool, renders them, then saves them as
     * this mode and group's current round. Entries without a hyphen are skipped, so a pool of 8
     * entries with 3 hyphenated gives a 3-pair round; an empty pool returns with the screen
     * untouched.
     */
    public void randomNextLevel(){
        if (mListCiYuBeans.size() == 0) {
            return;
        }
        // Shuffling in place also changes the order in which tishi later searches the pool.
        Collections.shuffle(mListCiYuBeans);

        List<CiYuBean> needBeans = new ArrayList<>();
        int cnt = 0;
        for (CiYuBean tempBean : mListCiYuBeans) {
            String ciyu = tempBean.getCiyu();

            if (!ciyu.contains("-")){
                continue;
            }

            //取 n 个词组
            needBeans.add(tempBean);
            cnt++;
            if (cnt >= 5) {
                break;
            }
        }
        renderLevel(needBeans);

        AccountManager.getInstance(this).putString("kJycLevelData_" + mtype + "_" + groupid,mGson.toJson(needBeans));
    }

    /**
     * Splits each entry at its first hyphen, so "AB-CD" puts AB in the left column and CD in the
     * right; entries without a hyphen are skipped. The columns are shuffled separately, so row
     * positions no longer tell which words pair up.
     */
    public void renderLevel(List<CiYuBean> levelData){

        tv_txh.setText("" + level);

        List<String> listLeft = new ArrayList<>();
        List<String> listRight = new ArrayList<>();

        for (CiYuBean bean : levelData) {

            String ciyu = bean.getCiyu();

            if (!ciyu.contains("-")){
                continue;
            }

            listLeft.add(ciyu.substring(0, ciyu.indexOf("-")));
            listRight.add(ciyu.substring(ciyu.indexOf("-") + 1));
        }

        Collections.shuffle(listLeft);
        Collections.shuffle(listRight);

        wordsViewLeft.setListWords(listLeft);
        wordsViewRight.setListWords(listRight);

        linesView.setmListCiYuBeans(levelData);

        wordsViewLeft.selectFirstUnLinkGrid();

        linesView.clearLine();

        // Every render returns the result area to the rule text and hides both outcomes.
        tv_rule.setVisibility(View.VISIBLE);
        tv_res_fail.setVisibility(View.GONE);
        ll_res_success.setVisibility(View.GONE);

        // Each rendered round allows three hints; tishi greys the hint icon and text once they run
        // out.
        tipsTimes = 3;
        iv_tishi.setImageResource(R.mipmap.play_lx_ts);
        tv_tishi.setTextColor(Color.parseColor("#414142"));

        ll_btns.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.GONE);

    }




    @Override
    protected void onPageViewClick(View v) {
        // Clicks rejected by mAntiShake.check are dropped before any handling.
        if (mAntiShake.check(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {

            finish();


        } else if (id == R.id.btn_reset) {

            // Reset clears links, selections and result text but keeps the round's words and
            // tipsTimes, so hints already used are not refunded.
            wordsViewLeft.resetAllGrid();
            wordsViewRight.resetAllGrid();
            linesView.clearLine();
            wordsViewLeft.selectFirstUnLinkGrid();

            tv_rule.setVisibility(View.VISIBLE);
            tv_res_fail.setVisibility(View.GONE);
            ll_res_success.setVisibility(View.GONE);


        } else if (id == R.id.btn_tishi) {

            // With tipsTimes at zero, including before any round has been rendered, the hint
            // button does nothing.
            if (tipsTimes <= 0){
                return;
            }
            clickTishi();


        } else if (id == R.id.btn_next) {

            // Starting the next round costs one tiliScene unit; when none remain, the new round is
            // drawn only after the dialog reports success.
            cutTili(new IOnSuccess() {
                @Override
                public void success() {
                    randomNextLevel();
                }
            });

        }
    }


    /**
     * Hints left in this round; it stays 0 until renderLevel sets it to 3.
     */
    private int tipsTimes = 0;
    /**
     * Picks a target before charging anything: the current selection, or else any hinted words.
     * With nothing to hint, it returns without touching the counter.
     */
    private void clickTishi(){

        LzccWordView selectedWordLeftView = wordsViewLeft.getSelectedWordView();
        LzccWordView selectedWordRightView = wordsViewRight.getSelectedWordView();
        if (selectedWordLeftView==null && selectedWordRightView==null){
            selectedWordLeftView = wordsViewLeft.getTipsWordView();
            selectedWordRightView = wordsViewRight.getTipsWordView();

            if (selectedWordLeftView==null && selectedWordRightView==null){
                return;
            }
        }

        boolean hasTishi = TiliManager.getInstance(this).hasTili(tishiScene);
        // When the hint scene is used up, the dialog is shown; on success the scene is cleared in
        // TiliManager and clickTishi runs again from the start.
        if (!hasTishi){
            NoTiliFloatView ntv = new NoTiliFloatView(this);
            ntv.setTiliScene(tishiScene, "今日免费提示次数", "免费提示次数", false);
            ntv.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    TiliManager.getInstance(JycActivity.this).clearTili(tishiScene);
                    clickTishi();
                }
                @Override
                public void close() {
                }
            });
            FloatShowUtil.ShowFC(fl_float, ntv);
            return;
        }

        // The counter is deducted and the icon refreshed before the hint is applied.
        TiliManager.getInstance(this).cutTili(tishiScene);
        refreshTishi();

        tishi();
    }

    private void tishi(){

        // Going from 1 to 0 greys the icon and text; the click handler then refuses further hints
        // this round.
        tipsTimes --;
        if (tipsTimes <= 0){
            iv_tishi.setImageResource(R.mipmap.play_lx_ts1);
            tv_tishi.setTextColor(Color.parseColor("#c5c5c5"));
        }

        // Earlier hint marks in both columns are cleared before a new hint is placed.
        wordsViewLeft.resetTipsGrid();
        wordsViewRight.resetTipsGrid();

        // The selection is read again after the hint marks are cleared.
        LzccWordView selectedWordLeftView = wordsViewLeft.getSelectedWordView();
        LzccWordView selectedWordRightView = wordsViewRight.getSelectedWordView();

        List<String> tempCy = new ArrayList<>();

        // With no selection, the first left word marked Wrong is clicked, going through its normal
        // click handling, and becomes the hint target.
        if (selectedWordLeftView==null && selectedWordRightView==null){
            //有红就显示红的
            for (LzccWordView wordView : wordsViewLeft.getListGrid()) {
                if (wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Wrong){
                    wordView.performClick();
                    selectedWordLeftView = wordView;
                    break;
                }
            }
        }

        // Candidates are all pool entries starting with the left word's text. Each is compared,
        // hyphen removed, with the left text followed by a right word's text: for "AB-CD", left AB
        // and right CD join to ABCD, a match. Untouched right words are tried first, then any not
        // marked Right; the first match marks both words Tips and ends the hint.
        if (selectedWordLeftView!=null){
            for (CiYuBean bean : mListCiYuBeans) {
                String ciyu = bean.getCiyu();
                if (ciyu.startsWith(selectedWordLeftView.getText().toString())){
                    tempCy.add(ciyu);
                }
            }

            List<LzccWordView> listWordRight;

            listWordRight = wordsViewRight.getListGrid();
            for (String cy : tempCy) {
                String cy1 = cy.replace("-","");
                for (LzccWordView wordView : listWordRight) {
                    if (wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Normal){
                        if (cy1.equals(selectedWordLeftView.getText().toString()+wordView.getText().toString())){
                            selectedWordLeftView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            return;
                        }
                    }
                }

                for (LzccWordView wordView : listWordRight) {
                    if (wordView.getGridStatus() != LzccWordView.LzccWordViewStatus.Right){
                        if (cy1.equals(selectedWordLeftView.getText().toString()+wordView.getText().toString())){
                            selectedWordLeftView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            return;
                        }
                    }
                }
            }

        }

        // Reached when the left side had no target or found no match; tempCy may still hold the
        // left candidates, and entries ending with the right word's text are appended. The search
        // mirrors the left one, joining each left word's text before the right word's.
        if (selectedWordRightView!=null){

            for (CiYuBean bean : mListCiYuBeans) {
                String ciyu = bean.getCiyu();
                if (ciyu.endsWith(selectedWordRightView.getText().toString())){
                    tempCy.add(ciyu);
                }
            }

            List<LzccWordView> listWordLeft;

            listWordLeft = wordsViewLeft.getListGrid();
            for (String cy : tempCy) {
                String cy1 = cy.replace("-","");
                for (LzccWordView wordView : listWordLeft) {
                    if (wordView.getGridStatus() == LzccWordView.LzccWordViewStatus.Normal){
                        if (cy1.equals(wordView.getText().toString()+selectedWordRightView.getText().toString())){
                            selectedWordRightView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            return;
                        }
                    }
                }

                for (LzccWordView wordView : listWordLeft) {
                    if (wordView.getGridStatus() != LzccWordView.LzccWordViewStatus.Right){
                        if (cy1.equals(wordView.getText().toString()+selectedWordRightView.getText().toString())){
                            selectedWordRightView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            wordView.setGridStatus(LzccWordView.LzccWordViewStatus.Tips);
                            return;
                        }
                    }
                }
            }

        }

    }



}
