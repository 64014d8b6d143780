/*
 * Shows the entries of one set, fetched from the server by setid, as two horizontal lists that
 * share one List<SzBean>: a strip of word tiles and a paging strip of cards. Selection runs
 * through SelectWord, which records the current index, moves the selected flag onto one bean and
 * scrolls the strip. Taps on a tile and picks from the SelectWordView popup also jump the cards.
 * Swiping the cards calls SelectWord without that jump, so the two lists don't drive each other in
 * a loop. The intent extras setid, setname, setxh and default_word decide what is loaded, how the
 * popup is labelled and which word starts selected.
 */
package com.lz.localgamezcxl.activity.Sz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.activity.Sz.SelectWordFloat.SelectWordView;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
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

public class SzInfoActivity extends BaseActivity {

    private RecyclerView recyclerview_words;//字词缩略列表
    private SzInfoWordAdapter mAdapter_words;

    private RecyclerView recyclerview_cards;//字词信息卡片列表
    private SzInfoCardAdapter mAdapter_cards;

    private List<SzBean> mListData;

    /**
     * Index of the selected entry, -1 until the list loads. SelectWord uses it to ignore repeat
     * selections, and the card scroll listener compares against it so it reacts only to a real
     * page change.
     */
    private int mIntCurrentPositon = -1;

