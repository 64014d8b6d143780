/*
 * Runs a timed dictation session over a list of CiYuBean entries. setmListCiyu starts a 10-second
 * ready countdown, which btn_start can skip. Reading then starts at the first entry: its ordinal
 * prompt is spoken, then its getTingxie text is spoken `times` times with `interval` seconds
 * between readings. Pending repeats and auto-advance are Runnables posted on btn_play, and the
 * previous, next and play clicks cancel them before acting. curReadCiyuIndex and curCiyuReadTimes
 * hold the reading position, the play/stop icon visibility doubles as the playing flag, and
 * readAllCompleted fires after the last entry.
 */
package com.lz.localgamezcxl.activity.Sz.Tingxie;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lz.localgamezcxl.R;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.interfac.CustClickListener;
import com.lz.localgamezcxl.interfac.IOnComplete;
import com.lz.localgamezcxl.utils.FloatShowUtil;
import com.lz.localgamezcxl.utils.ShakeUtils.AntiShake;
import com.lz.localgamezcxl.utils.TextToSpeechManager;

import java.util.List;

public class SzTingXieListeningView extends FrameLayout {
    private int times = 1;//默认读n遍
    private int interval = 1;//默认读的间隔n秒

    public void setReadAllCompleted(IOnComplete readAllCompleted) {
        this.readAllCompleted = readAllCompleted;
    }

    /**
     * Optional; if set, it is called once the last entry has been spoken the full number of times.
     */
    private IOnComplete readAllCompleted;

    private Activity mActivity;

    /**
     * Settings are read before any click can arrive, and every click goes through mClickListener
     * into onPageViewClick.
     */
    public SzTingXieListeningView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
        mActivity = activity;
        View view = View.inflate(activity, R.layout.view_tx_listening, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mAntiShake = new AntiShake();
        readSetting();

        findViewById(R.id.iv_back).setOnClickListener(mClickListener);
        findViewById(R.id.btn_setting).setOnClickListener(mClickListener);

        pb_progress = findViewById(R.id.pb_progress);
        tv_cur_xh = findViewById(R.id.tv_cur_xh);
        tv_total_xh = findViewById(R.id.tv_total_xh);
        tv_pinyin = findViewById(R.id.tv_pinyin);
        btn_before = findViewById(R.id.btn_before);
        iv_before = findViewById(R.id.iv_before);
        btn_play = findViewById(R.id.btn_play);
        iv_play_start = findViewById(R.id.iv_play_start);
        iv_play_stop = findViewById(R.id.iv_play_stop);
        btn_after = findViewById(R.id.btn_after);
        iv_after = findViewById(R.id.iv_after);

        btn_before.setOnClickListener(mClickListener);
        btn_play.setOnClickListener(mClickListener);
        btn_after.setOnClickListener(mClickListener);


        fl_ready = findViewById(R.id.fl_ready);
        tv_ready_second = findViewById(R.id.tv_ready_second);

        findViewById(R.id.btn_start).setOnClickListener(mClickListener);
    }

    public SzTingXieListeningView(Activity activity) {
        this(activity, null, 0);
    }


    private ProgressBar pb_progress;
    private TextView tv_cur_xh;
    private TextView tv_total_xh;
    private TextView tv_pinyin;
    private LinearLayout btn_before;
    private ImageView iv_before;
    private FrameLayout btn_play;
    private ImageView iv_play_start;
    private ImageView iv_play_stop;
    private LinearLayout btn_after;
    private ImageView iv_after;

    private LinearLayout fl_ready;
    private TextView tv_ready_second;

    private List<CiYuBean> mListCiyu;

    private void readSetting() {
        times = SzTingXieSettingFloatView.getReadTimes(mActivity);
        interval = SzTingXieSettingFloatView.getReadInterval(mActivity);
    }

    /**
     * The list must be non-empty, because get(0) throws otherwise. Setting it resets the progress
     * to 0 of its size and starts the countdown at once.
     */
    public void setmListCiyu(List<CiYuBean> listCiyu) {
        mListCiyu = listCiyu;

        pb_progress.setMax(mListCiyu.size());
        pb_progress.setProgress(0);
        tv_cur_xh.setText("1");
        tv_total_xh.setText("/" + mListCiyu.size());
        tv_pinyin.setText(mListCiyu.get(0).getPinyin());

        showReady();
    }

