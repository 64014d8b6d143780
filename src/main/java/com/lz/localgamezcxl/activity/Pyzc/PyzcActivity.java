/*
 * Runs a word-filling puzzle screen. It fetches a level of up to four words from the server, shows
 * each word in one of four word views, and builds a shuffled keyboard from the words' characters
 * plus extra characters from the response. The word-view delegate tracks which word and grid the
 * player is filling. The keyboard delegate fills that grid and colors the word's strip once the
 * word is full. When every grid is filled, the level is either reported as passed or its wrong
 * grids are reset after a second. Reporting a pass deducts a practice use through cutTili and then
 * calls queryNextLevel, so loading, answering and reporting run as a loop.
 */
package com.lz.localgamezcxl.activity.Pyzc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.lz.localgamezcxl.view.FitSizeView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拼音找词
 */
public class PyzcActivity extends BaseActivity {
    /**
     * Scene key passed to TiliManager for practice uses; cutTili deducts one each time a level is
     * reported as passed.
     */
    private String tiliScene = "tl_pyzc";
    /**
     * Scene key for hint uses, checked by refreshTishi and deducted by clickTishi, separately from
     * practice uses.
     */
    private String tishiScene = "ts_pyzc";
    private TextView tv_txh;
    /**
     * Level id taken from the "lv" field of the last loaded level and sent back unchanged by
     * upDateUserLevel; null until a level has loaded.
     */
    private String level;
    /**
     * Result strips paired by index with ciyuView_0..3: "#d0ecea" while the word is unsolved,
     * "#38b5ab" when the filled word checks correct, "#ff986f" when it does not.
     */
    private FitSizeView v_res_0;
    private FitSizeView v_res_1;
    private FitSizeView v_res_2;
    private FitSizeView v_res_3;
    /**
     * The four word slots; any slot beyond the number of words in the response is hidden with GONE
     * but still takes part in the board-wide checks.
     */
    private PyzcCiyuView ciyuView_0,ciyuView_1,ciyuView_2,ciyuView_3;

    private PyzcKeyBoardView keyBoardV;
    /**
     * Set only by the grid-click delegate and cleared after a passed level; while it is null, key
     * presses and hint requests do nothing.
     */
    private PyzcCiyuView curCiyuView = null;
    /**
     * Grid that receives the next key pressed on the keyboard.
     */
    private PyzcWordView curSelctedWordView = null;

    /**
     * Marker that is visible only when no hint uses remain.
     */
    private ImageView iv_tishi_sp;
    /**
     * Container that hosts the NoTiliFloatView panels shown when uses run out.
     */
    private FrameLayout fl_float;

