/*
 * Runs a word-ordering level: it fetches the level's words and accepted answers from the server,
 * shows each word as a tappable LccjCiyuView tile, and builds the player's answer from the order
 * of taps. Tiles move between listGrid (on screen) and listGridPool (detached, kept for reuse), so
 * a new level reuses old views. Once every tile is selected, checkResult judges the answer. A
 * right answer reports the level to the server, then after one second deducts a practice use
 * through cutTili and loads the next level. TiliManager tracks practice and hint uses under two
 * scene keys, and a NoTiliFloatView float offers a refill when either runs out.
 */
package com.lz.localgamezcxl.activity.Lccj;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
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
import com.lz.localgamezcxl.utils.html.HtmlTextUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LccjActivity extends BaseActivity {

    private TextView tv_txh;
    private ImageView iv_tishi_sp;
    private LinearLayout ll_ciyus;
    private TextView tv_answer_holder;
    private TextView tv_answer;
    private TextView tv_biaodian;
    private ImageView iv_res_right;
    private ImageView iv_res_wrong;
    private FrameLayout fl_tips;
    private TextView tv_tips;
    private FrameLayout fl_float;

    /**
     * Scene key under which TiliManager counts practice uses; one is deducted before each next
     * level.
     */
    private String tiliScene = "tl_lccj";
    /**
     * Scene key for hint uses, read by refreshTishi and spent by clickTishi.
     */
    private String tishiScene = "ts_lccj";
    /**
     * Level id from the last successful load, sent back by upDateUserLevel.
     */
    private String level;
    /**
     * Tiles removed from the layout and kept for reuse; getGridViewFromPool takes from index 0
     * first.
     */
    private List<LccjCiyuView> listGridPool = new ArrayList<>();
    /**
     * Tiles shown for the current level; checkResult needs every one of them to be Selected.
     */
    private List<LccjCiyuView> listGrid = new ArrayList<>();
    /**
     * Tapped tiles in tap order, which is the player's answer; a tile appears here at most once
     * because only Normal tiles can be added.
     */
    private List<AnswerBean> listAnswer = new ArrayList<>();
    /**
     * Accepted answers for the current level, stays null until the first level loads; index 0 also
     * drives the placeholder, the punctuation and the hint text.
     */
    private JSONArray arrRightAnswers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lccj);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_tishi).setOnClickListener(mClickListener);
        findViewById(R.id.btn_close_tips).setOnClickListener(mClickListener);
        findViewById(R.id.btn_reset).setOnClickListener(mClickListener);
        tv_txh = findViewById(R.id.tv_txh);
        iv_tishi_sp = findViewById(R.id.iv_tishi_sp);
        ll_ciyus = findViewById(R.id.ll_ciyus);
        tv_answer_holder = findViewById(R.id.tv_answer_holder);
        tv_answer = findViewById(R.id.tv_answer);
        tv_biaodian = findViewById(R.id.tv_biaodian);
        iv_res_right = findViewById(R.id.iv_res_right);
        iv_res_wrong = findViewById(R.id.iv_res_wrong);
        fl_tips = findViewById(R.id.fl_tips);
        tv_tips = findViewById(R.id.tv_tips);
        fl_tips.setVisibility(View.INVISIBLE);
        fl_float = findViewById(R.id.fl_float);

        // The first level is requested as soon as the views are bound, without a practice use
        // being deducted.
        queryNextLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so hint uses changed while the screen was away are reflected.
        refreshTishi();
    }

    private void refreshTishi(){
        // The iv_tishi_sp image is shown only while no hint uses remain.
        if(TiliManager.getInstance(this).hasTili(tishiScene)){
            iv_tishi_sp.setVisibility(View.GONE);
        }
        else{
            iv_tishi_sp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks what is left first, then deducts one practice use. If none remain, the refill float
     * is shown and onSuccess waits for it. Closing that float finishes the screen.
     */
    private void cutTili(IOnSuccess onSuccess) {
        {
            // The deduction happens only on the branch where a use remains; the refill path calls
            // onSuccess without deducting here.
            if(TiliManager.getInstance(this).hasTili(tiliScene) == false){
                NoTiliFloatView noTiliFloatView = new NoTiliFloatView(this);
                noTiliFloatView.setTiliScene(tiliScene, "今日免费练习次数", "免费练习次数", false);
                noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                    @Override
                    public void success() {
                        if(onSuccess != null){
                            onSuccess.success();
                        }
                    }

                    @Override
                    public void close() {
                        finish();
                    }
                });
                FloatShowUtil.ShowFC(fl_float, noTiliFloatView);
            }
            else{
                TiliManager.getInstance(this).cutTili(tiliScene);
                if(onSuccess != null){
                    onSuccess.success();
                }
            }
        }
    }

    /**
     * Every returned tile is added to listGrid but not to the layout; the caller attaches it. The
     * click listener is set only when a tile is first created, so pooled tiles keep the one they
     * already have.
     */
    private LccjCiyuView getGridViewFromPool() {
        LccjCiyuView view;
        if (listGridPool.size() > 0) {
            view = listGridPool.get(0);
            listGrid.add(view);
            listGridPool.remove(0);
        } else {
            view = new LccjCiyuView(this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCiyuView((LccjCiyuView) v);
                }
            });
            listGrid.add(view);
        }
        return view;
    }

    private void clickCiyuView(LccjCiyuView ciyuView) {
        // A tile that is already Selected ignores taps until it is freed from the answer line or
        // by reset.
        if (ciyuView.getGridStatus() != LccjCiyuView.LccjCiyuViewStatus.Normal) {
            return;
        }
        // The answer is redrawn and checked after each tap, but checkResult judges only once the
        // last tile is taken.
        ciyuView.setGridStatus(LccjCiyuView.LccjCiyuViewStatus.Selected);
        AnswerBean answerBean = new AnswerBean();
        answerBean.setCiyuView(ciyuView);
        answerBean.setWrong(false);
        listAnswer.add(answerBean);
        showUserAnswer();
        checkResult();
    }

    /**
     * Rebuilds tv_answer from listAnswer as one span per word, so each word can be tapped to take
     * it back and can be coloured by its wrong flag.
     */
    private void showUserAnswer() {
        String strAnswers = "";
        for (AnswerBean answerBean : listAnswer) {
            strAnswers += answerBean.getCiyuView().getText() + " ";
        }
        SpannableString spannableString = new SpannableString(strAnswers);
        int indexFrom = 0;
        for (AnswerBean answerBean : listAnswer) {
            // Each span covers the word plus its trailing space. For the words "我们" and "好" the
            // text is "我们 好 ", and the spans cover [0,3) and [3,5).
            int indexTo = answerBean.getCiyuView().getText().toString().length() + " ".length() + indexFrom;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A right answer stays as it is while the next level loads.
                    if (iv_res_right.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Taking a word back frees its tile, drops it from the answer and clears both
                    // result marks, so a wrong answer can be edited in place.
                    answerBean.getCiyuView().setGridStatus(LccjCiyuView.LccjCiyuViewStatus.Normal);
                    listAnswer.remove(answerBean);
                    showUserAnswer();
                    iv_res_wrong.setVisibility(View.GONE);
                    iv_res_right.setVisibility(View.GONE);
                }
            }, indexFrom, indexTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new HtmlTextUtil.NoUnderlineSpan(), indexFrom, indexTo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(answerBean.isWrong() ? "#ff7800" : "#282828")),
                    indexFrom, indexTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            indexFrom = indexTo;
        }

        // The transparent highlight stops the tapped span being tinted on press.
        tv_answer.setHighlightColor(Color.TRANSPARENT);
        tv_answer.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        tv_answer.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void checkResult() {
        // 先检查词语全部选中了没有
        boolean isAllSelected = true;
        // With no tiles in listGrid the flag stays true.
        for (LccjCiyuView ciyuView : listGrid) {
            if (ciyuView.getGridStatus() != LccjCiyuView.LccjCiyuViewStatus.Selected) {
                isAllSelected = false;
                break;
            }
        }
        if (isAllSelected) {  // 检查最终答案
            String userAnswerString = "";
            for (AnswerBean answerBean : listAnswer) {
                // The built string ends with a space, for example "a b c " for tiles a, b and c.
                userAnswerString += answerBean.getCiyuView().getText() + " ";
            }
            try {
                boolean isRight = false;
                for (int i = 0; i < arrRightAnswers.length(); i++) {
                    String acceptedAnswer = arrRightAnswers.get(i) + "";
                    // An accepted answer counts when it begins with the built string. "a b c "
                    // matches "a b c ." but not "a b c.", because of the trailing space.
                    if (acceptedAnswer.startsWith(userAnswerString)) {
                        isRight = true;
                        break;
                    }
                }

                if (isRight) {
                    for (AnswerBean answerBean : listAnswer) {
                        answerBean.setWrong(false);
                    }
                    showUserAnswer();
                    iv_res_right.setVisibility(View.VISIBLE);
                    upDateUserLevel();
                } else {
                    // For a wrong answer each word is compared with the same position in the first
                    // accepted answer, after one trailing ASCII punctuation character is removed.
                    String rightAnswer = (String) arrRightAnswers.get(0);
                    String lastChar = rightAnswer.substring(rightAnswer.length() - 1);
                    Pattern pattern = Pattern.compile("\\p{Punct}");
                    Matcher matcher = pattern.matcher(lastChar);
                    if (matcher.find()) {
                        rightAnswer = rightAnswer.substring(0, rightAnswer.length() - 1);
                    }

                    String[] arrRightAnswer = rightAnswer.split(" ");
                    // Words are marked only when the counts match. With "x y." as the first
                    // answer, the parts are "x" and "y", so a picked order y, x marks both words
                    // orange. Otherwise the flags stay false as set on tapping.
                    if (listAnswer.size() == arrRightAnswer.length) {
                        for (int i = 0; i < listAnswer.size(); i++) {
                            if (listAnswer.get(i).getCiyuView().getText().equals(arrRightAnswer[i])) {
                                listAnswer.get(i).setWrong(false);
                            } else {
                                listAnswer.get(i).setWrong(true);
                            }
                        }
                    }
                    showUserAnswer();
                    iv_res_wrong.setVisibility(View.VISIBLE);

                }
            } catch (JSONException e) {
            }
        }
    }


    /**
     * 加载下一关的答案
     */
    public void queryNextLevel() {
        String url = "https://app.quizserver.example//miniapp/zcxl/zcxl.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "queryLccjNext");

        // Status 0 loads a level, 100 means every level is done, and any other status goes to the
        // shared error handler. A network failure is told with a toast.
        HttpUtil.getInstance().postFormRequest(LccjActivity.this, url, params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonres = new JSONObject(result);
                        {
                            int status = JsonUtil.getIntInJson(jsonres, "status", -1);
                            if (status == 0) {
                                // Before building the new level, the current tiles leave the
                                // layout and return to the pool, and the old answer is dropped.
                                for (LccjCiyuView ciyuView : listGrid) {
                                    ll_ciyus.removeView(ciyuView);
                                    listGridPool.add(ciyuView);
                                }
                                listGrid.clear();
                                listAnswer.clear();

                                level = JsonUtil.getStringInJson(jsonres, "lv", "");
                                tv_txh.setText(level);
                                // The words arrive URL-encoded in one comma-separated string, and
                                // each part becomes one tile.
                                String strCiyus = URLDecoder.decode(JsonUtil.getStringInJson(jsonres, "ciyus", ""));
                                arrRightAnswers = JsonUtil.getJSONArrayInJson(jsonres, "answers");

                                String[] arrCiyus = strCiyus.split(",");
                                // A trailing ASCII punctuation character of the first answer is
                                // split off. "a b c." gives the placeholder "a b c" and the mark
                                // "."; without one, the mark is empty and the placeholder is the
                                // whole answer.
                                String rightAnswer = (String) arrRightAnswers.get(0);
                                String biaodian = rightAnswer.substring(rightAnswer.length() - 1);
                                Pattern pattern = Pattern.compile("\\p{Punct}");
                                Matcher matcher = pattern.matcher(biaodian);
                                if (matcher.find()) {
                                    rightAnswer = rightAnswer.substring(0, rightAnswer.length() - 1);
                                } else {
                                    biaodian = "";
                                }

                                // Every tile fills the width of ll_ciyus and is 44dp tall.
                                int gridSize = ScreenUtils.dp2px(LccjActivity.this, 44);
                                for (String strCiyu : arrCiyus) {
                                    LccjCiyuView view = getGridViewFromPool();
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gridSize);
                                    ll_ciyus.addView(view, layoutParams);
                                    view.setText(strCiyu);
                                    // Status is reset to Normal because a tile from the pool may
                                    // still be Selected from the previous level.
                                    view.setGridStatus(LccjCiyuView.LccjCiyuViewStatus.Normal);
                                }
                                tv_answer.setText("");
                                tv_answer_holder.setText(rightAnswer);
                                tv_biaodian.setText(biaodian);

                                // The hint panel holds the full first answer, punctuation
                                // included, and stays hidden until clickTishi spends a hint.
                                tv_tips.setText((String) arrRightAnswers.get(0));
                                fl_tips.setVisibility(View.INVISIBLE);
                                iv_res_right.setVisibility(View.GONE);
                                iv_res_wrong.setVisibility(View.GONE);
                            } else if (status == 100) {
                               DialogUtil.getInstance().showAlert(LccjActivity.this, "恭喜你", "已经完成所有题目，请去挑战其他模式吧!",
                                       "返回首页", new IOnBtnClick() {
                                           @Override
                                           public void onClick(Object... args) {
                                               // Only the button index 0 closes the screen; any
                                               // other value, or no argument, leaves it open.
                                               if(args != null && args.length > 0 && (int)args[0] == 0){
                                                   finish();
                                               }
                                           }
                                       });
                            } else {
                                RequestFailStausUtil.handlerRequestErrorStatus(LccjActivity.this,result);
                            }
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }

    /**
     * Sends the solved level with mtype "lccj". Only a status of 0 moves on to the next level, so
     * on any other status or a network failure the right mark stays and no practice use is spent.
     */
    private void upDateUserLevel(){
        String url = "https://app.quizserver.example//miniapp/zcxl/zcxl.ashx";
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "updateUserLevel");
        params.put("level", level);
        params.put("mtype","lccj");
        HttpUtil.getInstance().postFormRequest(LccjActivity.this, url, params, "",
                new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        JSONObject jsonres = new JSONObject(result);
                        {
                            int status = JsonUtil.getIntInJson(jsonres, "status", -1);
                            if (status == 0) {
                                // The next step waits 1000 ms, during which the right mark stays
                                // on screen. If no practice use is left, cutTili shows the refill
                                // float instead of loading.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        cutTili(new IOnSuccess() {
                                            @Override
                                            public void success() {
                                                queryNextLevel();
                                            }
                                        });
                                    }
                                }, 1000);
                            }
                            else{
                                RequestFailStausUtil.handlerRequestErrorStatus(LccjActivity.this,result);
                            }
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }
                });
    }

    @Override
    protected void onPageViewClick(View v) {
        // The click is dropped when mAntiShake.check(v) returns true.
        if(mAntiShake.check(v))
            return;
        int id = v.getId();
        if(id == R.id.iv_back){
            finish();
        }
        else if(id == R.id.btn_tishi){
            clickTishi();
        }
        else if(id == R.id.btn_close_tips){
            // Hides the hint panel without giving the hint use back.
            fl_tips.setVisibility(View.INVISIBLE);
        }
        else if(id == R.id.btn_reset){
            reset();
        }
    }

    /**
     * Spends one hint use and reveals the answer panel. When none remain, the float is shown, and
     * on success the scene is cleared in TiliManager and the method runs again so the check
     * repeats. Closing the float shows nothing.
     */
    private void clickTishi(){
        if(TiliManager.getInstance(this).hasTili(tishiScene) == false){
            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(this);
            noTiliFloatView.setTiliScene(tishiScene, "今日免费提示次数", "免费提示次数", false);
            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    TiliManager.getInstance(LccjActivity.this).clearTili(tishiScene);
                    clickTishi();
                }

                @Override
                public void close() {
                }
            });
            FloatShowUtil.ShowFC(fl_float, noTiliFloatView);
        }
        else{
            TiliManager.getInstance(this).cutTili(tishiScene);
            refreshTishi();
            fl_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Frees every tile and clears the answer and result marks. The level, the pool and the use
     * counts are left unchanged.
     */
    private void reset(){
        for(LccjCiyuView ciyuView : listGrid){
            ciyuView.setGridStatus(LccjCiyuView.LccjCiyuViewStatus.Normal);
        }
        listAnswer.clear();
        tv_answer.setText("");
        iv_res_right.setVisibility(View.GONE);
        iv_res_wrong.setVisibility(View.GONE);
    }

    /**
     * Pairs a tapped tile with a flag that showUserAnswer renders as orange text when set.
     */
    public class AnswerBean {
        private LccjCiyuView ciyuView;
        private boolean isWrong;

        public LccjCiyuView getCiyuView() {
            return ciyuView;
        }

        public void setCiyuView(LccjCiyuView ciyuView) {
            this.ciyuView = ciyuView;
        }

        public boolean isWrong() {
            return isWrong;
        }

        public void setWrong(boolean wrong) {
            isWrong = wrong;
        }
    }

}