    private String setxh,setid,setname,defaultSelectWord;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sz_info);
        initView();
    }

    private void initView(){

        //隐藏系统UI
        ScreenUtils.hideSystemUI(this);
        //设置状态栏透明
        StatusBarUtils.setTranslucentStatusBar(this);
        //设置状态栏字体颜色
        StatusBarUtils.setStatusBarFontColor(this, true);

        Intent intent = getIntent();
        setxh = intent.getStringExtra("setxh");
        setid = intent.getStringExtra("setid");
        setname = intent.getStringExtra("setname");
        defaultSelectWord = intent.getStringExtra("default_word");
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_select_word).setOnClickListener(mClickListener);

        // Sends the request for setid. Its success callback fills mListData, the list both
        // adapters below are given, and then refreshes them.
        querySzList();


        //两个recyclerview
        // 字词缩略列表
        recyclerview_words = findViewById(R.id.recyclerview_words);
        recyclerview_words.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The same list instance goes to both adapters, so clearing and refilling it in
        // querySzList updates the strip and the cards together.
        mListData = new ArrayList<>();
        mAdapter_words = new SzInfoWordAdapter(this, R.layout.item_sz_info_word, mListData);
        recyclerview_words.setAdapter(mAdapter_words);
        //OverScrollDecoratorHelper 越界滑动效果
        OverScrollDecoratorHelper.setUpOverScroll(recyclerview_words, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mAdapter_words.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SelectWord(position, true);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });


        //字词信息卡片
        recyclerview_cards = findViewById(R.id.recyclerview_cards);
        recyclerview_cards.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter_cards = new SzInfoCardAdapter(this, R.layout.item_sz_info_card, mListData);
        recyclerview_cards.setAdapter(mAdapter_cards);
        // PagerSnapHelper settles each fling on a single card, and the scroll listener asks it
        // which card is snapped to learn the current page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview_cards);
        //OverScrollDecoratorHelper 越界滑动效果
        OverScrollDecoratorHelper.setUpOverScroll(recyclerview_cards, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        //OnScrollListener--监听滑动事件
        recyclerview_cards.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (view != null) {
                    int position = recyclerView.getLayoutManager().getPosition(view);
                    // Passing false skips scrolling the cards to the position they are already
                    // showing while the user swipes.
                    if (mIntCurrentPositon != position && position >= 0) {
                        SelectWord(position, false);
                    }
                }
            }
        });
    }

    /**
     * 点击字词事件
     */
    private void SelectWord(int position, boolean bl_sync) {

        // Re-selecting the current index does nothing, which also stops the card listener from
        // repeating the work on every scroll frame. bl_sync is true for taps and popup picks,
        // where the cards must follow. Swipes pass false because the cards are already there.
        if (mIntCurrentPositon == position) return;
        mIntCurrentPositon = position;

        //列表中全部取消select
        for (SzBean bean : mListData) {
            // Clearing every flag first keeps the strip from showing more than one highlighted
            // tile after it is rebound. The get(position) that follows throws if position is
            // outside the list.
            bean.setSelected(false);
        }
        //缩略列表滑动选中card
        recyclerview_words.smoothScrollToPosition(position);
        //当前card为select状态
        mListData.get(position).setSelected(true);
        //页面刷新
        mAdapter_words.notifyDataSetChanged();
        //同步滚动卡片列表
        if (bl_sync)
            recyclerview_cards.scrollToPosition(position);
    }

    /**
     * 获取此课的字词
     */
    public void querySzList(){
        // Form fields for the request. setid comes from the intent extra and is null when that
        // extra was absent.
        HashMap<String,String> map=new HashMap<>();
        map.put("action","querySzList");
        map.put("setid",setid);
        HttpUtil.getInstance().postFormRequest(this, "https://api.example//miniapp/zcxl/zcxl.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result)throws Exception {

                // An empty body is dropped without any message, and the lists keep their current
                // contents.
                if(TextUtils.isEmpty(result)) return;

                JSONObject jsonObject=new JSONObject(result);
                // Only status 0 counts as success. getIntInJson is given -1 as its fallback, so
                // any other status, including that fallback, goes to RequestFailStausUtil with the
                // raw body.
                if(JsonUtil.getIntInJson(jsonObject,"status",-1)==0){
                    JSONArray array= JsonUtil.getJSONArrayInJson(jsonObject,"items");
                    // A success with a missing or empty items array leaves the lists untouched.
                    if(array!=null&&array.length()>0){
                        // Gson maps each item's keys onto the SzBean fields by name. Values stay
                        // encoded until the getters decode them.
                        List<SzBean> list=mGson.fromJson(array.toString(), new TypeToken<List<SzBean>>(){}.getType());
                        if(list.size()>0)
                            list.get(0).setSelected(true);
                        // Index 0 is pre-selected directly rather than through SelectWord, so the
                        // tracker is set by hand to match the flag.
                        mIntCurrentPositon=0;
                        mListData.clear();
                        mListData.addAll(list);
                        mAdapter_words.notifyDataSetChanged();
                        // The card adapter receives the count before rebinding, so every card
                        // shows the new total.
                        mAdapter_cards.setTotal(mListData.size());
                        mAdapter_cards.notifyDataSetChanged();
                        recyclerview_words.setVisibility(View.VISIBLE);
                        recyclerview_cards.setVisibility(View.VISIBLE);

                        //是否默认选中哪个词语
                        if(!TextUtils.isEmpty(defaultSelectWord)){
                            // Matching uses the decoded word, and every match calls SelectWord, so
                            // with duplicates the last match wins. If entries 2 and 5 both equal
                            // the extra, 5 ends selected. A match at index 0 is already current
                            // and returns early.
                            for(int i=0;i<mListData.size();i++){
                                if(mListData.get(i).getWord().equals(defaultSelectWord)){
                                    SelectWord(i, true);
                                }
                            }
                        }
                    }
                }else{
                    //状态异常提示
                    RequestFailStausUtil.handlerRequestErrorStatus(SzInfoActivity.this, result);
                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // Only a toast is shown. The lists keep their previous contents, and this callback
                // does not retry.
                ToastUtils.showShortToast("网络异常，请检查当前网络");
            }
        });
    }

    @Override
    protected void onPageViewClick(View view) {
        // A true result from mAntiShake.check drops the click before either action runs.
        if (mAntiShake.check(view)) return;
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_select_word:
                // The popup gets the same list object, so the indices it reports line up with both
                // adapters.
                SelectWordView selectWordView = new SelectWordView(this, mListData);
                selectWordView.setTitle(setname);
                // setxh is wrapped in a label; for example, "3" becomes "第3课".
                selectWordView.setXh("第"+setxh+"课");
                selectWordView.setOnSelectChanged(new SelectWordView.IOnSelectChanged() {
                    @Override
                    public void selectedItem(int selectedIndex, SzBean szBean) {
                        // The strip scroll is repeated here because SelectWord returns early, and
                        // skips its own scroll, when the picked index is already current.
                        SelectWord(selectedIndex, true);
                        recyclerview_words.smoothScrollToPosition(selectedIndex);
                    }
                });
                // Passes the popup view, together with the fl_float container, to
                // FloatShowUtil.ShowFC for display.
                FloatShowUtil.ShowFC(findViewById(R.id.fl_float), selectWordView);
                break;
        }
    }
}
