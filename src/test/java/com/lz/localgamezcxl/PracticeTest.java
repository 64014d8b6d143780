/*
 * Drives three practice screens reached from IndexActivity's 积累 page under Robolectric: the
 * linking game in JycActivity, the bracket-filling game in XrctkActivity, and PrintActivity's
 * sheet with its free, VIP and page-count paths, plus MoPrintPdfAdapter on its own. Each test
 * starts from a new user, reaches its screen through jilei, page and open, taps views through
 * TestSupport, and reads results from views, toasts, dialogs and AccountManager counters. The
 * helpers at the bottom find word views by their text and work out which partner each left word
 * needs.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.activity.Index.NoTiliFloatView;
import com.lz.localgamezcxl.activity.Jyc.JycActivity;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordView;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordView.LzccWordViewStatus;
import com.lz.localgamezcxl.activity.Lzcc.LzccWordsView;
import com.lz.localgamezcxl.activity.Vip.CzVipActivity;
import com.lz.localgamezcxl.activity.com.Print.MoPrintPdfAdapter;
import com.lz.localgamezcxl.activity.com.Print.PrintActivity;
import com.lz.localgamezcxl.activity.idiom.XrctkActivity;
import com.lz.localgamezcxl.activity.idiom.XrctkCiyuView;
import com.lz.localgamezcxl.activity.idiom.XrctkCiyuView.PyzcCiyuViewStatus;
import com.lz.localgamezcxl.activity.idiom.XrctkKeyView;
import com.lz.localgamezcxl.bean.CiYuBean;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.TiliManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** 积累 practice: JycActivity, XrctkActivity and the printable sheet up to its PDF step. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Runs before each test; a random user id gives every test a user of its own, so state the app
     * keys by user is not shared between tests, and setIsWxLogin is set to true with it.
     */
    @Before
    public void freshUser() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("t-" + UUID.randomUUID());
        sp.setIsWxLogin(true);
    }

    @Test
    public void jycLinksHintsAndKeepsItsLevel() {
        IndexActivity a = jilei(0);
        JycActivity j = open(a, 0, R.id.btn_lianxi, JycActivity.class);
        // The ciyuItems extra holds the level's left-right pairs, and partner() reads each left
        // word's answer from it.
        String items = j.getIntent().getStringExtra("ciyuItems");
        LzccWordsView left = j.findViewById(R.id.wordsViewLeft);
        LzccWordsView right = j.findViewById(R.id.wordsViewRight);
        // The right column is expected to hold five words, one for each left row that link()
        // walks.
        assertEquals(5, right.getListGrid().size());
        // With nothing tapped, the hint marks the left column's selected word and its partner on
        // the right as Tips.
        LzccWordView first = left.getSelectedWordView();
        tap(j.findViewById(R.id.btn_tishi));
        assertEquals(LzccWordViewStatus.Tips, first.getGridStatus());
        assertEquals(LzccWordViewStatus.Tips, find(right, partner(items, first)).getGridStatus());

        // Rows 0 to 2 link to their own partners and rows 3 and 4 swap theirs: with five rows, to
        // = 2*5-3-i gives 4 for i=3 and 3 for i=4, so exactly two links fail.
        link(left, right, items, true);
        assertEquals("你有2个词连线失败！", text(j, R.id.tv_res_fail));
        // A wrong word tapped gets the hint; a hint with nothing selected goes to the next wrong word.
        LzccWordView wrong3 = left.getListGrid().get(3);
        LzccWordView wrong4 = left.getListGrid().get(4);
        tap(wrong3);
        tap(j.findViewById(R.id.btn_tishi));
        assertEquals(LzccWordViewStatus.Tips, wrong3.getGridStatus());
        tap(j.findViewById(R.id.btn_tishi));
        assertEquals(LzccWordViewStatus.Tips, wrong4.getGridStatus());
        assertEquals(LzccWordViewStatus.Tips, find(right, partner(items, wrong4)).getGridStatus());
        // After the third hint of the level, iv_tishi_sp is shown.
        assertEquals(View.VISIBLE, j.findViewById(R.id.iv_tishi_sp).getVisibility());
        // Reset puts row 0 back to Selected; a fourth hint, asked for on row 2, leaves it Selected
        // instead of Tips.
        tap(j.findViewById(R.id.btn_reset));
        assertEquals(LzccWordViewStatus.Selected, left.getListGrid().get(0).getGridStatus());
        tap(left.getListGrid().get(2));
        tap(j.findViewById(R.id.btn_tishi));
        assertEquals("three hints a level", LzccWordViewStatus.Selected, left.getListGrid().get(2).getGridStatus());

        // This time every row links to its own partner, which completes the level.
        link(left, right, items, false);
        assertEquals(View.VISIBLE, j.findViewById(R.id.ll_res_success).getVisibility());
        // The finished level is saved: kJycLevel_jyc moves from its default of 1 to 2, and after
        // btn_next the level number reads 2.
        assertEquals(2, AccountManager.getInstance(j).getInt("kJycLevel_jyc", 1));
        tap(j.findViewById(R.id.btn_next));
        assertEquals("2", text(j, R.id.tv_txh));
        // Moving on has spent one tl_jyc use today, as read by used().
        assertEquals(1, used("tl_jyc"));

        // A new JycActivity built from the same intent resumes at level 2. find() throws
        // AssertionError unless each of its left words is also in the first screen's current left
        // column.
        JycActivity again = Robolectric.buildActivity(JycActivity.class, j.getIntent()).setup().get();
        assertEquals("2", text(again, R.id.tv_txh));
        for (LzccWordView w : ((LzccWordsView) again.findViewById(R.id.wordsViewLeft)).getListGrid()) {
            find(left, w.getText().toString());
        }

        // Four more cuts on top of the one spent above. After them the practice button starts no
        // activity and puts a NoTiliFloatView into fl_float instead.
        for (int i = 1; i < 5; i++) {
            TiliManager.getInstance(a).cutTili("tl_jyc");
        }
        tap(page(a, 0).findViewById(R.id.btn_lianxi));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(((ViewGroup) a.findViewById(R.id.fl_float)).getChildAt(0) instanceof NoTiliFloatView);
    }

    @Test
    public void xrctkFillsBracketsUntilAllLevelsAreDone() {
        // Tab 3 is tv_lc in jilei's id table; the condition waits for level 1 and for the first
        // left word to be filled in.
        XrctkActivity x = open(jilei(3), 3, R.id.btn_lianxi, XrctkActivity.class);
        until(() -> "1".equals(text(x, R.id.tv_txh)) && !text(x, R.id.tv_left_ciyu_0).isEmpty());
        assertEquals("一", text(x, R.id.tv_left_ciyu_0));
        assertEquals("小鸟", text(x, R.id.tv_right_ciyu_0));
        // Picks whichever of keys 0 and 1 does not hold 只, so the tap fills slot 0 wrongly.
        XrctkKeyView wrong = "只".equals(key(x, 0).getCiyu()) ? key(x, 1) : key(x, 0);
        tap(wrong);
        assertEquals(PyzcCiyuViewStatus.Wrong, slot(x, 0).getGridStatus());
        // A wrong slot colours its result bar 0xffff986f. Tapping the slot again returns it to
        // Selected and frees the key back to Normal.
        assertEquals(0xffff986f, color(x, R.id.v_res_0));
        tap(slot(x, 0));
        assertEquals(PyzcCiyuViewStatus.Selected, slot(x, 0).getGridStatus());
        assertEquals(XrctkKeyView.XrctkKeyViewStatus.Normal, wrong.getGridStatus());

        // Three levels in a row. Each is solved by fillSlots over four slots and turns the last
        // bar 0xff38b5ab, then shows either the next level number or, after the third, the
        // completion dialog.
        for (int lv = 1; lv <= 3; lv++) {
            fillSlots(x, 4);
            assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
            assertEquals(0xff38b5ab, color(x, R.id.v_res_3));
            String next = "" + (lv + 1);
            until(() -> {
                TestSupport.later(100);
                return next.equals(text(x, R.id.tv_txh)) || ShadowAlertDialog.getLatestAlertDialog() != null;
            });
        }
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已经完成所有题目，请去挑战其他模式吧!", shadowOf(done).getMessage().toString());
        tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(x.isFinishing());
        // The three finished levels leave three tl_lc uses spent today.
        assertEquals(3, used("tl_lc"));

        // Mode xrc opens on its own first level, with tv_left_ciyu_0 hidden.
        Intent xrc = new Intent().putExtra("mtype", "xrc");
        XrctkActivity x2 = Robolectric.buildActivity(XrctkActivity.class, xrc).setup().get();
        until(() -> "的云朵".equals(text(x2, R.id.tv_right_ciyu_0)));
        assertEquals(View.GONE, x2.findViewById(R.id.tv_left_ciyu_0).getVisibility());

        // A level of two words: the two shown slots right solve it.
        x2.renderLevel(new Gson().fromJson("[{\"ciyu\":\"一（只）小鸟\"},{\"ciyu\":\"一（条）小鱼\"}]",
                new TypeToken<List<CiYuBean>>() {}.getType()));
        // Slots beyond the level's word count are hidden. The toast is reset so the check below
        // sees only this level's result.
        assertEquals(View.GONE, slot(x2, 2).getVisibility());
        ShadowToast.reset();
        fillSlots(x2, 2);
        assertEquals("回答正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printSheetBlanksAnswersAndSpendsTheFreeUseOnce() {
        // Printing from tab 0 gives a one-page sheet with its title, a nine-item count, and
        // answers replaced by blank brackets.
        PrintActivity p = open(jilei(0), 0, R.id.btn_print, PrintActivity.class);
        List<String> sheet = TestSupport.shownTexts(p.findViewById(R.id.ll_print_container));
        assertTrue(sheet.toString(), sheet.containsAll(Arrays.asList("近义词练习", "日积月累天天练   9题", "美丽（        ）")));
        assertEquals("1/1", text(p, R.id.tv_page_num));
        until(() -> ((ImageView) p.findViewById(R.id.iv_ewm)).getDrawable() != null);
        assertEquals(View.VISIBLE, p.findViewById(R.id.iv_print_free_icon).getVisibility());
        // The server counters are read first, so the later check compares against +1 whatever
        // earlier tests left.
        int prints = TestSupport.server().getTapCount("print");
        int shares = TestSupport.server().getTapCount("print-share");
        // Share fails with a toast while no package com.tencent.mm is installed. Once the shadow
        // package manager has one, share and print each add one server tap.
        tap(p.findViewById(R.id.ll_share));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(p.getPackageManager()).installPackage(wx);
        tap(p.findViewById(R.id.ll_share));
        tap(p.findViewById(R.id.ll_print));
        until(() -> TestSupport.server().getTapCount("print") == prints + 1
                && TestSupport.server().getTapCount("print-share") == shares + 1);
        // Printing spent today's single tl_free_print use.
        assertEquals(1, used("tl_free_print"));

        // A second screen for the same sheet now shows the VIP icon, and its print button opens
        // CzVipActivity.
        PrintActivity vip = Robolectric.buildActivity(PrintActivity.class, p.getIntent()).setup().get();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_print_vip_icon).getVisibility());
        tap(vip.findViewById(R.id.ll_print));
        assertEquals(CzVipActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        // Builds a JSON array of 45 distinct entries, 一（只）小鸟0 through 一（只）小鸟44.
        StringBuilder many = new StringBuilder("[");
        for (int i = 0; i < 45; i++) {
            many.append(i > 0 ? "," : "").append("{\"ciyu\":\"一（只）小鸟").append(i).append("\"}");
        }
        // For a VIP user neither icon shows, and the sheet starts as one page of ten items.
        SharedPreferencesUtil.getInstance(p).setIsVip(true);
        Intent lc = new Intent().putExtra("mtype", "lc").putExtra("ciyuItems", many.append("]").toString());
        PrintActivity p45 = Robolectric.buildActivity(PrintActivity.class, lc).setup().get();
        assertEquals(View.GONE, p45.findViewById(R.id.iv_print_vip_icon).getVisibility());
        assertEquals(View.GONE, p45.findViewById(R.id.iv_print_free_icon).getVisibility());
        ViewGroup pages = p45.findViewById(R.id.ll_print_container);
        assertEquals(1, pages.getChildCount());
        assertEquals(10, ((ViewGroup) pages.findViewById(R.id.fl_suanshi_container)).getChildCount());
        // Choosing tv_50 in the count popup spreads the 45 items over two pages. The second page
        // is numbered 2/2, its title counts 45, and it holds the last five items, each with its
        // bracket answer blanked.
        tap(p45.findViewById(R.id.fl_select_cnt));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_50));
        assertEquals(2, pages.getChildCount());
        View second = pages.getChildAt(1);
        assertEquals("2/2", ((TextView) second.findViewById(R.id.tv_page_num)).getText().toString());
        assertEquals("日积月累天天练   45题", ((TextView) second.findViewById(R.id.tv_title_mtype)).getText().toString());
        ViewGroup last = second.findViewById(R.id.fl_suanshi_container);
        assertEquals(5, last.getChildCount());
        assertTrue(((TextView) last.getChildAt(4)).getText().toString().matches("一（        ）小鸟\\d+"));
    }

    @Test
    public void printJobOfAMissingFileFails() throws Exception {
        // The adapter is given a path that does not exist (the temp file's path plus .gone), while
        // the output descriptor points at a real file. The write must fail through onWriteFailed
        // with a message naming that path. The one-element array lets the anonymous callback store
        // the message.
        File out = File.createTempFile("print", ".pdf");
        String[] failed = {null};
        PrintDocumentAdapter.WriteResultCallback callback = new PrintDocumentAdapter.WriteResultCallback() {
            @Override
            public void onWriteFailed(CharSequence error) {
                failed[0] = String.valueOf(error);
            }
        };
        new MoPrintPdfAdapter(out.getPath() + ".gone").onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(), callback);
        assertTrue(failed[0], failed[0] != null && failed[0].contains(".gone"));
    }

    /** IndexActivity on the 积累 page with the given tab's words loaded. */
    private static IndexActivity jilei(int tab) {
        IndexActivity a = TestSupport.startIndex();
        tap(a.findViewById(R.id.tab_jilei));
        until(() -> page(a, 0) != null && ((ViewGroup) page(a, 0).findViewById(R.id.recyclerview)).getChildCount() > 0);
        if (tab > 0) {
            // Slot 0 of the id table is never read, because tab 0 is the page shown right after
            // tapping tab_jilei. The other tabs are tapped, then awaited until their list has
            // rows.
            tap(a.findViewById(new int[]{0, R.id.tv_fyc, R.id.tv_xrc, R.id.tv_lc}[tab]));
            until(() -> ((ViewGroup) page(a, tab).findViewById(R.id.recyclerview)).getChildCount() > 0);
        }
        return a;
    }

    /** The view of the 积累 page's inner page for a tab, or null before it exists. */
    static View page(IndexActivity a, int tab) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so the
        // inner page can be found without the adapter. A page that is not created yet gives null,
        // which jilei's condition waits through.
        Fragment f = a.getFragmentJiLei().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return f == null ? null : f.getView();
    }

    private static <T extends Activity> T open(IndexActivity a, int tab, int button, Class<T> started) {
        // Taps the button on that tab's page and checks which activity it asked to start. It then
        // builds that activity from the same intent, so extras such as ciyuItems and mtype carry
        // over.
        tap(page(a, tab).findViewById(button));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(started.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(started, i).setup().get();
    }

    /** Links every left word in order to its partner, crossing the last two when asked. */
    private static void link(LzccWordsView left, LzccWordsView right, String items, boolean crossLastTwo) {
        List<LzccWordView> lefts = new ArrayList<>(left.getListGrid());
        for (int i = 0; i < lefts.size(); i++) {
            int to = crossLastTwo && i >= lefts.size() - 2 ? 2 * lefts.size() - 3 - i : i;
            tap(lefts.get(i));
            tap(find(right, partner(items, lefts.get(to))));
        }
    }

    /** The right half of the group's "left-right" pair whose left half the word shows. */
    private static String partner(String items, LzccWordView leftWord) {
        // Finds the quote and the word and the dash in items, then skips the quote, the word and
        // the dash. For an entry "ab-cd" and the word ab, the substring starts at c and ends
        // before the next quote, giving cd.
        int start = items.indexOf("\"" + leftWord.getText() + "-") + leftWord.getText().length() + 2;
        return items.substring(start, items.indexOf('"', start));
    }

    private static LzccWordView find(LzccWordsView column, String word) {
        for (LzccWordView w : column.getListGrid()) {
            if (w.getText().toString().equals(word)) {
                return w;
            }
        }
        // A word missing from the column fails the test, with the word as the message.
        throw new AssertionError(word);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills each of the first n slots by trying the free keys on it until it is right. */
    private static void fillSlots(Activity x, int n) {
        // For each slot, tries only keys 0 to n-1 that are still Normal, tapping the slot first so
        // it is selected. Tapping the slot again before the next key clears a wrong try, and the
        // inner loop stops once the slot is Right. Keys already placed correctly are no longer
        // Normal, so later slots skip them.
        for (int s = 0; s < n; s++) {
            for (int k = 0; k < n && slot(x, s).getGridStatus() != PyzcCiyuViewStatus.Right; k++) {
                if (key(x, k).getGridStatus() == XrctkKeyView.XrctkKeyViewStatus.Normal) {
                    tap(slot(x, s));
                    tap(key(x, k));
                }
            }
        }
    }

    private static XrctkCiyuView slot(Activity x, int i) {
        // Only four slot ids and four key ids exist, so an index of 4 or more throws
        // ArrayIndexOutOfBoundsException.
        return x.findViewById(new int[]{R.id.ciyuView_0, R.id.ciyuView_1, R.id.ciyuView_2, R.id.ciyuView_3}[i]);
    }

    private static XrctkKeyView key(Activity x, int i) {
        return x.findViewById(new int[]{R.id.kv_ciyu_0, R.id.kv_ciyu_1, R.id.kv_ciyu_2, R.id.kv_ciyu_3}[i]);
    }

    private static int color(Activity x, int id) {
        // Reads the fill colour of the view's GradientDrawable background as an ARGB int.
        return ((GradientDrawable) x.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /** Today's spent free uses of a scene for the signed-in user. */
    private static int used(String scene) {
        // The key is kTiliUsed_<scene>_<yyyyMMdd> for today's date. Locale.US keeps the digits
        // ASCII, and a missing key reads as 0.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getInt("kTiliUsed_" + scene + "_" + day, 0);
    }
}