    /**
     * Hint panel that shows the current word's text; it is hidden at start, on every new level and
     * by its close button.
     */
    private FrameLayout   fl_tips;
    private TextView      tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pyzc);

        initView();
    }

    /**
     * Binds the views, installs one shared delegate on all four word views and a delegate on the
     * keyboard, then requests the first level last.
     */
    private void initView(){
        ScreenUtils.hideSystemUI(this);

        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this,true);

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_tishi).setOnClickListener(mClickListener);
        findViewById(R.id.btn_close_tips).setOnClickListener(mClickListener);

        tv_txh = findViewById(R.id.tv_txh);
        iv_tishi_sp = findViewById(R.id.iv_tishi_sp);

        fl_tips   = findViewById(R.id.fl_tips);
        tv_tips   = findViewById(R.id.tv_tips);
        fl_tips.setVisibility(View.INVISIBLE);

        v_res_0 = findViewById(R.id.v_res_0);
        v_res_1 = findViewById(R.id.v_res_1);
        v_res_2 = findViewById(R.id.v_res_2);
        v_res_3 = findViewById(R.id.v_res_3);

        ciyuView_0 = findViewById(R.id.ciyuView_0);
        ciyuView_1 = findViewById(R.id.ciyuView_1);
        ciyuView_2 = findViewById(R.id.ciyuView_2);
        ciyuView_3 = findViewById(R.id.ciyuView_3);

        PyzcCiyuView.PyzcCiyuViewDelegate ciyuDelegate =
                new PyzcCiyuView.PyzcCiyuViewDelegate() {
                    @Override
                    public void clickGrid(PyzcCiyuView ciyuView, PyzcWordView wordView) {
                        curCiyuView = ciyuView;
                        // Only a grid still in the Selected state goes back to Normal; a grid that
                        // already holds a key keeps its status when focus moves away.
                        if(curSelctedWordView != null
                                && curSelctedWordView.getGridStatus()==PyzcWordView.PyzcWordViewStatus.Selected){
                            //取消选中
                            curSelctedWordView.setGridStatus(PyzcWordView.PyzcWordViewStatus.Normal);
                        }
                        curSelctedWordView = wordView;
                        // The strip is highlighted only for a word that is not completely filled.
                        // This way, tapping a grid of a full word does not overwrite its correct
                        // or wrong color.
                        if(ciyuView.getCiyuStatus()== PyzcCiyuView.PyzcCiyuViewStatus.UnFillAll){
                            if(ciyuView == ciyuView_0){
                                v_res_0.setBackgroundColor(Color.parseColor("#d0ecea"));
                            }else if(ciyuView == ciyuView_1){
                                v_res_1.setBackgroundColor(Color.parseColor("#d0ecea"));
                            }else if(ciyuView == ciyuView_2){
                                v_res_2.setBackgroundColor(Color.parseColor("#d0ecea"));
                            }else if(ciyuView == ciyuView_3){
                                v_res_3.setBackgroundColor(Color.parseColor("#d0ecea"));
                            }
                        }
                    }
                };
        ciyuView_0.setDelegate(ciyuDelegate);
        ciyuView_1.setDelegate(ciyuDelegate);
        ciyuView_2.setDelegate(ciyuDelegate);
        ciyuView_3.setDelegate(ciyuDelegate);

        keyBoardV = findViewById(R.id.keyBoardV);
        keyBoardV.setDelegate(new PyzcKeyBoardView.PyzcKeyBoardViewDelegate() {
            @Override
            public void clickGridV(PyzcKeyView keyView) {
                // A solved board has no word selected until the next level is shown.
                if(curCiyuView == null){
                    return;
                }
                if(curSelctedWordView != null){
                    curSelctedWordView.setKeyView(keyView);
                }

                // When the current word has no Normal grid left, it is checked and its strip is
                // colored. Otherwise the code falls through and focus moves to the next empty
                // grid.
                if(curCiyuView.hasNormalGrid()==false){
                    boolean checkR = curCiyuView.checkResult();
                    if(curCiyuView == ciyuView_0){
                        v_res_0.setBackgroundColor(Color.parseColor(checkR?"#38b5ab":"#ff986f"));
                    }else if(curCiyuView == ciyuView_1){
                        v_res_1.setBackgroundColor(Color.parseColor(checkR?"#38b5ab":"#ff986f"));
                    }else if(curCiyuView == ciyuView_2){
                        v_res_2.setBackgroundColor(Color.parseColor(checkR?"#38b5ab":"#ff986f"));
                    }else if(curCiyuView == ciyuView_3){
                        v_res_3.setBackgroundColor(Color.parseColor(checkR?"#38b5ab":"#ff986f"));
                    }

                    // The board-wide check runs only when none of the four views has a Normal grid
                    // left.
                    if(hasNormalGrid() == false){
                        boolean check_0 = ciyuView_0.checkResult();
                        boolean check_1 = ciyuView_1.checkResult();
                        boolean check_2 = ciyuView_2.checkResult();
                        boolean check_3 = ciyuView_3.checkResult();
                        // All four views must check true. For example, three correct words and one
                        // wrong word take the else branch, which resets the wrong grids.
                        if(check_0==true
                                && check_1==true
                                && check_2==true
                                && check_3==true){
                            //提交
                            upDateUserLevel();
                            // Clearing both references stops key presses from editing the solved
                            // board during upDateUserLevel's request and its one-second delay.
                            curCiyuView = null;
                            curSelctedWordView = null;
                        }else{
                            // After 1000 ms, resetAllWrongGrid runs on all four views, so the
                            // wrong colors stay visible briefly. Focus then returns to the first
                            // empty grid.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ciyuView_3.resetAllWrongGrid();
                                    ciyuView_2.resetAllWrongGrid();
                                    ciyuView_1.resetAllWrongGrid();
                                    ciyuView_0.resetAllWrongGrid();
                                    selectFirstNormalGrid();
                                }
                            },1000);
                        }
                        // Returning here skips the trailing selectFirstNormalGrid, because focus
                        // is set later by the delayed reset or by the next level.
                        return;
                    }
                }
                selectFirstNormalGrid();
            }
        });

        fl_float   = findViewById(R.id.fl_float);

        //获取下一组数据
        queryNextLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshTishi();
    }

    /**
     * Called from onResume and after each hint, so the marker follows the hint scene's remaining
     * uses.
     */
    private void refreshTishi(){
        if(TiliManager.getInstance(this).hasTili(tishiScene)){
            iv_tishi_sp.setVisibility(View.GONE);
        }else{
            iv_tishi_sp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The remaining count is checked before one practice use is deducted. For example, with one
     * use left, finishing a level uses it up and loads the next level. With none left the panel is
     * shown; the callback then runs only if the panel reports success, and closing the panel ends
     * the activity.
     */
    private void cutTili(final IOnSuccess onSuccess){
        if(TiliManager.getInstance(this).hasTili(tiliScene)==false){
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
            FloatShowUtil.ShowFC(fl_float,noTiliFloatView);
            return;
        }
        TiliManager.getInstance(this).cutTili(tiliScene);
        if(onSuccess != null){
            onSuccess.success();
        }
    }

    /**
     * Posts action queryPyzcNext. Status 0 loads a level. Status 100 means every level is done,
     * and a dialog offers to leave. Any other status is passed to RequestFailStausUtil.
     */
    public void queryNextLevel(){
        HashMap<String, String> map = new HashMap<>();
        map.put("action","queryPyzcNext");
        HttpUtil.getInstance().postFormRequest(this,
                "https://app.wordgame.example//miniapp/zcxl/zcxl.ashx",
                map,"",new HttpUtil.DataCallBack(){
                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // An empty body, or a missing or empty items array, leaves the current
                        // board as it is.
                        if (TextUtils.isEmpty(result)) return;

                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if(status == 0){
                            JSONArray items = JsonUtil.getJSONArrayInJson(jsonObject,"items");
                            if(items==null || items.length()<=0)return;

                            // Each element of items becomes one CiYuBean, and its word fills one
                            // view in order.
                            List<CiYuBean> beans = mGson.fromJson(items.toString(),
                                    new TypeToken<List<CiYuBean>>(){}.getType());

                            level = JsonUtil.getStringInJson(jsonObject,"lv","");
                            String grx = JsonUtil.getStringInJson(jsonObject,"grx","");

                            tv_txh.setText(level);
                            // Resetting all four strips to the in-progress color clears the colors
                            // from the previous level.
                            int color = Color.parseColor("#d0ecea");
                            v_res_0.setBackgroundColor(color);
                            v_res_1.setBackgroundColor(color);
                            v_res_2.setBackgroundColor(color);
                            v_res_3.setBackgroundColor(color);

                            // With three beans, for example, views 0 to 2 receive words and view 3
                            // is hidden.
                            if(beans.size()>0){
                                ciyuView_0.setCiYuBean(beans.get(0));
                                ciyuView_0.setVisibility(View.VISIBLE);
                            }else
                                ciyuView_0.setVisibility(View.GONE);

                            if(beans.size()>1){
                                ciyuView_1.setCiYuBean(beans.get(1));
                                ciyuView_1.setVisibility(View.VISIBLE);
                            }else
                                ciyuView_1.setVisibility(View.GONE);

                            if(beans.size()>2){
                                ciyuView_2.setCiYuBean(beans.get(2));
                                ciyuView_2.setVisibility(View.VISIBLE);
                            }else
                                ciyuView_2.setVisibility(View.GONE);

                            if(beans.size()>3){
                                ciyuView_3.setCiYuBean(beans.get(3));
                                ciyuView_3.setVisibility(View.VISIBLE);
                            }else
                                ciyuView_3.setVisibility(View.GONE);


                            // curCiyuView is null at first and after a passed level, so this
                            // normally starts the scan at ciyuView_0.
                            selectFirstNormalGrid();

                            // Every character of every word becomes one key. For example, words
                            // "天地" and "日月" with grx decoding to "山水" give six keys, shuffled
                            // below.
                            List<String> words = new ArrayList<>();
                            for (CiYuBean bean:beans) {
                                char[] zis = bean.getCiyu().toCharArray();
                                for (char zi:zis) {
                                    words.add(zi + "");
                                }
                            }

                            //干扰字
                            if(TextUtils.isEmpty(grx)==false){
                                // grx is URL-decoded before it is split. Its characters are extra
                                // keys that appear in no word.
                                char[] grxs = URLDecoder.decode(grx).toCharArray();
                                for(char val:grxs){
                                    words.add(val + "");
                                }
                            }

                            // Shuffling mixes the distractor keys in with the word characters, so
                            // key order does not give away word order.
                            Collections.shuffle(words);
                            keyBoardV.setListWords(words);
                            fl_tips.setVisibility(View.INVISIBLE);
                        }else if(status == 100){
                            //所有题目已经做完了
                            DialogUtil.getInstance().showAlert(PyzcActivity.this,"恭喜你",
                                    "已经完成所有题目，请去挑战其他模式吧!", "返回首页",
                                    new IOnBtnClick() {
                                        @Override
                                        public void onClick(Object... data) {
                                            // Closes the activity only when the dialog passes back
                                            // a first value of 0; any other result keeps the
                                            // screen open.
                                            if(data!=null && data.length>0 && (Integer)data[0]==0){
                                                finish();
                                            }
                                        }
                                    });
                        }else{
                            RequestFailStausUtil.handlerRequestErrorStatus(PyzcActivity.this,result);
                        }
                    }
                });
    }

    /**
     * Reports the current level id under mtype pyzc. On status 0 it waits one second, deducts a
     * practice use through cutTili, and then loads the next level. A network failure shows a toast
     * and leaves the solved board with nothing selected.
     */
    private void upDateUserLevel(){
        HashMap<String, String> map = new HashMap<>();
        map.put("action","updateUserLevel");
        // level comes from the last successful queryNextLevel response.
        map.put("level",level);
        map.put("mtype","pyzc");
        HttpUtil.getInstance().postFormRequest(this,
                "https://app.wordgame.example//miniapp/zcxl/zcxl.ashx",
                map,"",new HttpUtil.DataCallBack(){
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        ToastUtils.showShortToast("网络异常，请检查当前网络");
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        if (TextUtils.isEmpty(result)) return;

                        JSONObject jsonObject = new JSONObject(result);
                        int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                        if(status == 0){
                            //答题成功
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // queryNextLevel runs only if cutTili succeeds, either
                                    // directly or after the out-of-uses panel reports success.
                                    cutTili(new IOnSuccess() {
                                        @Override
                                        public void success() {
                                            queryNextLevel();
                                        }
                                    });
                                }
                            },1000);
                        }else{
                            RequestFailStausUtil.handlerRequestErrorStatus(PyzcActivity.this,result);
                        }
                    }
                });
    }

    /**
     * True if any of the four views, hidden ones included, still has a grid in Normal state.
     */
    public boolean hasNormalGrid(){
        if(ciyuView_0.hasNormalGrid()
                || ciyuView_1.hasNormalGrid()
                || ciyuView_2.hasNormalGrid()
                || ciyuView_3.hasNormalGrid()){
            return true;
        }
        return false;
    }
    /**
     * Prefers an empty grid in the current word. Otherwise it scans views 0 to 3 and selects the
     * first empty grid it finds. For example, if the current word and view 0 are full but view 1
     * has an empty grid, view 1 gets focus. If no grid is empty, nothing is selected.
     */
    public void selectFirstNormalGrid(){
        if(curCiyuView != null && curCiyuView.hasNormalGrid()){
            curCiyuView.selectFirstNormalGrid();
            return;
        }

        if(ciyuView_0.hasNormalGrid()){
            ciyuView_0.selectFirstNormalGrid();
            return;
        }

        if(ciyuView_1.hasNormalGrid()){
            ciyuView_1.selectFirstNormalGrid();
            return;
        }

        if(ciyuView_2.hasNormalGrid()){
            ciyuView_2.selectFirstNormalGrid();
            return;
        }

        if(ciyuView_3.hasNormalGrid()){
            ciyuView_3.selectFirstNormalGrid();
            return;
        }
    }

    @Override
    protected void onPageViewClick(View view) {
        // The anti-shake check drops repeated taps before they are dispatched.
        if(mAntiShake.check(view))return;

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_tishi:
                clickTishi();
                break;
            case R.id.btn_close_tips:
                fl_tips.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Does nothing without a current word. With no hint uses left, it opens the panel; when the
     * panel reports success, the hint scene is cleared through clearTili and the hint is tried
     * again. Otherwise it deducts one use, updates the marker and shows the whole current word in
     * the tips panel.
     */
    private void clickTishi(){
        if(curCiyuView == null)return;

        if(TiliManager.getInstance(this).hasTili(tishiScene)==false){
            NoTiliFloatView noTiliFloatView = new NoTiliFloatView(this);
            noTiliFloatView.setTiliScene(tishiScene, "今日免费提示次数", "免费提示次数", false);
            noTiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    TiliManager.getInstance(PyzcActivity.this)
                            .clearTili(tishiScene);
                    clickTishi();
                }
                @Override
                public void close() {
                }
            });
            FloatShowUtil.ShowFC(fl_float,noTiliFloatView);
            return;
        }
        // The use is deducted before the word is shown, and refreshTishi then reveals the marker
        // if that was the last use.
        TiliManager.getInstance(this).cutTili(tishiScene);
        refreshTishi();

        if(curCiyuView!=null){
            tv_tips.setText(curCiyuView.getCiYuBean().getCiyu());
            fl_tips.setVisibility(View.VISIBLE);
        }
    }
}
