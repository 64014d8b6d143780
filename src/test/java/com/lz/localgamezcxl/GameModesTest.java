/*
 * Drives the home tiles and the Pyzc, Lzcc and Lccj game activities under Robolectric, against a
 * test server started before each test for a new random user id with the isWxLogin flag set. Each
 * game test makes wrong moves and checks colours, statuses and texts, uses hints, then solves
 * every level until the final dialog's positive button finishes the activity. The private helpers
 * find views by their shown text and status, tap them, and pump the main looper until asynchronous
 * replies and delayed steps have landed.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.activity.Lccj.LccjActivity;
import com.lz.localgamezcxl.activity.Lccj.LccjCiyuView;
import com.lz.localgamezcxl.activity.Lzcc.LzccActivity;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordView;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordsView;
import com.lz.localgamezcxl.activity.Pyzc.PyzcActivity;
import com.lz.localgamezcxl.activity.Pyzc.PyzcCiyuView;
import com.lz.localgamezcxl.activity.Pyzc.PyzcKeyView;
import com.lz.localgamezcxl.activity.Pyzc.PyzcWordView;
import com.lz.localgamezcxl.activity.Vip.CzVipActivity;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.LockPointsManager;
import com.lz.localgamezcxl.utils.TiliManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The home tiles' locks and free uses, and the three modes behind them against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

    /**
     * Runs before each test. The server is started first so the activities' requests have
     * somewhere to go, and the UUID gives each test a user id that no earlier test has used.
     */
    @Before
    public void freshUser() {
        TestSupport.server();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("t-" + UUID.randomUUID());
        sp.setIsWxLogin(true);
    }

    @Test
    public void homeTilesUnlockAndSpendFreeUses() {
        IndexActivity index = TestSupport.startIndex();
        FrameLayout fl = index.findViewById(R.id.fl_float);
        // A fresh user still has free uses, so ifv_pylc starts PyzcActivity directly. next() pops
        // the next started intent, so each started activity is seen once.
        tap(index.findViewById(R.id.ifv_pylc));
        assertEquals(PyzcActivity.class.getName(), next(index));

        // Ad lock: the VIP choice stays unpaid and the mode locked; the ad unlocks and opens it.
        tap(index.findViewById(R.id.ifv_lzcc));
        // ifv_lzcc starts nothing; it shows the ll_ad_vip choice inside the fl_float overlay.
        assertEquals(View.VISIBLE, fl.findViewById(R.id.ll_ad_vip).getVisibility());
        tap(fl.findViewById(R.id.btn_unlock_vip));
        // The VIP button only records an intent. Robolectric does not launch it, so CzVipActivity
        // is built from that intent here.
        CzVipActivity pay = Robolectric.buildActivity(CzVipActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        tap(pay.findViewById(R.id.btn_pay));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        // The unfinished payment opens no mode.
        assertNull(next(index));
        tap(fl.findViewById(R.id.tv_unlock_ad));
        assertEquals(LzccActivity.class.getName(), next(index));
        // The ad unlock is recorded in LockPointsManager, not only acted on by opening the mode.
        assertTrue(LockPointsManager.getInstance(index).checkUnLockStatus("lzcc").isUnlock());

        tap(index.findViewById(R.id.ifv_lccj));
        // ifv_lccj shows the other panel, ll_vip, with ll_ad_vip hidden. Closing it through
        // iv_close2 opens nothing.
        assertEquals(View.GONE, fl.findViewById(R.id.ll_ad_vip).getVisibility());
        assertEquals(View.VISIBLE, fl.findViewById(R.id.ll_vip).getVisibility());
        tap(fl.findViewById(R.id.iv_close2));
        assertNull(next(index));

        // No free use left: closing does nothing, an ad opens the mode.
        for (int i = 0; i < 5; i++) {
            // Five cuts leave tl_pyzc with no free use; the Pyzc test cuts four to leave one. The
            // tile now opens the overlay instead of the game.
            TiliManager.getInstance(index).cutTili("tl_pyzc");
        }
        tap(index.findViewById(R.id.ifv_pylc));
        tap(fl.findViewById(R.id.iv_close));
        // iv_close hides the whole fl_float overlay.
        assertEquals(View.GONE, fl.getVisibility());
        assertNull(next(index));
        tap(index.findViewById(R.id.ifv_pylc));
        // The fl_ksp ad choice opens PyzcActivity even with no free use left.
        tap(fl.findViewById(R.id.fl_ksp));
        assertEquals(PyzcActivity.class.getName(), next(index));
    }

    @Test
    public void pyzcWrongCellsReopenHintsAndLevelsToTheEnd() {
        PyzcActivity a = Robolectric.buildActivity(PyzcActivity.class).setup().get();
        PyzcCiyuView row0 = a.findViewById(R.id.ciyuView_0);
        // The level arrives from the server asynchronously, so the rows are read only once row 0
        // has cells.
        until(() -> row0.getChildCount() > 0);
        PyzcWordView cell = (PyzcWordView) row0.getChildAt(0);
        // An empty cell shows a reading text; it shows a character only while a key fills it.
        assertEquals("tài", cell.getText().toString());
        assertEquals(10, ((ViewGroup) a.findViewById(R.id.keyBoardV)).getChildCount());
        tap(a.findViewById(R.id.btn_tishi));
        // One hint puts row 0's word in tv_tips, and iv_tishi_sp stays hidden.
        assertEquals("太阳", text(a, R.id.tv_tips));
        assertEquals(View.GONE, a.findViewById(R.id.iv_tishi_sp).getVisibility());

        // A distractor in the first cell: the word turns wrong, and a second after the board is full
        // the wrong cell reopens and its key comes back.
        PyzcKeyView wrong = keyOf(a, "木");
        tap(wrong);
        tap(keyOf(a, "阳"));
        // Row 0 has two cells. Once both are filled with one of them wrong, v_res_0 turns
        // 0xffff986f; a right row, such as row 3 below, turns 0xff38b5ab.
        assertEquals(0xffff986f, color(a.findViewById(R.id.v_res_0)));
        solvePyzc(a);
        assertEquals(0xff38b5ab, color(a.findViewById(R.id.v_res_3)));
        assertEquals("木", cell.getText().toString());
        // Right after the board fills, the wrong cell still holds 木. Advancing the clock by a
        // second lets it reopen as Selected with its reading text again.
        TestSupport.later(1000);
        assertEquals(PyzcWordView.PyzcWordViewStatus.Selected, cell.getGridStatus());
        assertEquals("tài", cell.getText().toString());
        assertEquals(PyzcKeyView.PyzcKeyViewStatus.Normal, wrong.getGridStatus());

        // One free use left: the solved level spends it on the next level. A spare key pressed
        // while that level is on its way does nothing. With none left, the ad brings the next level.
        for (int i = 0; i < 4; i++) {
            TiliManager.getInstance(a).cutTili("tl_pyzc");
        }
        // With four of the five uses cut, filling the reopened cell with 太 solves the level and
        // spends the last free use.
        tap(keyOf(a, "太"));
        ViewGroup keys = a.findViewById(R.id.keyBoardV);
        // Presses only the first key still Normal, while the next level is on its way.
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (((PyzcKeyView) keys.getChildAt(i)).getGridStatus() == PyzcKeyView.PyzcKeyViewStatus.Normal) {
                keys.getChildAt(i).performClick();
                break;
            }
        }
        View fl = a.findViewById(R.id.fl_float);
        // tv_txh holds the level number. Level 2 came without the overlay, which shows the free
        // use was spent.
        after(() -> "2".equals(text(a, R.id.tv_txh)));
        assertEquals(View.GONE, fl.getVisibility());
        solvePyzc(a);
        // With no free use left, solving level 2 raises the overlay, and its fl_ksp choice brings
        // level 3.
        after(() -> fl.getVisibility() == View.VISIBLE);
        tap(fl.findViewById(R.id.fl_ksp));
        after(() -> "3".equals(text(a, R.id.tv_txh)));
        solvePyzc(a);
        // Level 3 is the last one. allDone expects the closing dialog.
        allDone(a);
    }

    @Test
    public void lzccCountsWrongLinksTipsAndLevelsToTheEnd() {
        LzccActivity a = Robolectric.buildActivity(LzccActivity.class).setup().get();
        LzccWordsView left = a.findViewById(R.id.wordsViewLeft);
        // Each column holds six words, so the board is ready once the left column has all six.
        until(() -> left.getChildCount() == 6);
        // Twelve characters make six links. 春朵 and 花天 are wrong, which gives the count of 2 in
        // tv_res_fail.
        link(a, "春朵花天小鸟白云青草河水");
        assertEquals("你有2个词连线失败！", text(a, R.id.tv_res_fail));
        // The lines are drawn over both word columns, from the top word to the bottom one.
        View lines = a.findViewById(R.id.linesView);
        // settle(50) lets linesView take its laid-out size before its bounds are compared.
        TestSupport.settle(50);
        assertEquals(left.getTop(), lines.getTop());
        assertTrue(lines.getHeight() >= left.getChildAt(5).getBottom());
        assertTrue(lines.getHeight() >= ((ViewGroup) a.findViewById(R.id.wordsViewRight)).getChildAt(5).getBottom());
        assertEquals(LzccWordView.LzccWordViewStatus.Wrong, grid(a, R.id.wordsViewLeft, "春").getGridStatus());
        assertEquals(LzccWordView.LzccWordViewStatus.Right, grid(a, R.id.wordsViewLeft, "小").getGridStatus());
        // btn_reset clears every link, so right-column words return to Normal.
        tap(a.findViewById(R.id.btn_reset));
        assertEquals(LzccWordView.LzccWordViewStatus.Normal, grid(a, R.id.wordsViewRight, "鸟").getGridStatus());

        // 春天 is the sixth level-1 pair; the level-1 string below leaves it out because it is
        // linked here.
        link(a, "春天");
        tap(a.findViewById(R.id.btn_tishi));
        // With no left word selected, a hint only raises this toast.
        assertEquals("请选择一个要提示的文字", ShadowToast.getTextOfLatestToast());
        for (String c : new String[] {"花", "小", "白", "青"}) { // three tips a level, the fourth does nothing
            tap(grid(a, R.id.wordsViewLeft, c));
            tap(a.findViewById(R.id.btn_tishi));
        }
        // 云 shows as the hinted partner of 白. The fourth hint leaves 青 Selected with no overlay,
        // and iv_tishi_sp appears.
        assertEquals(LzccWordView.LzccWordViewStatus.Tips, grid(a, R.id.wordsViewRight, "云").getGridStatus());
        assertEquals(LzccWordView.LzccWordViewStatus.Selected, grid(a, R.id.wordsViewLeft, "青").getGridStatus());
        assertEquals(View.GONE, a.findViewById(R.id.fl_float).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_tishi_sp).getVisibility());

        String[] words = {"花朵小鸟白云青草河水", "老师同学课本铅笔黑板作业", "苹果西瓜葡萄香蕉草莓桃子"};
        for (int lv = 1; lv <= 3; lv++) {
            String want = "" + lv;
            // Each level loads asynchronously after btn_next, so each pass waits for its number
            // and a full left column.
            until(() -> want.equals(text(a, R.id.tv_txh)) && left.getChildCount() == 6);
            link(a, words[lv - 1]);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_res_success).getVisibility());
            // btn_next appears only after a delay, so the test waits for it before tapping.
            until(() -> a.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE);
            tap(a.findViewById(R.id.btn_next));
        }
        allDone(a);
    }

    @Test
    public void lccjMarksWrongWordsAndBuildsSentencesToTheEnd() {
        LccjActivity a = Robolectric.buildActivity(LccjActivity.class).setup().get();
        // Each level has four word tiles.
        until(() -> ((ViewGroup) a.findViewById(R.id.ll_ciyus)).getChildCount() == 4);
        // The holder text is the right order, with a space after each word; the punctuation sits
        // apart in tv_biaodian.
        assertEquals("小鸟 在 树上 唱歌 ", text(a, R.id.tv_answer_holder));
        assertEquals(".", text(a, R.id.tv_biaodian));
        for (String w : new String[] {"在", "小鸟", "树上", "唱歌"}) {
            tap(tile(a, w));
        }
        // Placing 在 first puts the words in a wrong order, so iv_res_wrong shows once all four are
        // placed.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_res_wrong).getVisibility());
        Spanned answer = (Spanned) ((TextView) a.findViewById(R.id.tv_answer)).getText();
        Integer[] colours = new Integer[4];
        for (ForegroundColorSpan c : answer.getSpans(0, answer.length(), ForegroundColorSpan.class)) {
            // In "在 小鸟 树上 唱歌 " the words start at offsets 0, 2, 5 and 8. Each span's start
            // therefore picks its word's slot in colours.
            colours[Arrays.asList(0, 2, 5, 8).indexOf(answer.getSpanStart(c))] = c.getForegroundColor();
        }
        // The first two words are out of place and coloured 0xffff7800; the last two are in place
        // and coloured 0xff282828.
        assertEquals(Arrays.asList(0xffff7800, 0xffff7800, 0xff282828, 0xff282828), Arrays.asList(colours));

        // A word tapped on the answer line goes back to the tiles.
        ClickableSpan first = answer.getSpans(0, 1, ClickableSpan.class)[0];
        // The span's onClick is called directly. It removes 在 from the answer and makes its tile
        // Normal again.
        first.onClick(a.findViewById(R.id.tv_answer));
        assertEquals("小鸟 树上 唱歌 ", text(a, R.id.tv_answer));
        assertEquals(View.GONE, a.findViewById(R.id.iv_res_wrong).getVisibility());
        assertNotNull(tile(a, "在"));
        tap(a.findViewById(R.id.btn_reset));
        assertEquals("", text(a, R.id.tv_answer));
        assertNotNull(tile(a, "小鸟"));

        tap(a.findViewById(R.id.btn_tishi));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_tips).getVisibility());
        // The hint shows the whole sentence with its punctuation. The loop below taps tiles in
        // that order; the trailing "." has no tile and is skipped by the null check.
        assertEquals("小鸟 在 树上 唱歌 .", text(a, R.id.tv_tips));
        for (String lv : new String[] {"1", "2", "3"}) {
            // Before each level the test waits for its number and for iv_res_right from the
            // previous level to be hidden again.
            after(() -> lv.equals(text(a, R.id.tv_txh)) && a.findViewById(R.id.iv_res_right).getVisibility() == View.GONE);
            for (String w : text(a, R.id.tv_tips).split(" ")) {
                if (tile(a, w) != null) {
                    tap(tile(a, w));
                }
            }
            assertEquals(View.VISIBLE, a.findViewById(R.id.iv_res_right).getVisibility());
        }
        allDone(a);
    }

    /** Lets server replies land and the one-second waits after them pass until the condition holds. */
    private static void after(BooleanSupplier condition) {
        // Fails after five seconds of wall-clock time. Each round settles for 50 ms and then
        // advances the clock by one second, so replies and the delayed steps after them both get
        // through.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not reached in 5 s", System.currentTimeMillis() < end);
            TestSupport.settle(50);
            TestSupport.later(1000);
        }
    }

    private static void allDone(Activity a) {
        // Waits for the end-of-game dialog; its positive button must finish the activity.
        after(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    /** Taps, for each empty cell in order, a free key holding its right character. */
    private static void solvePyzc(PyzcActivity a) {
        // The board has four rows. A cell still Normal or Selected is empty, and it gets the free
        // key for the character at its index in the row's word.
        for (int id : new int[] {R.id.ciyuView_0, R.id.ciyuView_1, R.id.ciyuView_2, R.id.ciyuView_3}) {
            PyzcCiyuView row = a.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                PyzcWordView.PyzcWordViewStatus st = ((PyzcWordView) row.getChildAt(i)).getGridStatus();
                if (st == PyzcWordView.PyzcWordViewStatus.Normal || st == PyzcWordView.PyzcWordViewStatus.Selected) {
                    tap(keyOf(a, row.getCiYuBean().getCiyu().substring(i, i + 1)));
                }
            }
        }
    }

    private static PyzcKeyView keyOf(PyzcActivity a, String word) {
        ViewGroup keys = a.findViewById(R.id.keyBoardV);
        for (int i = 0; i < keys.getChildCount(); i++) {
            PyzcKeyView k = (PyzcKeyView) keys.getChildAt(i);
            // Only Normal keys are free, so a used key with the same character is skipped. Null
            // comes back when none is left.
            if (k.getGridStatus() == PyzcKeyView.PyzcKeyViewStatus.Normal && k.getWord().equals(word)) {
                return k;
            }
        }
        return null;
    }

    /** Links each pair of characters: left then right. */
    private static void link(LzccActivity a, String pairs) {
        // pairs must have an even length: characters 0, 2, 4 and so on go to the left column, and
        // 1, 3, 5 and so on to the right.
        for (int i = 0; i < pairs.length(); i += 2) {
            tap(grid(a, R.id.wordsViewLeft, pairs.substring(i, i + 1)));
            tap(grid(a, R.id.wordsViewRight, pairs.substring(i + 1, i + 2)));
        }
    }

    private static LzccWordView grid(LzccActivity a, int board, String word) {
        for (LzccWordView v : ((LzccWordsView) a.findViewById(board)).getListGrid()) {
            if (v.getText().toString().equals(word)) {
                return v;
            }
        }
        // Null when no word in that column shows this text.
        return null;
    }

    private static LccjCiyuView tile(LccjActivity a, String word) {
        ViewGroup tiles = a.findViewById(R.id.ll_ciyus);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            LccjCiyuView v = (LccjCiyuView) tiles.getChildAt(i);
            // Only Normal tiles count, so a tile already placed in the answer is not found again.
            if (v.getText().toString().equals(word) && v.getGridStatus() == LccjCiyuView.LccjCiyuViewStatus.Normal) {
                return v;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int color(View v) {
        // Reads the default colour of the view's GradientDrawable background; any other background
        // type throws ClassCastException.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    private static String next(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        // Null when no activity was started since the last call.
        return i == null ? null : i.getComponent().getClassName();
    }
}
