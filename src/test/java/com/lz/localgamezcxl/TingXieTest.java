/*
 * Robolectric tests that drive the dictation screen, SzTingXieActivity, against the local game
 * server from TestSupport and check what the speech engine is asked to say and which panel sits in
 * fl_float. open() starts the activity with a setid extra and waits until the set has loaded.
 * said() follows the latest shadow TextToSpeech and returns only the texts added since its last
 * call. Countdowns and read intervals run on the main looper's clock, so later() moves them on.
 * setUp gives each test a new random user id, so free-use counts do not carry over from one test
 * to the next.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.later;
import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.activity.Sz.Tingxie.SzTingXieActivity;
import com.lz.localgamezcxl.activity.Sz.Tingxie.SzTingXieListeningFinishView;
import com.lz.localgamezcxl.activity.Sz.Tingxie.SzTingXieSettingFloatView;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.TextToSpeechManager;
import com.lz.localgamezcxl.utils.TiliManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TingXieTest {
    /**
     * Texts already returned by said() for the current engine; its size is the offset into the
     * shadow's growing spoken list.
     */
    private final List<String> spoken = new ArrayList<>();
    /**
     * The engine said() last attached to; when a different instance appears, spoken is reset.
     */
    private TextToSpeech engine;

    @Before
    public void setUp() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("t-" + UUID.randomUUID());
        sp.setIsWxLogin(true);
        // Lets the shadow engine accept Locale.CHINA; the failure test checks that a ready engine
        // ends up with this language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // Also puts zcxl.server back after aSetThatFailsToLoadIsTold pointed it at a dead port.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Shuts the shared speech manager down, so its engine does not carry into the next test.
        TextToSpeechManager.getInstance(RuntimeEnvironment.getApplication()).shutdown();
    }

    private static SzTingXieActivity open(String setid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SzTingXieActivity.class).putExtra("setid", setid);
        SzTingXieActivity a = Robolectric.buildActivity(SzTingXieActivity.class, i).setup().get();
        // mScrollView turns visible once the set has loaded; on a failed load it stays INVISIBLE.
        until(() -> a.findViewById(R.id.mScrollView).getVisibility() == View.VISIBLE);
        TestSupport.settle(50);
        return a;
    }

    /** What the speech engine said since the last call; a new engine is reported ready first. */
    private List<String> said() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != engine) {
            engine = tts;
            spoken.clear();
            // Reports the new engine as ready; later(0) then runs what that posts, so speech asked
            // for before the engine was ready gets spoken.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            later(0);
        }
        List<String> all = shadowOf(tts).getSpokenTextList();
        // Example: the shadow has 5 texts and 3 were returned before, so this returns the last 2.
        List<String> news = new ArrayList<>(all.subList(spoken.size(), all.size()));
        spoken.addAll(news);
        return news;
    }

    private static View floatChild(SzTingXieActivity a) {
        ViewGroup fl = a.findViewById(R.id.fl_float);
        // Null when fl_float is hidden or empty; a panel closed with iv_close shows as null.
        return fl.getVisibility() == View.VISIBLE && fl.getChildCount() > 0 ? fl.getChildAt(0) : null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View runToEnd(SzTingXieActivity a) {
        // Waits at most 40 s of looper time, in 1 s steps, for the finish panel.
        for (int i = 0; i < 40 && !(floatChild(a) instanceof SzTingXieListeningFinishView); i++) {
            later(1000);
        }
        assertTrue(floatChild(a) instanceof SzTingXieListeningFinishView);
        return floatChild(a);
    }

    @Test
    public void dictationRunsThroughTheSetAndAgain() {
        SzTingXieActivity a = open("1007");
        RecyclerView table = a.findViewById(R.id.recyclerview);
        // title, one row of four characters, title, twelve words two a row
        assertEquals(9, table.getAdapter().getItemCount());
        View chars = table.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.INVISIBLE, chars.findViewById(R.id.wgv_4).getVisibility());
        // Spends three of the day's five free tl_szzc uses, so the first start takes the fourth
        // and 再听写一次 the fifth.
        for (int i = 0; i < 3; i++) {
            TiliManager.getInstance(a).cutTili("tl_szzc");
        }

        tap(a.findViewById(R.id.btn_start));
        View v = floatChild(a);
        assertEquals(Arrays.asList("请拿出纸和笔，准备好后，我们开始听写啦！"), said());
        later(1000);
        // The countdown starts at 10 (see the restart below), so 9 is showing after 1 s.
        assertEquals("9", text(v, R.id.tv_ready_second));
        later(9500);
        // At 10.5 s the countdown is over: item 1 is read as its number and then its text, once
        // with the default settings.
        assertEquals(Arrays.asList("第1个", "两，两个的两，两边的两"), said());
        // 16 items: the four characters and the twelve words.
        assertEquals("/16", text(v, R.id.tv_total_xh));
        View done = runToEnd(a);
        List<String> rest = said();
        // Items 2 to 16 are 15 items with two texts each, which makes 30.
        assertEquals(30, rest.size());
        assertEquals(Arrays.asList("第2个", "哪，哪里的哪，哪个的哪", "第3个"), rest.subList(0, 3));
        // Item n starts at index (n - 2) * 2, so item 5 is at 6 and 7, and item 16 is at 28 and
        // 29.
        assertEquals(Arrays.asList("第5个", "两个", "第16个", "屋顶"), Arrays.asList(rest.get(6), rest.get(7), rest.get(28), rest.get(29)));
        assertEquals(9, ((RecyclerView) done.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // 再听写一次 spends the fifth use and counts down again; after it none is left
        tap(done.findViewById(R.id.btn_again));
        assertEquals("10", text(floatChild(a), R.id.tv_ready_second));
        assertFalse(TiliManager.getInstance(a).hasTili("tl_szzc"));
        // btn_start in the countdown panel skips the rest of the countdown.
        tap(floatChild(a).findViewById(R.id.btn_start));
        tap(runToEnd(a).findViewById(R.id.btn_again));
        // With no free use left, 再听写一次 shows NoTiliFloatView and does not start another countdown.
        assertTrue(floatChild(a) instanceof NoTiliFloatView);
    }

    @Test
    public void settingsSavedOnlyOnSaveThenEachItemReadTimesWithInterval() {
        SzTingXieActivity a = open("1001");
        tap(a.findViewById(R.id.btn_setting));
        View panel = floatChild(a);
        assertTrue(panel instanceof SzTingXieSettingFloatView);
        tap(panel.findViewById(R.id.btn_times_3));
        tap(panel.findViewById(R.id.ll_interval_item_9));
        tap(panel.findViewById(R.id.iv_close));
        assertEquals(null, floatChild(a));
        // No int times 3 gives 1, so this product shows that closing the panel stored neither the
        // 3 reads nor the 9 s interval.
        assertEquals(1, SzTingXieSettingFloatView.getReadTimes(a) * SzTingXieSettingFloatView.getReadInterval(a));

        tap(a.findViewById(R.id.btn_setting));
        panel = floatChild(a);
        tap(panel.findViewById(R.id.btn_times_2));
        tap(panel.findViewById(R.id.ll_interval_item_3));
        tap(panel.findViewById(R.id.btn_Save));
        assertEquals(2, SzTingXieSettingFloatView.getReadTimes(a));
        assertEquals(3, SzTingXieSettingFloatView.getReadInterval(a));

        // 马上开始 skips the countdown; each item: its number, then its text twice 3 s apart
        tap(a.findViewById(R.id.btn_start));
        View v = floatChild(a);
        // Attaches the engine and drops the intro line.
        said();
        tap(v.findViewById(R.id.btn_start));
        String tian = "天，天空的天，今天的天";
        String di = "地，大地的地，草地的地";
        assertEquals(Arrays.asList("第1个", tian), said());
        // With 2 reads 3 s apart, nothing is said at 2.9 s and the second reading comes at 3.1 s.
        later(2900);
        assertEquals(Arrays.asList(), said());
        later(200);
        assertEquals(Arrays.asList(tian), said());
        // The next item begins one more interval after the last reading: 3 s, 6 s after the first.
        later(3000);
        assertEquals(Arrays.asList("第2个", di), said());
        assertEquals("2", text(v, R.id.tv_cur_xh));

        // next and previous move at once; pause stops the cycle, play reads the item again
        tap(v.findViewById(R.id.btn_after));
        assertEquals(Arrays.asList("第3个", "人，大人的人，好人的人"), said());
        tap(v.findViewById(R.id.btn_before));
        assertEquals(Arrays.asList("第2个", di), said());
        tap(v.findViewById(R.id.btn_play));
        // While paused, 10 s go by with nothing read.
        later(10000);
        assertEquals(Arrays.asList(), said());
        tap(v.findViewById(R.id.btn_play));
        assertEquals(Arrays.asList("第2个", di), said());
    }

    @Test
    public void engineFailureIsToldAndPlayTriesAgain() {
        SzTingXieActivity a = open("1001");
        tap(a.findViewById(R.id.btn_start));
        View v = floatChild(a);
        // The engine started for the intro; it is failed by hand just below.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.ERROR);
        later(0);
        // the next request starts a new engine; its failure reaches the reading as a toast
        tap(v.findViewById(R.id.btn_start));
        // The failed engine is shut down and a new instance is created for the new request.
        assertTrue(shadowOf(first).isShutdown() && ShadowTextToSpeech.getLastTextToSpeechInstance() != first);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        later(0);
        assertEquals("语音朗读失败！", ShadowToast.getTextOfLatestToast());
        tap(v.findViewById(R.id.btn_play));
        // The engine field is still null in this test, so said() reports the latest engine as
        // ready; play then reads item 1 from its number.
        assertEquals(Arrays.asList("第1个", "天，天空的天，今天的天"), said());
        assertEquals(Locale.CHINA, shadowOf(engine).getCurrentLanguage());
    }

    @Test
    public void aSetThatFailsToLoadIsTold() {
        // Every load request fails; the next test's setUp points the app back at the server.
        TestSupport.serverDown();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SzTingXieActivity.class).putExtra("setid", "1001");
        SzTingXieActivity a = Robolectric.buildActivity(SzTingXieActivity.class, i).setup().get();
        until(() -> "网络异常，请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.mScrollView).getVisibility());
    }

    @Test
    public void leavingDuringTheCountdownReadsNothing() {
        SzTingXieActivity a = open("1001");
        tap(a.findViewById(R.id.btn_start));
        // Attaches the engine, so the shutdown can be checked through engine.
        said();
        tap(floatChild(a).findViewById(R.id.iv_back));
        assertTrue(a.isFinishing() && shadowOf(engine).isShutdown());
        // 12 s passes the 10 s countdown: no new engine is created and nothing is spoken.
        later(12000);
        assertEquals(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Arrays.asList(), said());
    }
}