    /**
     * Cancels the pending repeat and auto-advance, which are both posted on btn_play, and the
     * countdown tick, and shuts down the shared speech instance.
     */
    public void stopRead() {
        TextToSpeechManager.getInstance(getContext()).shutdown();
        btn_play.removeCallbacks(runnableReadCurrent);
        btn_play.removeCallbacks(runnableReadAfter);
        tv_ready_second.removeCallbacks(readyDjsRunnable);
    }

    /**
     * readyDjs starts at 10 and each tick subtracts 1 after a second, so with no skip the tenth
     * tick reaches 0 and reading starts about 10 seconds later. The spoken instruction plays
     * alongside the countdown.
     */
    private void showReady() {
        readyDjs = 10;
        fl_ready.setVisibility(VISIBLE);
        tv_ready_second.setText("" + readyDjs);
        tv_ready_second.postDelayed(readyDjsRunnable, 1000);
        TextToSpeechManager.getInstance(getContext()).speakText("请拿出纸和笔，准备好后，我们开始听写啦！", null);
    }

    private int readyDjs = 0;
    /**
     * Reposts itself every second until the count reaches 0, then calls startRead instead of
     * reposting.
     */
    private Runnable readyDjsRunnable = new Runnable() {
        @Override
        public void run() {
            readyDjs--;
            if (readyDjs <= 0) {
                startRead();
                return;
            }
            tv_ready_second.setText("" + readyDjs);
            tv_ready_second.postDelayed(readyDjsRunnable, 1000);
        }
    };

    private void startRead() {
        fl_ready.setVisibility(GONE);
        readCiyu(0);
    }

    private int curReadCiyuIndex = 0;//当前正在读|准备要读的是第n个次语

    /**
     * Resets the repeat count so the new entry gets its full `times` readings. The progress bar
     * shows the index, so entry 1 of 5 shows 0 of 5 while the label shows 1.
     */
    private void readCiyu(int index) {
        curReadCiyuIndex = index;
        pb_progress.setProgress(index);
        tv_cur_xh.setText("" + (index + 1));
        CiYuBean ciyu = mListCiyu.get(index);
        tv_pinyin.setText(ciyu.getPinyin());
        curCiyuReadTimes = 0;
        startSpeakCiyu(index);

        // With 5 entries, index 0 shows the disabled previous icon and index 4 shows the disabled
        // next icon. The move itself is blocked by the bounds checks in onPageViewClick, because
        // the listeners sit on the btn_ layouts.
        if (curReadCiyuIndex <= 0) {
            iv_before.setImageResource(R.mipmap.tx_btn_noprevious);
            iv_before.setClickable(false);
        } else {
            iv_before.setImageResource(R.mipmap.tx_btn_previous);
            iv_before.setClickable(true);
        }

        if (curReadCiyuIndex >= mListCiyu.size() - 1) {
            iv_after.setImageResource(R.mipmap.tx_btn_nonext);
            iv_after.setClickable(false);
        } else {
            iv_after.setImageResource(R.mipmap.tx_btn_next);
            iv_after.setClickable(true);
        }
    }

    /**
     * Uses curReadCiyuIndex at the moment it runs, not the index at the moment it was posted.
     */
    private Runnable runnableReadCurrent = new Runnable() {
        @Override
        public void run() {
            speakCiyu(curReadCiyuIndex);
        }
    };

    /**
     * Advances through the next button's click path, so the same bounds check and readCiyu call
     * apply.
     */
    private Runnable runnableReadAfter = new Runnable() {
        @Override
        public void run() {
            btn_after.performClick();
        }
    };

    private int curCiyuReadTimes = 0;//当前词语读了多少遍

