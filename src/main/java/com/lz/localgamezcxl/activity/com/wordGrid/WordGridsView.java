/*
 * Shows a word of up to four characters as a row of grid cells, with an optional row of pinyin
 * syllables above it; each row has four fixed text views. Content arrives as a bean or as separate
 * pinyin and word strings. Each setter first hides all four slots, then reveals only as many as
 * its input fills, so older content never lingers. The word's character count also picks the 1-,
 * 2-, 3- or 4-cell background. Padding and margins given to the view are passed through the
 * screen-fitting helper before the framework stores them.
 */
package com.lz.localgamezcxl.activity.com.wordGrid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.utils.ScreenUtils;

/**
 * 词语格子自定义view
 */
public class WordGridsView extends FrameLayout {

    private Context context;

    /**
     * These are the defaults that remain when the XML gives no text_size or text_color attribute.
     */
    private float text_size = 21;
    private int text_color = Color.parseColor("#282828");

    //拼音容器
    private LinearLayout ll_py;
    private TextView tv_py_0;
    private TextView tv_py_1;
    private TextView tv_py_2;
    private TextView tv_py_3;

    //词语容器
    private LinearLayout ll_word;
    private TextView tv_word_0;
    private TextView tv_word_1;
    private TextView tv_word_2;
    private TextView tv_word_3;

    /**
     * These fields hold the last values passed to the setters; they start empty, and the bean
     * stays null until setCiYuBean runs.
     */
    private String pinyin = "";
    private String ciyu = "";
    private CiYuBean ciyuBean = null;

    public WordGridsView(Context context) {
        this(context,null);
    }

    public WordGridsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WordGridsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        View view = View.inflate(context, R.layout.view_word_grids, null);

