/*
 * Builds a printable word-exercise worksheet from a JSON list passed in the launching Intent. It
 * lays the items out as pages scaled to the screen width, and the user can print them or send them
 * as a PDF. initView parses and blanks the items, then setTm picks a shuffled subset and fills
 * pooled page views through setPrintItemParams, which places each item in a two-column grid. A
 * print or share tap first reads the access state, which is kept only in the visibility of four
 * badge icons. createPdfFromView then draws every page now in the container into one PDF on a
 * worker thread and passes the file path to a callback that starts a print job or a send intent.
 * The count selector reruns setTm, so a PDF always holds the pages last built on screen.
 */
package com.lz.localgamezcxl.activity.com.Print;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.BaseActivity;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.interfac.IOnPaySuccess;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.ApkFile;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.CzVipManager;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.localgamezcxl.utils.LayoutParamsUtil;
import com.lz.localgamezcxl.utils.QRCodeUtils.QRCodeUtil;
import com.lz.localgamezcxl.utils.ScreenUtils;
import com.lz.localgamezcxl.utils.StatusBarUtil.StatusBarUtils;
import com.lz.localgamezcxl.utils.ThreadPoolUtils;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.localgamezcxl.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 打印
 */
public class PrintActivity extends BaseActivity {


    /**
     * Default heading, kept when mtype matches none of the four known codes, including when it is
     * null.
     */
    private String mtypeName = "组词训练";
    /**
     * Parsed once in initView and reshuffled on every setTm call, so its order is not the Intent
     * order after the first build.
     */
    private List<CiYuBean> mListAllCiYuBeans = new ArrayList<>();  // 存放全部四种词
    /**
     * Holds at most the requested count, taken from the head of the shuffled list; pages are cut
     * from it in blocks of mIntColNums * 20 items.
     */
    private List<CiYuBean> mListciyuBean = new ArrayList<>();  //存放最终选择给得到到字数
    private String mtype;
    private TextView mTextPrintCnt; // 练习题量
    private ImageView mImageArrow;
    private FrameLayout mFrameSelectCnt;
    /**
     * Created lazily on the first tap of the count selector and reused after that.
     */
    private SelectCntPop mSelectCntPop;
    /**
     * Pool of item TextViews reused across rebuilds; it only grows, and mIntTextIndex walks it
     * from zero on each setTm pass.
     */
    private List<TextView> mListAllTextTimu;
    /**
     * Pool of inflated page views; pages beyond the current page count stay here but are not added
     * back to the container.
     */
    private List<View> mListAllPage;
    /**
     * Serves both as the column count for placement and as a factor of the page size, with 20 rows
     * per page.
     */
    private int mIntColNums = 2; // 两列
    private int mIntRowMargin;  //行间距
    private int mIntRowHeight;  //行高
    private int mIntColMargin1;  // 第一列左边距
    private int mIntColMargin2;  // 第二列左边距
    private int mIntColMargin3;  // 第三列左边距
    private int mIntColMargin4;  // 第四列左边距
    private int mIntTextIndex;   // 全部tv用到那个了
    private LinearLayout mLinearPrintContainer;  //打印项本容器
    private LinearLayout mLinearPrint; // 打印item
    private LinearLayout mLinearShare;  // 分享item
    private ImageView mImagePrintFreeIcon; // 打印免费标记
    private ImageView mImagePrintVipIcon;  // 打印购买标记
    private ImageView mImageShareFreeIcon; // 分享免费标记
    private ImageView mImageShareVipIcon; // 分享购买标记
    /**
     * Set before a print PDF is built and cleared in either callback, so repeated taps are dropped
     * while a build is running.
     */
    private boolean mBooleanIsPrint; // 是不是正在打印
    private boolean mBooleanIsShare; // 是不是分享
    /**
     * One flag serves both print and share, so at most one free-use deduction is made per activity
     * instance, whichever button is tapped first.
     */
    private boolean mBooleanHasCutLife; // 是不是已经减过生命里了
    /**
     * Run once and then cleared when onActivityResult sees a successful payment.
     */
    private Runnable mRunnableAfterBuyVip;
    /**
     * Captured in attachBaseContext; the print system service is fetched from it, and printing is
     * skipped while it is null.
     */
    private Context mBaseContext;
    private int mIntScreenWidth; // 屏幕宽
    private boolean mBooleanCanClick; // 能不能点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        initView();

    }

    private void initView() {
        StatusBarUtils.setStatusBarBg(this, getResources().getDrawable(android.R.color.white));
        StatusBarUtils.setStatusBarFontColor(this, true);
        // Must be set before any getChangeSize call, because every scaled size below is derived
        // from it.
        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        Intent intent = getIntent();
        // mtype chooses the heading and the blanking rule; ciyuItems is a JSON array of CiYuBean.
        mtype = intent.getStringExtra("mtype");
        String ciyuItems = intent.getStringExtra("ciyuItems");

        if ("jyc".equals(mtype)) {
            mtypeName = "近义词";
        } else if ("fyc".equals(mtype)) {
            mtypeName = "反义词";
        } else if ("xrc".equals(mtype)) {
            mtypeName = "形容词";
        } else if ("lc".equals(mtype)) {
            mtypeName = "量词";
        }
        // With null or empty ciyuItems the list stays empty, so setTm builds zero pages and the
        // PDF has no pages.
        if (!TextUtils.isEmpty(ciyuItems)) {
            mListAllCiYuBeans = mGson.fromJson(ciyuItems.toString(), new TypeToken<List<CiYuBean>>() {
            }.getType());
            // For these two codes each item has the form "A-B"; everything from the first hyphen
            // on is replaced by a bracketed blank, so "A-B" becomes "A（        ）". Items without a
            // hyphen are left as they are.
            if ("jyc".equals(mtype) || "fyc".equals(mtype)) {
                for (CiYuBean bean : mListAllCiYuBeans) {
                    String ciyu = bean.getCiyu();
                    if (ciyu.contains("-")) {
                        String substring = ciyu.substring(0, ciyu.indexOf("-"));
                        bean.setCiyu(substring + "（        ）");
                    }
                }

            } else if ("xrc".equals(mtype) || "lc".equals(mtype)) {
                for (CiYuBean bean : mListAllCiYuBeans) {
                    String ciyu = bean.getCiyu();
                    if (ciyu.contains("（") && ciyu.contains("）")) {
                        String substring = ciyu.substring(ciyu.indexOf("（") + 1, ciyu.indexOf("）"));
                        String replace = ciyu.replace(substring, "        ");
                        bean.setCiyu(replace);
                    }
                }
            }
        }
        mFrameSelectCnt = findViewById(R.id.fl_select_cnt);
        mFrameSelectCnt.setOnClickListener(mClickListener);
        mTextPrintCnt = findViewById(R.id.tv_print_cnt);
        mImageArrow = findViewById(R.id.iv_arrow);
        mImageArrow.setImageResource(R.mipmap.print_btn_down);
        mListAllTextTimu = new ArrayList<>();
        mListAllPage = new ArrayList<>();
        // Grid metrics are computed once here from the screen width and must exist before setTm
        // below, which places items with them.
        mIntRowMargin = (int) (getChangeSize(5) * 2);
        mIntRowHeight = (int) (getChangeSize(6) * 2);
        mIntColMargin1 = (int) (getChangeSize(32) * 2);
        mIntColMargin2 = (int) getChangeSize(215);
        mIntColMargin3 = (int) (getChangeSize(99) * 2);
        mIntColMargin4 = (int) getChangeSize(287);
        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        mLinearPrintContainer = findViewById(R.id.ll_print_container);
        // The first build uses 10 items; mTextPrintCnt must already be found, because setTm writes
        // the count into it.
        setTm(10);
        mImagePrintFreeIcon = findViewById(R.id.iv_print_free_icon);
        mImagePrintVipIcon = findViewById(R.id.iv_print_vip_icon);
        mImageShareFreeIcon = findViewById(R.id.iv_share_free_icon);
        mImageShareVipIcon = findViewById(R.id.iv_share_vip_icon);
        // Badge states: with VIP access all four are hidden, with a free use left the free badges
        // show, and otherwise the pay badges show. The click handler reads these visibilities to
        // choose between paying, deducting a free use, or going straight on.
        if(AccountManager.getInstance(this).canUseVip()){
            mImagePrintFreeIcon.setVisibility(View.GONE);
            mImagePrintVipIcon.setVisibility(View.GONE);
            mImageShareFreeIcon.setVisibility(View.GONE);
            mImageShareVipIcon.setVisibility(View.GONE);
        }else{
            if(TiliManager.getInstance(this).hasTili("tl_free_print")){
                mImagePrintFreeIcon.setVisibility(View.VISIBLE);
                mImagePrintVipIcon.setVisibility(View.GONE);
                mImageShareFreeIcon.setVisibility(View.VISIBLE);
                mImageShareVipIcon.setVisibility(View.GONE);
            }else{
                mImagePrintFreeIcon.setVisibility(View.GONE);
                mImagePrintVipIcon.setVisibility(View.VISIBLE);
                mImageShareFreeIcon.setVisibility(View.GONE);
                mImageShareVipIcon.setVisibility(View.VISIBLE);
            }
        }
        mLinearPrint = findViewById(R.id.ll_print);
        mLinearPrint.setOnClickListener(mClickListener);
        mLinearShare = findViewById(R.id.ll_share);
        mLinearShare.setOnClickListener(mClickListener);
        ScrollView scrollview = findViewById(R.id.scrollview);
        OverScrollDecoratorHelper.setUpOverScroll(scrollview);
        mBooleanCanClick = true;
    }

    /**
     * Rebuilds every page. It shuffles the full list, takes the first itemCnt items, splits them
     * into pages of mIntColNums * 20, and fills one pooled page view per block.
     */
    private void setTm(int itemCnt) {
        // The label shows the requested count even when fewer items exist.
        mTextPrintCnt.setText(itemCnt +"");
        Collections.shuffle(mListAllCiYuBeans);
        mListciyuBean.clear();
        for (int i = 0; i < itemCnt; i++) {
            // When the source has fewer items than requested, the selection just stops short.
            if (i >= mListAllCiYuBeans.size()) {
                break;
            }
            mListciyuBean.add(mListAllCiYuBeans.get(i));
        }
        // Example: 45 items with two columns gives ceil(45 / 40) = 2 pages, built from sublists
        // 0..40 and 40..45; zero items gives zero pages.
        int pageCnt = (int) Math.ceil(mListciyuBean.size() * 1.0f / (mIntColNums * 20));
        mLinearPrintContainer.removeAllViews();
        // Reset so that setPrintItemParams reuses the pooled TextViews from the start on this
        // pass.
        mIntTextIndex = 0;
        for (int i = 0; i < pageCnt; i++) {
            View currentPage;
            if (i < mListAllPage.size()) {
                currentPage = mListAllPage.get(i);
            } else {
                currentPage = View.inflate(this, R.layout.view_print_item, null);
                mListAllPage.add(currentPage);
            }
            // A pooled page can still have a parent. Detaching it first avoids the exception
            // addView throws for a child that already has one.
            ViewParent parent = currentPage.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(currentPage);
            }
            List<CiYuBean> onePageList;
            // The last page takes the remainder; the sublists are views backed by mListciyuBean.
            if (i == pageCnt - 1) {
                onePageList = mListciyuBean.subList(i * (mIntColNums * 20), mListciyuBean.size());
            } else {
                onePageList = mListciyuBean.subList(i * (mIntColNums * 20), (i + 1) * (mIntColNums * 20));
            }
            setPrintItemParams(currentPage, onePageList, (i + 1) + "/" + pageCnt);
            mLinearPrintContainer.addView(currentPage);
        }
    }

    /**
     * Scales a size given in design units to pixels. The ratio is the usable screen width (the
     * width less 8dp) over the 736-unit design width, times 2. Example: a usable width of 1472 px
     * gives a ratio of 2, so getChangeSize(13) = 13 * 2 * 2 = 52 px.
     */
    private float getChangeSize(int targetDpValue) {
        int mDevDpValue = 736; //设计稿的宽度尺寸.
        float value = (mIntScreenWidth - ScreenUtils.dp2px(this, 8)) * 1.0f / mDevDpValue; //计算屏幕占mDevDpValue的比例。
        return targetDpValue * 2 * value; //返回按屏幕宽度缩放后的像素尺寸
    }

    /**
     * Sizes every header and footer part of one page through getChangeSize, starts QR-code
     * generation, then places the page's items. Items come from the shared TextView pool through
     * mIntTextIndex, so calls must run in page order within one setTm pass.
     */
    private void setPrintItemParams(View currentPage, List<CiYuBean> textList, String pageLabel) {
        //页面顶部的标题 ：组词训练
        LinearLayout topTitle = currentPage.findViewById(R.id.ll_top_title);
        LayoutParamsUtil.setLinearLayoutParams(topTitle, LinearLayout.LayoutParams.MATCH_PARENT, (int) getChangeSize(50), null);

        LinearLayout topDes = currentPage.findViewById(R.id.ll_top_des);
        LayoutParamsUtil.setLinearLayoutParams(topDes, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{(int) getChangeSize(20), 0, 0, 0});

        //页面顶部的标题和下边的小标题
        TextView title = currentPage.findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(13));
        title.setText(mtypeName + "练习");
        TextView titleMtype = currentPage.findViewById(R.id.tv_title_mtype);
        titleMtype.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        // The question count shown is the total across all pages, not this page's share.
        titleMtype.setText("日积月累天天练   " + this.mListciyuBean.size() + "题");
        LayoutParamsUtil.setLinearLayoutParams(titleMtype, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, (int) getChangeSize(7), 0, 0});
        //页面顶部的日期时间，班级，姓名，题量 相关
        FrameLayout flExciseInfo = currentPage.findViewById(R.id.fl_excise_info);
        LayoutParamsUtil.setLinearLayoutParams(flExciseInfo, (int) getChangeSize(165), LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, (int) getChangeSize(15), 0});
        //页面顶部的准备练习日期时间相关
        LinearLayout topInfo1 = currentPage.findViewById(R.id.ll_top_info1);
        LayoutParamsUtil.setFrameLayoutParams(topInfo1, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, (int) getChangeSize(10), 0, 0});
        TextView name = currentPage.findViewById(R.id.tv_name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        TextView tvUsetime = currentPage.findViewById(R.id.tv_usetime);
        tvUsetime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        LayoutParamsUtil.setLinearLayoutParams(tvUsetime, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{(int) getChangeSize(7), 0, 0, 0});

        //页面顶部的姓名班级 相关
        LinearLayout topInfo2 = currentPage.findViewById(R.id.ll_top_info2);
        LayoutParamsUtil.setFrameLayoutParams(topInfo2, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, (int) getChangeSize(30), 0, 0});
        TextView date = currentPage.findViewById(R.id.tv_date);
        date.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        //页面顶部的题量 相关
        LinearLayout topRightWrong = currentPage.findViewById(R.id.ll_top_right_wrong);
        LayoutParamsUtil.setLinearLayoutParams(topRightWrong, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{(int) getChangeSize(7), 0, 0, 0});
        TextView right = currentPage.findViewById(R.id.tv_right);
        right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        TextView wrong = currentPage.findViewById(R.id.tv_wrong);
        wrong.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        LayoutParamsUtil.setLinearLayoutParams(wrong, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{(int) getChangeSize(7), 0, 0, 0});

        //页面顶部的虚线相关
        LayoutParamsUtil.setLinearLayoutParams(currentPage.findViewById(R.id.view_top_xuxian), LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, new int[]{(int) getChangeSize(20),0,(int) getChangeSize(16),0});

        //页面内容部分——题目相关
        FrameLayout flSuanshiContainer = currentPage.findViewById(R.id.fl_suanshi_container);
        LayoutParamsUtil.setLinearLayoutParams(flSuanshiContainer,LinearLayout.LayoutParams.MATCH_PARENT,(int)getChangeSize(453),null);

        //页面底部的虚线相关
        LayoutParamsUtil.setLinearLayoutParams(currentPage.findViewById(R.id.view_bottom_xuxian), LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT, new int[]{(int) getChangeSize(20),0,(int) getChangeSize(16),0});

        //页面底部的二维码和页码的大容器
        FrameLayout flBottomInfo = currentPage.findViewById(R.id.fl_bottom_info);
        LayoutParamsUtil.setLinearLayoutParams(flBottomInfo, LinearLayout.LayoutParams.MATCH_PARENT, (int) getChangeSize(35), null);
        //页面底部的页码相关
        TextView pageNum = currentPage.findViewById(R.id.tv_page_num);
        pageNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
        // Bottom margin lifts the page number inside the footer frame.
        LayoutParamsUtil.setFrameLayoutParams(pageNum,FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT,new int[]{0,0,0,(int) getChangeSize(14)});
        // pageLabel has the form "current/total", for example "1/2".
        pageNum.setText(pageLabel);
        //页面底部的二维码和描述相关
        LinearLayout llEwmInfo = currentPage.findViewById(R.id.ll_ewm_info);
        LayoutParamsUtil.setFrameLayoutParams(llEwmInfo, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, (int) getChangeSize(16), 0});
        TextView tvEwm = currentPage.findViewById(R.id.tv_ewm);
        tvEwm.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(8));
        tvEwm.setLineSpacing(getChangeSize(3), 1);
        LayoutParamsUtil.setLinearLayoutParams(tvEwm, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, new int[]{0, 0, (int) getChangeSize(11), 0});
        final ImageView ivEwm = currentPage.findViewById(R.id.iv_ewm);
        // The QR bitmap is rendered at the same pixel size as its ImageView.
        final int qrCodeSize = (int)getChangeSize(30);
        LayoutParamsUtil.setLinearLayoutParams(ivEwm,qrCodeSize,qrCodeSize,null);
        // The QR code is built on a pool thread from the stored share URL, and the bitmap is
        // applied on the UI thread. With an empty URL or a null bitmap, setImageBitmap is never
        // called and the view keeps whatever image it already had.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
            String afterJumpUrl = SharedPreferencesUtil.getInstance(PrintActivity.this).getShareUrl();
            if(!TextUtils.isEmpty(afterJumpUrl)){
                // Error-correction level H, black modules on white, a square of qrCodeSize pixels.
                final Bitmap qrcodeBitmap = QRCodeUtil.createQRCodeBitmap(afterJumpUrl, qrCodeSize, qrCodeSize, ErrorCorrectionLevel.H, Color.BLACK, Color.WHITE, null, 0.0F, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    if(qrcodeBitmap != null){
                        ivEwm.setImageBitmap(qrcodeBitmap);
                    }
                    }
                });
            }
            }
        });

        // Clears items left from a previous build before the pooled views are added again.
        flSuanshiContainer.removeAllViews();
        if (textList != null) {
            for (int i = 0; i < textList.size(); i++) {
                TextView textView;
                // Reuses a pooled TextView when one is left, otherwise creates one and adds it to
                // the pool.
                if (mIntTextIndex < mListAllTextTimu.size()) {
                    textView = mListAllTextTimu.get(mIntTextIndex);
                } else {
                    textView = new TextView(this);
                    mListAllTextTimu.add(textView);
                }
                mIntTextIndex++;
                // A pooled view may still sit on another page's container, so it is detached
                // before being added here.
                ViewParent parent = textView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(textView);
                }

                String timu = textList.get(i).getCiyu();
                // Items fill rows left to right: with two columns, index 5 lands in column 1 of
                // row 2.
                int colIndex = i % mIntColNums;
                int rowIndex = i / mIntColNums;
                textView.setText(timu);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.parseColor("#212121"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getChangeSize(9));
                textView.setIncludeFontPadding(false);
                // Added before its layout params are read. A new TextView has none until addView
                // gives it the container's default FrameLayout.LayoutParams, which the cast on the
                // next line relies on.
                flSuanshiContainer.addView(textView);
                FrameLayout.LayoutParams tlp = (FrameLayout.LayoutParams) textView.getLayoutParams();
                tlp.height = mIntRowHeight;
                tlp.gravity = Gravity.LEFT | Gravity.TOP;
                // Example: row 2 gets 3 row gaps plus 2 row heights. At a scale ratio of 1,
                // mIntRowMargin is 20 and mIntRowHeight is 24, so topMargin = 60 + 48 = 108 px.
                int rowMargin = (rowIndex + 1) * mIntRowMargin; // 行间隔top
                int rowsHeight = rowIndex * mIntRowHeight; //第几排的算式占多高
                tlp.topMargin = 0 + rowMargin + rowsHeight;
                // Left margin per column; with mIntColNums at 2, only columns 0 and 1 occur here.
                if (colIndex == 0) {
                    tlp.leftMargin = mIntColMargin1;
                } else if (colIndex == 1) {
                    tlp.leftMargin = mIntColMargin2;
                } else if (colIndex == 2) {
                    tlp.leftMargin = mIntColMargin3;
                } else if (colIndex == 3) {
                    tlp.leftMargin = mIntColMargin4;
                }
                textView.setLayoutParams(tlp);
            }
        }
    }

    @Override
    protected void onPageViewClick(View v) {
        // The click is ignored whenever mAntiShake.check returns true.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_print) {
            // mBaseContext is set in attachBaseContext and supplies the PrintManager below.
            // Printing is skipped while it is null.
            if(mBaseContext==null){
                return;}
            // Pay badge showing: opens the pay page and returns without printing; on success the
            // print item is clicked again, and the badges are checked anew.
            if(mImagePrintVipIcon.getVisibility() == View.VISIBLE){
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        mLinearPrint.performClick();
                    }
                });
                return;
            }
            // Free badge showing: one free use is deducted, guarded by the shared flag so it
            // happens at most once.
            if(mImagePrintFreeIcon.getVisibility() == View.VISIBLE){
                if(!mBooleanHasCutLife) {
                    mBooleanHasCutLife = true;
                    TiliManager.getInstance(PrintActivity.this).cutTili("tl_free_print");
                }
            }
            if (!PrintHelper.systemSupportsPrint()) {
                ToastUtils.showShortToast("该设备不支持打印");
                return;
            }
            // A PDF build for printing is already running.
            if (mBooleanIsPrint) {
                return;
            }
            mBooleanIsPrint = true;
            // The PDF is drawn from whatever pages the container holds now; print and share write
            // the same file name, so each build overwrites the last.
            createPdfFromView("zcxl_print.pdf", new ICreatePdfStatus() {
                @Override
                public void onCreateSuccess(String filePath) {
                    PrintManager printManager = (PrintManager) mBaseContext.getSystemService(Context.PRINT_SERVICE);
                    // The current time makes each job name distinct.
                    String jobName = "zcxl_print" + System.currentTimeMillis();
                    // Requests ISO A4, colour and no minimum margins; MoPrintPdfAdapter is given
                    // the path of the file just written.
                    printManager.print(jobName, new MoPrintPdfAdapter(filePath), new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
                    // Cleared as soon as print() returns, not when the print job itself finishes.
                    mBooleanIsPrint = false;
                }

                @Override
                public void onCreateFailed() {
                    mBooleanIsPrint = false;
                }
            });
            // The usage event is posted on the tap, whether or not the PDF build succeeds.
            tjPrint("print");
        } else if (id == R.id.ll_share) {
            // Same gating as printing: pay badge, then one free-use deduction, then the checks
            // below.
            if(mImageShareVipIcon.getVisibility() == View.VISIBLE){
                CzVipManager.getInstance().openCzVipPage(new IOnPaySuccess() {
                    @Override
                    public void onSuccess() {
                        mLinearShare.performClick();
                    }
                });
                return;
            }
            if(mImageShareFreeIcon.getVisibility() == View.VISIBLE){
                if(!mBooleanHasCutLife) {
                    mBooleanHasCutLife = true;
                    TiliManager.getInstance(PrintActivity.this).cutTili("tl_free_print");
                }
            }
            // Sharing is aimed at one app package, so it must be installed.
            if(!ApkFile.isAPKinstall(this,"com.tencent.mm")){
                ToastUtils.showShortToast("请先安装微信");
                return;
            }
            if(mBooleanIsShare) {return;}

            mBooleanIsShare = true;
            // Reuses the PDF builder; shareFile gets the written path, and the busy flag is
            // cleared on either outcome.
            createPdfFromView("zcxl_print.pdf", new ICreatePdfStatus() {
                @Override
                public void onCreateSuccess(String filePath) {
                    shareFile(filePath);
                    mBooleanIsShare = false;
                }

                @Override
                public void onCreateFailed() {
                    mBooleanIsShare = false;
                }
            });
            tjPrint("print-share");
        }else if(id == R.id.fl_select_cnt){
            // Guard flag; it is set and cleared around opening the count popup.
            if(!mBooleanCanClick){
                return;
            }
            mBooleanCanClick = false;
            if(mSelectCntPop == null){
                mSelectCntPop = new SelectCntPop(this, mFrameSelectCnt, new SelectCntPop.PopWindowOnClickListener() {
                    @Override
                    public void onClick(int count) {
                        // A count of zero only restores the down arrow; any other count rebuilds
                        // the pages with that many items.
                        if(count == 0){
                            mImageArrow.setImageResource(R.mipmap.print_btn_down);
                        }else{
                            setTm(count);
                        }
                    }
                });
            }
            mSelectCntPop.showPop();
            // The arrow points up while the popup is open.
            mImageArrow.setImageResource(R.mipmap.print_btn_up);
            mBooleanCanClick = true;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Stored before super is called; it is later used for the print service.
        mBaseContext = newBase;
        super.attachBaseContext(newBase);
    }

    /**
     * 打印------日志
     */
    private void tjPrint(String tapid){
        // An empty tap id sends nothing; otherwise the action and tap id are posted as form
        // fields, with no response handler.
        if(TextUtils.isEmpty(tapid)){return;}
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("action", "addTapTj");
        map.put("tapid", tapid);
        HttpUtil.getInstance().postFormRequest(this,"https://app.wordgame.example//webservice/game/tongji.ashx",map, "", null);

    }
    /**
     * 生成pdf文件
     */
    private void createPdfFromView(final String pdfFileName, final ICreatePdfStatus iCreatePdfStatus) {
        // The whole build runs on a pool thread, and both callbacks are invoked on that same
        // thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                PdfDocument printedPdfDocument = new PdfDocument();
                // One PDF page per page view in the container. Each page is sized from the
                // measured width and height of its ll_page, so the views must already have been
                // laid out.
                for (int i = 0; i < mLinearPrintContainer.getChildCount(); i++) {
                    View content = mLinearPrintContainer.getChildAt(i);
                    LinearLayout llPage = content.findViewById(R.id.ll_page);
                    // PDF page numbers start at 1, and the content rectangle covers the whole
                    // page.
                    PdfDocument.Page page = printedPdfDocument.startPage(new PdfDocument.PageInfo.Builder(llPage.getMeasuredWidth(), llPage.getMeasuredHeight(), i + 1).setContentRect(new Rect(0, 0, llPage.getMeasuredWidth(), llPage.getMeasuredHeight())).create());
                    llPage.draw(page.getCanvas());
                    printedPdfDocument.finishPage(page);
                }
                // Written to the app's internal files directory under the given name.
                String pdfFileFullName = getFilesDir().getPath() + File.separator + pdfFileName;
                int status = -1;
                try {
                    File file = new File(pdfFileFullName);
                    // Any earlier file of the same name is removed before writing.
                    if (file.exists()) {
                        file.delete();
                    }
                    // try-with-resources closes the stream, and the finally block closes the
                    // PdfDocument whatever the outcome.
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        printedPdfDocument.writeTo(outputStream);
                    }
                    status = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    printedPdfDocument.close();
                }
                // status becomes 1 only after writeTo completes; any exception leaves it at -1 and
                // leads to onCreateFailed.
                if (status == 1) {
                    if (iCreatePdfStatus != null) {
                        iCreatePdfStatus.onCreateSuccess(pdfFileFullName);
                    }
                } else {
                    if (iCreatePdfStatus != null) {
                        iCreatePdfStatus.onCreateFailed();
                    }
                }
            }
        });
    }

    private void shareFile(String filePath) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(),ApkFile.getProviderAuthor(this), file);
        }else{
            uri = Uri.fromFile(file);
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("application/pdf");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricted to one package; if it cannot handle the intent, resolveActivity returns null
        // and a toast is shown instead.
        shareIntent.setPackage("com.tencent.mm");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        } else {
            ToastUtils.showShortToast("没有可以处理该pdf文件的应用");
        }
    }
    /**
     * Lets other code queue an action to run after a successful payment result.
     */
    public void setmRunnableAfterBuyVip(Runnable runnableAfterBuyVip) {
        mRunnableAfterBuyVip = runnableAfterBuyVip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if(data==null)
            return;
        // Request code 1 with result code -1 (Activity.RESULT_OK) and paysuccess true hides all
        // four badges, so later taps skip both payment and deduction. Any stored runnable then
        // runs once.
        if (1==requestCode&&-1==resultCode&&data.getBooleanExtra("paysuccess",false)){
            mImagePrintFreeIcon.setVisibility(View.GONE);
            mImagePrintVipIcon.setVisibility(View.GONE);
            mImageShareFreeIcon.setVisibility(View.GONE);
            mImageShareVipIcon.setVisibility(View.GONE);
            if(mRunnableAfterBuyVip != null){
                mRunnableAfterBuyVip.run();
                mRunnableAfterBuyVip = null;
            }
        }
    }
}