    /**
     * Speaks the ordinal prompt. Once speech loads, it switches to the stop icon on the UI thread,
     * and when the prompt finishes it chains into speakCiyu.
     */
    private void startSpeakCiyu(int index) {
        String readText = "第" + (index + 1) + "个";
        // Captures the index at start, so the chained reading targets this entry even if
        // curReadCiyuIndex has changed meanwhile.
        final int posCopy = index;
        TextToSpeechManager.getInstance(getContext()).speakText(readText, new TextToSpeechManager.IOnSpeechListener() {
            @Override
            public void LoadSuccess() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_play_start.setVisibility(GONE);
                        iv_play_stop.setVisibility(VISIBLE);
                    }
                });
            }

            @Override
            public void LoadError(String errorMsg) {
                Toast.makeText(getContext(), "语音朗读失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void speakFinish() {
                speakCiyu(posCopy);
            }
        });
    }

    /**
     * The count rises only in LoadSuccess, so a failed load does not use up a reading. Example
     * with times 2 and interval 3: read, wait 3 s, read again, restore the play icon, then move on
     * after another 3 s.
     */
    private void speakCiyu(int index) {
        String ciyu = mListCiyu.get(index).getTingxie();
        TextToSpeechManager.getInstance(getContext()).speakText(ciyu, new TextToSpeechManager.IOnSpeechListener() {
            @Override
            public void LoadSuccess() {
                curCiyuReadTimes++;
            }

            @Override
            public void LoadError(String errorMsg) {
                Toast.makeText(getContext(), "语音朗读失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void speakFinish() {
                if (curCiyuReadTimes < times) {
                    btn_play.postDelayed(runnableReadCurrent, interval * 1000);
                } else {
                    //当前词语的遍数读完了

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_play_start.setVisibility(VISIBLE);
                            iv_play_stop.setVisibility(GONE);
                        }
                    });

                    // On the last entry nothing more is posted, so the session stops here apart
                    // from the callback.
                    if (curReadCiyuIndex >= mListCiyu.size() - 1) {
                        //最后一个了，完事
                        if (readAllCompleted != null) {
                            readAllCompleted.complete();
                        }
                    } else {
                        btn_play.postDelayed(runnableReadAfter, interval * 1000);
                    }
                }
            }
        });
    }

    /**
     * Routes every click into onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    public AntiShake mAntiShake;

    /**
     * Clicks that AntiShake flags are dropped before any handling.
     */
    private void onPageViewClick(View view) {
        if (mAntiShake.check(view))
            return;

        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            mActivity.finish();

        } else if (viewId == R.id.btn_setting) {
            //播放中打开设置窗口时，先暂停播放
            if (iv_play_stop.getVisibility() == View.VISIBLE) {
                btn_play.performClick();
            }
            SzTingXieSettingFloatView floatView = new SzTingXieSettingFloatView(getContext());
            floatView.setDelegate(new SzTingXieSettingFloatView.SzTingXieSettingFloatViewDelegate() {
                @Override
                public void close() {
                    // Closing always clicks play. Unless the stop icon is showing, this restarts
                    // the current entry from its prompt with the count reset, even if it was not
                    // playing when the settings opened.
                    btn_play.performClick();
                }

                @Override
                public void changed() {
                    // Reloads times and interval. A new times value applies at the next finish
                    // check, and a new interval applies to the next posted delay.
                    readSetting();
                }
            });
            FloatShowUtil.ShowFC(this.findViewById(R.id.fl_float), floatView);

        } else if (viewId == R.id.btn_start) {
            // Cancels the pending tick first, or the countdown would later call startRead a second
            // time.
            tv_ready_second.removeCallbacks(readyDjsRunnable);
            startRead();

        } else if (viewId == R.id.btn_before) {
            //读逻辑上一个
            if (curReadCiyuIndex <= 0) {
                return;
            }
            // A pending repeat would read the new current entry, because runnableReadCurrent uses
            // curReadCiyuIndex, so both runnables are cleared before moving.
            btn_play.removeCallbacks(runnableReadCurrent);
            btn_play.removeCallbacks(runnableReadAfter);
            readCiyu(curReadCiyuIndex - 1);

        } else if (viewId == R.id.btn_after) {
            //读逻辑下一个
            if (curReadCiyuIndex >= mListCiyu.size() - 1) {
                return;
            }
            btn_play.removeCallbacks(runnableReadCurrent);
            btn_play.removeCallbacks(runnableReadAfter);
            readCiyu(curReadCiyuIndex + 1);

        } else if (viewId == R.id.btn_play) {
            //暂停，或重新读当前词语
            btn_play.removeCallbacks(runnableReadCurrent);
            btn_play.removeCallbacks(runnableReadAfter);
            // The stop icon is visible only while an entry is being read, so this branch pauses
            // and the other branch replays.
            if (iv_play_stop.getVisibility() == View.VISIBLE) {
                TextToSpeechManager.getInstance(getContext()).stopSpeak();
                iv_play_start.setVisibility(VISIBLE);
                iv_play_stop.setVisibility(GONE);
            } else {
                // Replaying restarts the count, so the entry is read the full `times` again,
                // prompt first.
                curCiyuReadTimes = 0;
                startSpeakCiyu(curReadCiyuIndex);
            }

        }
    }
}
