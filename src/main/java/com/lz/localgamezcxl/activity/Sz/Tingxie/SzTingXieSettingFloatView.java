/*
 * Shows a modal settings panel where the user picks a times value of 1, 2 or 3 and an interval of
 * 1, 3, 5, 7 or 9, and stores both through AccountManager. The constructor inflates the layout and
 * sends every tappable view to one shared click listener. It then loads the stored values into the
 * times and interval fields and repaints both groups. Taps change only those fields and the
 * visuals. Nothing is written until Save, which stores both values, calls delegate.changed and
 * then closes. Closing hides and empties the parent container and calls delegate.close. Static
 * getters and setters let other code read the same values without an instance.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamezcxl.view.FitSizeFrameLayout;

public class SzTingXieSettingFloatView extends FrameLayout {
    /**
     * Optional listener; every call to it is guarded by a null check, so the panel also works when
     * none is set.
     */
    private SzTingXieSettingFloatViewDelegate delegate;
    private Context context;
    /**
     * Consulted at the start of every click; when its check returns true the click is dropped
     * before any branch runs.
     */
    public AntiShake mAntiShake;
    private ImageView ivClose;
    private FitSizeFrameLayout btn_times_1;
    private TextView tv_times_1;
    private FitSizeFrameLayout btn_times_2;
    private TextView tv_times_2;
    private FitSizeFrameLayout btn_times_3;
    private TextView tv_times_3;
    private LinearLayout ll_line_3;
    private LinearLayout ll_line_5;
    private LinearLayout ll_line_7;
    private LinearLayout ll_line_9;
    private View dot_interval_item_1;
    private ImageView iv_interval_item_on_1;
    private TextView tv_interval_item_1;
    private View dot_interval_item_3;
    private ImageView iv_interval_item_on_3;
    private TextView tv_interval_item_3;
    private View dot_interval_item_5;
    private ImageView iv_interval_item_on_5;
    private TextView tv_interval_item_5;
    private View dot_interval_item_7;
    private ImageView iv_interval_item_on_7;
    private TextView tv_interval_item_7;
    private View dot_interval_item_9;
    private ImageView iv_interval_item_on_9;
    private TextView tv_interval_item_9;
    public void setDelegate(SzTingXieSettingFloatViewDelegate delegate) {
        this.delegate = delegate;
    }

    public SzTingXieSettingFloatView(Context context) {
        this(context, null, 0);
    }

    /**
     * Order matters here: the layout is added before the lookups, listeners are attached next, and
     * readSetting runs last because it repaints views that must already be found.
     */
    public SzTingXieSettingFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context= context;
        View rootView = View.inflate(context, R.layout.view_tx_setting_float, null);
        // Must come before the findViewById calls on this below, which search the children of this
        // frame and find nothing until rootView is one of them.
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ivClose = rootView.findViewById(R.id.iv_close);
        mAntiShake= new AntiShake();

        ivClose.setOnClickListener(mClickListener);
        // A tap on the backdrop fl_root closes the panel through the same path as the close icon.
        rootView.findViewById(R.id.fl_root).setOnClickListener(mClickListener);

        btn_times_1=findViewById(R.id.btn_times_1);
        tv_times_1=findViewById(R.id.tv_times_1);
        btn_times_2=findViewById(R.id.btn_times_2);
        tv_times_2=findViewById(R.id.tv_times_2);
        btn_times_3=findViewById(R.id.btn_times_3);
        tv_times_3=findViewById(R.id.tv_times_3);

        ll_line_3=findViewById(R.id.ll_line_3);
        ll_line_5=findViewById(R.id.ll_line_5);
        ll_line_7=findViewById(R.id.ll_line_7);
        ll_line_9=findViewById(R.id.ll_line_9);

        dot_interval_item_1=findViewById(R.id.dot_interval_item_1);
        iv_interval_item_on_1=findViewById(R.id.iv_interval_item_on_1);
        tv_interval_item_1=findViewById(R.id.tv_interval_item_1);
        dot_interval_item_3=findViewById(R.id.dot_interval_item_3);
        iv_interval_item_on_3=findViewById(R.id.iv_interval_item_on_3);
        tv_interval_item_3=findViewById(R.id.tv_interval_item_3);
        dot_interval_item_5=findViewById(R.id.dot_interval_item_5);
        iv_interval_item_on_5=findViewById(R.id.iv_interval_item_on_5);
        tv_interval_item_5=findViewById(R.id.tv_interval_item_5);
        dot_interval_item_7=findViewById(R.id.dot_interval_item_7);
        iv_interval_item_on_7=findViewById(R.id.iv_interval_item_on_7);
        tv_interval_item_7=findViewById(R.id.tv_interval_item_7);
        dot_interval_item_9=findViewById(R.id.dot_interval_item_9);
        iv_interval_item_on_9=findViewById(R.id.iv_interval_item_on_9);
        tv_interval_item_9=findViewById(R.id.tv_interval_item_9);

        btn_times_1.setOnClickListener(mClickListener);
        btn_times_2.setOnClickListener(mClickListener);
        btn_times_3.setOnClickListener(mClickListener);
        rootView.findViewById(R.id.ll_interval_item_1).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.ll_interval_item_3).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.ll_interval_item_5).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.ll_interval_item_7).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.ll_interval_item_9).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.btn_Save).setOnClickListener(mClickListener);


        readSetting();

    }



    /**
     * Pending selection, changed by taps and written to storage only on Save; the initial 1 is
     * replaced by readSetting during construction.
     */
    private int times = 1;
    private int interval = 1;
    /**
     * Storage keys shared by the static getters and setters, so the panel and other callers read
     * and write the same entries.
     */
    private static String kSzSettingReadTimesKey="kSzSettingReadTimesKey";
    private static String kSzSettingReadIntervalKey="kSzSettingReadIntervalKey";
    /**
     * Copies the stored values into the pending fields, then repaints both option groups to match.
     */
    private void readSetting(){
        times=SzTingXieSettingFloatView.getReadTimes(context);
        interval= SzTingXieSettingFloatView.getReadInterval(context);
        selectReadTimes();
        selectReadInterval();
    }
    /**
     * Resets all three buttons to the grey stroke and plain text, then gives only the button equal
     * to times the accent stroke, selected background and dark text; any other stored value leaves
     * all three plain.
     */
    private void selectReadTimes(){
        int colorLine1 = Color.parseColor("#b9b9b9");
        int ColorLine2 = Color.parseColor("#38b5ab");
        int ColorText1 = Color.parseColor("#545454");
        int ColorText2 = Color.parseColor("#282828");
        btn_times_1.setStroke(1,colorLine1);
        tv_times_1.setBackground(null);
        tv_times_1.setTextColor(ColorText1);
        btn_times_2.setStroke(1,colorLine1);
        tv_times_2.setBackground(null);
        tv_times_2.setTextColor(ColorText1);
        btn_times_3.setStroke(1,colorLine1);
        tv_times_3.setBackground(null);
        tv_times_3.setTextColor(ColorText1);
        if (times==1){
            btn_times_1.setStroke(1, ColorLine2);
            tv_times_1.setBackgroundResource(R.mipmap.bg_select_item);
            tv_times_1.setTextColor(ColorText2);
        }
        if (times==2){
            btn_times_2.setStroke(1, ColorLine2);
            tv_times_2.setBackgroundResource(R.mipmap.bg_select_item);
            tv_times_2.setTextColor(ColorText2);
        }
        if (times==3){
            btn_times_3.setStroke(1, ColorLine2);
            tv_times_3.setBackgroundResource(R.mipmap.bg_select_item);
            tv_times_3.setTextColor(ColorText2);
        }
    }
    /**
     * Paints the interval picker in two passes after resetting every line, dot, check icon and
     * label to the unselected look.
     */
    private void selectReadInterval(){
        int ColorLine1 = Color.parseColor("#e8e8e8");
        int ColorLine2 = Color.parseColor("#38b5ab");
        int ColorText1 = Color.parseColor("#696969");
        int ColorText2 = Color.parseColor("#282828");
        ll_line_3.setBackgroundColor(ColorLine1);
        ll_line_5.setBackgroundColor(ColorLine1);
        ll_line_7.setBackgroundColor(ColorLine1);
        ll_line_9.setBackgroundColor(ColorLine1);
        dot_interval_item_1.setBackgroundColor(ColorLine1);
        dot_interval_item_3.setBackgroundColor(ColorLine1);
        dot_interval_item_5.setBackgroundColor(ColorLine1);
        dot_interval_item_7.setBackgroundColor(ColorLine1);
        dot_interval_item_9.setBackgroundColor(ColorLine1);
        iv_interval_item_on_1.setVisibility(GONE);
        iv_interval_item_on_3.setVisibility(GONE);
        iv_interval_item_on_5.setVisibility(GONE);
        iv_interval_item_on_7.setVisibility(GONE);
        iv_interval_item_on_9.setVisibility(GONE);
        tv_interval_item_1.setTextColor(ColorText1);
        tv_interval_item_3.setTextColor(ColorText1);
        tv_interval_item_5.setTextColor(ColorText1);
        tv_interval_item_7.setTextColor(ColorText1);
        tv_interval_item_9.setTextColor(ColorText1);

        // Exact-match pass: only the option equal to interval shows its check icon and dark label.
        if (interval==1){
            iv_interval_item_on_1.setVisibility(VISIBLE);
            tv_interval_item_1.setTextColor(ColorText2);
        }
        if (interval==3){
            iv_interval_item_on_3.setVisibility(VISIBLE);
            tv_interval_item_3.setTextColor(ColorText2);
        }
        if (interval==5){
            iv_interval_item_on_5.setVisibility(VISIBLE);
            tv_interval_item_5.setTextColor(ColorText2);
        }
        if (interval==7){
            iv_interval_item_on_7.setVisibility(VISIBLE);
            tv_interval_item_7.setTextColor(ColorText2);
        }
        if (interval==9){
            iv_interval_item_on_9.setVisibility(VISIBLE);
            tv_interval_item_9.setTextColor(ColorText2);
        }

        if (interval>=1){
            dot_interval_item_1.setBackgroundColor(ColorLine2);
        }
        if (interval>=3){
            ll_line_3.setBackgroundColor(ColorLine2);
            dot_interval_item_3.setBackgroundColor(ColorLine2);
        }
        if (interval>=5){
            ll_line_5.setBackgroundColor(ColorLine2);
            dot_interval_item_5.setBackgroundColor(ColorLine2);
        }
        if (interval>=7){
            ll_line_7.setBackgroundColor(ColorLine2);
            dot_interval_item_7.setBackgroundColor(ColorLine2);
        }
        if (interval>=9){
            ll_line_9.setBackgroundColor(ColorLine2);
            dot_interval_item_9.setBackgroundColor(ColorLine2);
        }
    }
    /**
     * Passes 1 as the fallback when nothing has been stored yet, which matches the fields' initial
     * values.
     */
    public static int getReadTimes(Context context){
        return AccountManager.getInstance(context).getInt(kSzSettingReadTimesKey,1);
    }
    public static void setReadTimes(Context context,int times){
        AccountManager.getInstance(context).putInt(kSzSettingReadTimesKey,times);
    }

    /**
     * Passes 1 as the fallback when nothing has been stored yet, which matches the first interval
     * option.
     */
    public static int getReadInterval(Context context){
        return AccountManager.getInstance(context).getInt(kSzSettingReadIntervalKey,1);
    }
    public static void setReadInterval(Context context,int interval){
        AccountManager.getInstance(context).putInt(kSzSettingReadIntervalKey,interval);
    }

    // 监听视图的点击事件
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    /**
     * Dispatches on the clicked view's id. The option branches and the close branch return early;
     * the backdrop and Save branches end by re-triggering the close icon.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view)) return;
        int id = view.getId();
        // Hiding and clearing the parent also removes this panel from it, so the panel cannot be
        // reopened from the same instance without adding it again; delegate.close then runs, and
        // the return stops further matching.
        if (id == R.id.iv_close) {
            ViewGroup viewGroup = (ViewGroup) SzTingXieSettingFloatView.this.getParent();
            if (viewGroup!=null){
                viewGroup.setVisibility(GONE);
                viewGroup.removeAllViews();
            }
            if (delegate!=null){
                delegate.close();
            }
            return;
        }
        if (id==R.id.fl_root){
            // Re-enters this method through the close icon's own listener, so the backdrop tap
            // gets the same anti-shake check, teardown and delegate.close.
            ivClose.performClick();
        }
        // Selections only update the pending field and repaint; storage is untouched until Save.
        if (id==R.id.btn_times_1){
            times=1;
            selectReadTimes();
            return;
        }
        if (id==R.id.btn_times_2){
            times=2;
            selectReadTimes();
            return;
        }
        if (id==R.id.btn_times_3){
            times=3;
            selectReadTimes();
            return;
        }
        if (id==R.id.ll_interval_item_1){
            interval=1;
            selectReadInterval();
            return;
        }
        if (id==R.id.ll_interval_item_3){
            interval=3;
            selectReadInterval();
            return;
        }
        if (id==R.id.ll_interval_item_5){
            interval=5;
            selectReadInterval();
            return;
        }
        if (id==R.id.ll_interval_item_7){
            interval=7;
            selectReadInterval();
            return;
        }
        if (id==R.id.ll_interval_item_9){
            interval=9;
            selectReadInterval();
            return;
        }
        // Both values are stored before delegate.changed, so the delegate can read the new values
        // through the static getters. The panel is then closed, which also fires delegate.close.
        if (id==R.id.btn_Save){
            SzTingXieSettingFloatView.setReadTimes(context,times);
            SzTingXieSettingFloatView.setReadInterval(context,interval);
            if (delegate!=null){
                delegate.changed();
            }
            ivClose.performClick();
        }
    }


    /**
     * Callbacks to the host: changed fires only after Save has stored the values, and close fires
     * on every close path, so a Save produces changed followed by close.
     */
    public interface SzTingXieSettingFloatViewDelegate{
        void changed();
        void close();
    }
}
