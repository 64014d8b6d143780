/*
 * A home-screen tile for one practice mode, chosen by the mtype XML attribute, that shows the
 * mode's icon, title, level and lock badge, and opens the mode when tapped. A tap first goes
 * through LockPointsManager.unlockScene with the fl_float container of IndexActivity. Once that
 * reports success, enterMode checks stamina for the mode's tiliScene. It then either starts the
 * matching activity or shows a NoTiliFloatView in the same container, whose success callback
 * re-enters enterMode. refreshLevelData and refreshLockStatus update the level text and the lock
 * badge when called from outside.
 */
package com.lz.localgamezcxl.activity.Index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.activity.Lccj.LccjActivity;
import com.lz.localgamezcxl.activity.Lzcc.LzccActivity;
import com.lz.localgamezcxl.activity.Pyzc.PyzcActivity;
import com.lz.localgamezcxl.bean.LockPointBean;
import com.lz.localgamezcxl.utils.AppManager;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.LockPointsManager;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.localgamezcxl.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFlView extends FrameLayout {

    private String mtype;        //模式数据
    private String unlockScene;  //关卡解锁场景
    private String tiliScene;    //体力消耗场景
    private TextView tv_txh;

    public IndexFlView(Context context) {
        this(context, null);
    }

    public IndexFlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Container for pop-up floats, looked up from IndexActivity on each tap; if that activity is
     * not found the field keeps its previous value, which starts as null.
     */
    private FrameLayout flFloat;

    public IndexFlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.cus_params);
        mtype = typedArray.getString(R.styleable.cus_params_mtype);
        typedArray.recycle();

        // The mode key doubles as the unlock scene, so checkUnLockStatus and unlockScene receive
        // the same string as mtype.
        this.unlockScene = mtype;

        View rootView = View.inflate(context, R.layout.index_fl_view, null);
        addView(rootView);

        ImageView iv_icon = findViewById(R.id.iv_icon);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_txh = findViewById(R.id.tv_txh);

        // Each known mode gets the stamina scene "tl_" plus its key, e.g. "lzcc" gives "tl_lzcc";
        // any other value leaves tiliScene null and keeps the layout's default icon and title.
        if ("pyzc".equals(mtype)) {
            tiliScene = "tl_pyzc";
            iv_icon.setImageResource(R.mipmap.index_pyzc);
            tv_title.setText("拼音组词");
        } else if ("lzcc".equals(mtype)) {
            tiliScene = "tl_lzcc";
            iv_icon.setImageResource(R.mipmap.index_lzzc);
            tv_title.setText("连字成词");
        } else if ("lccj".equals(mtype)) {
            tiliScene = "tl_lccj";
            iv_icon.setImageResource(R.mipmap.index_zccj);
            tv_title.setText("连词成句");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
                if (activity != null) {
                    IndexActivity iA = (IndexActivity) activity;
                    flFloat = iA.findViewById(R.id.fl_float);
                }
                // enterMode runs only from this success callback, and the type passed back is not
                // used.
                LockPointsManager.getInstance(getContext()).unlockScene(unlockScene, tiliScene, flFloat, new LockPointsManager.IUnlockSuccess() {
                    @Override
                    public void onSuccess(int type) {
                        enterMode();
                    }
                });
            }
        });
    }

    /**
     * Runs after unlocking and again after each success of the no-stamina float, so stamina is
     * re-checked every time; if it is still lacking, the float is shown again instead of opening
     * the mode. With stamina, mtype picks the activity, and an unknown mtype only shows a toast.
     */
    private void enterMode() {
        //关卡解锁成功
        if (!TiliManager.getInstance(getContext()).hasTili(tiliScene)) {
            //体力不足
            NoTiliFloatView tiliFloatView = new NoTiliFloatView(getContext());
            tiliFloatView.setTiliScene(tiliScene, "今日免费练习次数", "免费练习次数", false);
            tiliFloatView.setComplete(new NoTiliFloatView.INoTiliFloatComplete() {
                @Override
                public void success() {
                    enterMode();
                }

                @Override
                public void close() {
                }
            });
            // The float goes into flFloat, the same container NoTiliFloatView hides and empties
            // when it closes.
            FloatShowUtil.ShowFC(flFloat, tiliFloatView);
        } else {
            //进入体验模式
            if ("pyzc".equals(mtype)) {
                Intent intent = new Intent(getContext(), PyzcActivity.class);
                getContext().startActivity(intent);
            } else if ("lzcc".equals(mtype)) {
                Intent intent = new Intent(getContext(), LzccActivity.class);
                getContext().startActivity(intent);
            } else if ("lccj".equals(mtype)) {
                Intent intent = new Intent(getContext(), LccjActivity.class);
                getContext().startActivity(intent);
            } else {
                ToastUtils.showShortToast("进入模式：" + mtype);
            }
        }
    }

    /**
     * Scans every item and keeps the last non-empty lv whose mtype equals this tile's, defaulting
     * to "1". For example, with
     * [{mtype:"pyzc",lv:"3"},{mtype:"lzcc",lv:"5"},{mtype:"pyzc",lv:"4"}] a pyzc tile shows "4".
     * An item missing mtype or lv throws inside the try, which ends the scan with whatever was
     * found so far; the text is still set.
     */
    public void refreshLevelData(JSONArray levelItems) {
        String txh = "1";
        try {
            for (int i = 0; i < levelItems.length(); i++) {
                JSONObject object = levelItems.getJSONObject(i);
                String mType_i = object.getString("mtype");
                String lv_i = object.getString("lv");
                if (mtype.equals(mType_i) && !TextUtils.isEmpty(lv_i)) {
                    txh = lv_i;
                }
            }
        } catch (Exception e) {
        }
        tv_txh.setText(txh);
    }

    /**
     * Maps the lock type of this tile's scene to the badge: type 0 hides it, and types 1 and 2
     * hide it once unlocked or otherwise show index_gn_sp or index_gn_vip respectively. Any other
     * type leaves the badge as it was.
     */
    public void refreshLockStatus() {
        ImageView iv_suo = findViewById(R.id.iv_suo);
        LockPointBean lockPointBean = LockPointsManager.getInstance(getContext()).checkUnLockStatus(unlockScene);
        if (lockPointBean.getLocktype() == 0) {
            //无锁
            iv_suo.setVisibility(INVISIBLE);
        } else if (lockPointBean.getLocktype() == 1) {
            if (lockPointBean.isUnlock()) {
                iv_suo.setVisibility(INVISIBLE);
            } else {
                iv_suo.setVisibility(VISIBLE);
                iv_suo.setImageResource(R.mipmap.index_gn_sp);
            }
        } else if (lockPointBean.getLocktype() == 2) {
            if (lockPointBean.isUnlock()) {
                iv_suo.setVisibility(INVISIBLE);
            } else {
                iv_suo.setVisibility(VISIBLE);
                iv_suo.setImageResource(R.mipmap.index_gn_vip);
            }
        }
    }
}
