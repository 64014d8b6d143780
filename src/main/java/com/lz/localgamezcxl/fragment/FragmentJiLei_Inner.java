/*
 * Shows the words of one chosen group as rows of two or three, and opens a practice or print
 * screen with them. A group reaches queryCiyuList either through selectGroup, which also fills the
 * title and description, or through setSelectGroup followed by onPageVisible. queryCiyuList posts
 * a form request whose callback parses "items" into CiYuBean words, packs them into CiYuRowBean
 * rows in mListData for the adapter, and keeps the raw JSON text in ciyuItems. The buttons pass
 * ciyuItems and mtype on to PrintActivity, or to a practice activity after a tili check. initView
 * must run before selectGroup or any reply, since both use the views, the list and the adapter it
 * creates.
 */
package com.lz.localgamezcxl.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.activity.Jyc.JycActivity;
import com.lz.localgamezcxl.activity.idiom.XrctkActivity;
import com.lz.localgamezcxl.activity.com.Print.PrintActivity;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.bean.CiYuGroupBean;
import com.lz.localgamezcxl.bean.CiYuRowBean;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.JsonUtil;
import com.lz.localgamezcxl.utils.RequestFailStausUtil;
import com.lz.localgamezcxl.utils.TiliManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentJiLei_Inner extends BaseFragmentJiLeiInner{

    private TextView tv_title;
    private TextView tv_des;
    private RecyclerView recyclerView;

    /**
     * Word type code: "xrc" and "lc" get fixed two-column rows and XrctkActivity, while "jyc" and
     * "fyc" get length-based rows and JycActivity.
     */
    private String mtype;
    /**
     * 当前所选的词语分组
     */
    private CiYuGroupBean mGroupBean;
    private List<CiYuRowBean> mListData;
    private FragmentJiLeiInnerAdapter mAdapter;

    /**
     * Tili scene used for the practice-count check; the constructor always replaces this default.
     */
    private String tiliScene = "tl_jyc";

    /**
     * Bound to the main looper, so the delayed reload in onPageVisible runs on the UI thread.
     */
    private Handler mHandler;
    private boolean isLoadingData;

    /**
     * Raw JSON text of the last loaded "items" array, or null after an empty reply; this exact
     * text is passed to the practice and print screens.
     */
    private String ciyuItems;

    public FragmentJiLei_Inner(String mtype, String tiliScene)
    {
        mHandler = new Handler(Looper.getMainLooper());
        this.mtype = mtype;
        this.tiliScene = tiliScene;
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_jilei_inner;
    }

    @Override
    protected void onPageVisible() {
        // The guard is needed because queryCiyuList reads mGroupBean.getGroupid() and would fail
        // with no group set; the reload runs 150 ms after the page becomes visible.
        if(mGroupBean != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryCiyuList();
                }
            }, 150);
        }
    }

    @Override
    protected void initView(View rootView) {
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_des = rootView.findViewById(R.id.tv_des);
        recyclerView = rootView.findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListData = new ArrayList<>();
        mAdapter = new FragmentJiLeiInnerAdapter(getContext(),R.layout.item_jilei_row,mListData);
        recyclerView.setAdapter(mAdapter);

        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        TextView btn_lianxi = rootView.findViewById(R.id.btn_lianxi);
        btn_lianxi.setOnClickListener(mClickListener);
        View btn_print = rootView.findViewById(R.id.btn_print);
        btn_print.setOnClickListener(mClickListener);

        // Only the button label changes here; the practice screen itself is chosen in startLianxi.
        if("xrc".equals(mtype) || "lc".equals(mtype))
        {
            btn_lianxi.setText("综合练习");
        }
    }

    /**
     * Stores the group without touching the views or loading words; the words load on the next
     * onPageVisible.
     */
    public void setSelectGroup(CiYuGroupBean cybean)
    {
        mGroupBean = cybean;
    }

    /**
     * 选择了某个分组
     */
    public void selectGroup(CiYuGroupBean cybean)
    {
        //设置分组标题
        tv_title.setText(cybean.getTitle());
        //显示隐藏介绍
        if(!TextUtils.isEmpty(cybean.getDes()))
        {
            tv_des.setText(cybean.getDes());
            tv_des.setVisibility(View.VISIBLE);
        }else{
            tv_des.setVisibility(View.GONE);
        }

        setSelectGroup(cybean);
        //查询单题列表
        queryCiyuList();
    }

    /**
     * 请求查询分组下的词语列表
     */
    public void queryCiyuList()
    {
        // A request made while one is in flight is dropped, not queued; when the reply comes, a
        // group chosen meanwhile is asked for then. The flag is reset on both success and failure.
        if(isLoadingData)return;
        isLoadingData = true;
        // Kept so each callback can tell whether the user picked another group while this request
        // was in flight.
        final CiYuGroupBean queryGroup = mGroupBean;
        HashMap<String,String> map = new HashMap<>();
        map.put("action","queryCiyuList");
        map.put("groupid",mGroupBean.getGroupid());

        HttpUtil.getInstance().postFormRequest(getContext(),"https://app.example//miniapp/zcxl/zcxl.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                isLoadingData = false;
                // A group chosen while this request was in flight was dropped above, so its words
                // are asked for now instead.
                if(queryGroup != mGroupBean){
                    queryCiyuList();
                    return;
                }
                // An empty reply leaves the current list and ciyuItems unchanged.
                if(TextUtils.isEmpty(result))return;
                JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as -1 and so goes to the error branch.
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);
                if (status == 0) {
                    //处理数据
                    JSONArray itemsArray = JsonUtil.getJSONArrayInJson(jsonObject,"items");
                    // An empty or missing "items" clears the list and ciyuItems, so no words of the
                    // previous group are shown, practised or printed under this group.
                    if(itemsArray == null || itemsArray.length() <=0 ){
                        ciyuItems = null;
                        mListData.clear();
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    ciyuItems = itemsArray.toString();


                    //词语列表
                    List<CiYuBean> listCiyu = mGson.fromJson(itemsArray.toString(), new TypeToken<List<CiYuBean>>() {
                    }.getType());


                    mListData.clear();

                    CiYuRowBean cybeanRow = null;

                    // lastColCount stays 0 only before the first word, so the row-break check
                    // below is skipped for that word.
                    int lastWordLength = 0;
                    int lastColCount = 0;

                    for(CiYuBean item : listCiyu)
                    {
                        // Words longer than five characters get two columns, others three; a
                        // four-character word gives col 3, a six-character word col 2.
                        int col = (item.getCiyu().length() > 5)?2:3;

                        // In length-based layouts a change of word length always starts a new row,
                        // so each row holds words of one length.
                        boolean isNewLenRow = item.getCiyu().length()!=lastWordLength;

                        // These types override both rules: always two columns and no break on
                        // length, so rows break only when full.
                        if("xrc".equals(mtype) || "lc".equals(mtype))
                        {
                            col = 2;
                            isNewLenRow = false;
                        }


                        if(cybeanRow == null)
                        {
                            cybeanRow = new CiYuRowBean();
                            cybeanRow.setCol(col);
                        }

                        //处理新的行
                        if(lastColCount > 0)
                        {
                            // Trace for "jyc" with lengths 2,2,2,2,4: the first three fill a
                            // 3-column row; the fourth finds it full and flushes it; the fifth
                            // changes length and flushes [fourth]. This gives rows [1,2,3], [4],
                            // [5] once the last row is added below.
                            if(cybeanRow.getListCiyu().size() == cybeanRow.getCol() || col != lastColCount || isNewLenRow)
                            {
                                //要创建新的行了
                                mListData.add(cybeanRow);

                                cybeanRow = new CiYuRowBean();
                                cybeanRow.setCol(col);
                            }
                        }

                        lastWordLength = item.getCiyu().length();
                        cybeanRow.addCiYu(item);

                        lastColCount = col;
                    }

                    // The loop adds a row only when it starts the next one, so the last row is
                    // added here.
                    if(cybeanRow.getListCiyu().size() > 0)
                    {
                        mListData.add(cybeanRow);
                    }

                    mAdapter.notifyDataSetChanged();
                    // Brings the view back to the top so a new group does not open at the old
                    // scroll position.
                    recyclerView.smoothScrollToPosition(0);

                } else {
                    // Any non-zero status is handed, with the raw reply, to the shared error
                    // handler; the list is left as it was.
                    RequestFailStausUtil.handlerRequestErrorStatus(getContext(), result);
                }
            }
            @Override
            public void requestFailure(Request request, IOException e) {
                // On network failure the shown list stays; a retry happens only if the group
                // changed in the meantime.
                isLoadingData = false;
                if(queryGroup != mGroupBean){
                    queryCiyuList();
                }
            }
        });
    }


    private void onPageViewClick(View v) {
        // Repeated clicks caught by the anti-shake check are dropped.
        if (mAntiShake.check(v)) return;

        switch (v.getId()) {
            case R.id.btn_lianxi:
                clickLianxi();
                break;

            case R.id.btn_print:
                PrintTimu();
                break;
        }
    }

    /**
     * 点击了打印
     */
    private void PrintTimu()
    {
        // Passes mtype and whatever ciyuItems holds now, which is null when no words are loaded.
        Intent i = new Intent(getContext(), PrintActivity.class);
        i.putExtra("mtype",mtype);
        i.putExtra("ciyuItems",ciyuItems);
        getContext().startActivity(i);
    }

    /**
     * 点击了开始练习
     */
    private void clickLianxi()
    {
        // No practice starts until a non-empty word list has been loaded.
        if(TextUtils.isEmpty(ciyuItems))return;


        //判断次数
        boolean hasTili = TiliManager.getInstance(getContext()).hasTili(tiliScene);
        if(!hasTili)
        {
            //显示免费练习次数
            NoTiliFloatView tiliFloatView = new NoTiliFloatView(getContext());
            // With no tili left, a float view is shown in the activity's fl_float container; only
            // its success callback starts practice, and closing it does nothing.
            tiliFloatView.setTiliScene(tiliScene,"今日免费练习次数","免费练习次数",false);
            tiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    //有免费次数 可以进入
                    startLianxi();
                }
                @Override
                public void close() {
                }
            });
            FloatShowUtil.ShowFC(mActivity.findViewById(R.id.fl_float),tiliFloatView);
            return;
        }

        startLianxi();
    }

    /**
     * 开始练习
     */
    private void startLianxi()
    {
        // Chooses the practice screen from mtype; any type outside the four listed opens nothing.
        if("jyc".equals(mtype) || "fyc".equals(mtype))
        {
            Intent i = new Intent(getContext(), JycActivity.class);
            i.putExtra("mtype",mtype);
            i.putExtra("groupid",mGroupBean.getGroupid());
            i.putExtra("ciyuItems",ciyuItems);
            getContext().startActivity(i);
        }

        if("xrc".equals(mtype) || "lc".equals(mtype))
        {
            Intent i = new Intent(getContext(), XrctkActivity.class);
            i.putExtra("mtype",mtype);
            i.putExtra("groupid",mGroupBean.getGroupid());
            i.putExtra("ciyuItems",ciyuItems);
            getContext().startActivity(i);
        }

    }

    /**
     * One listener serves both buttons, and onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}