        //设置根布局的参数
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view,rootParams);

        this.context = context;

        // attrs is null when the one-argument constructor is used; every lookup then returns the
        // default passed to it.
        TypedArray typedArray=getContext().obtainStyledAttributes(attrs,R.styleable.WordGridsView);
        //从typedArray中获取属性(参数1：styleable中的属性名称，参数2：属性没有值时的默认值)
        text_size=typedArray.getDimension(R.styleable.WordGridsView_text_size,text_size);
        text_color=typedArray.getColor(R.styleable.WordGridsView_text_color,text_color);
        //取得TypedArray后，用完后一定要调用recycle方法
        typedArray.recycle();

        // Passing the current padding back through the overridden setPadding rescales any padding
        // set in XML once at construction.
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());

        //初始化拼音容器
        ll_py = findViewById(R.id.ll_py);
        tv_py_0 = findViewById(R.id.tv_py_0);
        tv_py_1 = findViewById(R.id.tv_py_1);
        tv_py_2 = findViewById(R.id.tv_py_2);
        tv_py_3 = findViewById(R.id.tv_py_3);

        //词语容器
        ll_word = findViewById(R.id.ll_word);
        tv_word_0 = findViewById(R.id.tv_word_0);
        tv_word_1 = findViewById(R.id.tv_word_1);
        tv_word_2 = findViewById(R.id.tv_word_2);
        tv_word_3 = findViewById(R.id.tv_word_3);

    }

    public void setText_size(float text_size) {
        this.text_size = text_size;
    }

    public void setText_color(int text_color) {
        this.text_color = text_color;
    }

    /**
     * bean must be non-null. Its pinyin is applied first, then its word, and each setter updates
     * its own row on its own.
     */
    public void setCiYuBean(CiYuBean bean){
        ciyuBean = bean;
        setPinyin(bean.getPinyin());
        setCiyu(bean.getCiyu());
    }


    /**
     * Null or empty pinyin hides the whole pinyin row. Otherwise the string is split on single
     * spaces: "ni hao" fills two slots and hides the other two. A fifth syllable has no slot and
     * is dropped, and a double space produces an empty but visible slot.
     */
    public void setPinyin(String pinyin){
        this.pinyin = pinyin;
        if(TextUtils.isEmpty(pinyin)){
            ll_py.setVisibility(View.GONE);
        }else{
            ll_py.setVisibility(View.VISIBLE);
            String[] pyArr = pinyin.split(" ");

            // All slots are hidden first, so a shorter input does not leave syllables from a
            // previous call on screen.
            tv_py_0.setVisibility(View.GONE);
            tv_py_1.setVisibility(View.GONE);
            tv_py_2.setVisibility(View.GONE);
            tv_py_3.setVisibility(View.GONE);

            if(pyArr.length> 0){
                tv_py_0.setText(pyArr[0]);
                tv_py_0.setVisibility(View.VISIBLE);
            }
            if(pyArr.length> 1){
                tv_py_1.setText(pyArr[1]);
                tv_py_1.setVisibility(View.VISIBLE);
            }
            if(pyArr.length> 2){
                tv_py_2.setText(pyArr[2]);
                tv_py_2.setVisibility(View.VISIBLE);
            }
            if(pyArr.length> 3){
                tv_py_3.setText(pyArr[3]);
                tv_py_3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ciyu must be non-null. The string is split into UTF-16 chars, so a character outside the
     * Basic Multilingual Plane takes two slots; chars beyond the fourth are not shown.
     */
    public void setCiyu(String ciyu){
        this.ciyu = ciyu;
        char[] chars = ciyu.toCharArray();

        tv_word_0.setVisibility(View.GONE);
        tv_word_1.setVisibility(View.GONE);
        tv_word_2.setVisibility(View.GONE);
        tv_word_3.setVisibility(View.GONE);

        if(chars.length>0){
            tv_word_0.setText(""+chars[0]);
            tv_word_0.setVisibility(View.VISIBLE);
        }
        if(chars.length>1){
            tv_word_1.setText(""+chars[1]);
            tv_word_1.setVisibility(View.VISIBLE);
        }
        if(chars.length>2){
            tv_word_2.setText(""+chars[2]);
            tv_word_2.setVisibility(View.VISIBLE);
        }
        if(chars.length>3){
            tv_word_3.setText(""+chars[3]);
            tv_word_3.setVisibility(View.VISIBLE);
        }

        // The background follows the char count, capped at four: a five-char word shows four chars
        // on the 4-cell image. An empty word keeps whatever background it had before.
        if(chars.length >= 4){
            ll_word.setBackgroundResource(R.mipmap.bg_grid_4);
        }else if(chars.length >= 3){
            ll_word.setBackgroundResource(R.mipmap.bg_grid_3);
        }else if(chars.length >= 2){
            ll_word.setBackgroundResource(R.mipmap.bg_grid_2);
        }else if(chars.length >= 1){
            ll_word.setBackgroundResource(R.mipmap.bg_grid_1);
        }
    }

    /**
     * 在父类系统方法中按屏幕适配重新设置参数
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Each side is converted by ScreenUtils.getFitScreenSizePx2Px before the framework stores
        // it, so every call, including the one made in the constructor, rescales the values it is
        // given.
        super.setPadding(ScreenUtils.getFitScreenSizePx2Px(getContext(),left),
                ScreenUtils.getFitScreenSizePx2Px(getContext(),top),
                ScreenUtils.getFitScreenSizePx2Px(getContext(),right),
                ScreenUtils.getFitScreenSizePx2Px(getContext(),bottom));
    }

    /**
     * 在父类系统方法中按屏幕适配重新设置参数
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // For the three listed parameter types, the four margins are rescaled in place on the
        // caller's object before it is stored; width and height are left alone. Because the object
        // is changed in place, passing the same one twice scales its margins twice. Any other type
        // is stored unchanged.
        if(params instanceof LinearLayout.LayoutParams){
            //线性布局参数
            LinearLayout.LayoutParams p =(LinearLayout.LayoutParams) params;

            p.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.leftMargin);
            p.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.topMargin);
            p.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.rightMargin);
            p.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.bottomMargin);

            super.setLayoutParams(p);
        }else if(params instanceof FrameLayout.LayoutParams){
            //FrameLayout布局参数
            FrameLayout.LayoutParams p =(FrameLayout.LayoutParams) params;

            p.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.leftMargin);
            p.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.topMargin);
            p.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.rightMargin);
            p.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.bottomMargin);

            super.setLayoutParams(p);
        }else if(params instanceof RelativeLayout.LayoutParams){
            //RelativeLayout布局参数
            RelativeLayout.LayoutParams p =(RelativeLayout.LayoutParams) params;

            p.leftMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.leftMargin);
            p.topMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.topMargin);
            p.rightMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.rightMargin);
            p.bottomMargin = ScreenUtils.getFitScreenSizePx2Px(getContext(),p.bottomMargin);

            super.setLayoutParams(p);
        }else{
            super.setLayoutParams(params);
        }
    }
}
