/*
 * Drives the 积累 page of IndexActivity under Robolectric: its pager tabs, the current-group label,
 * the group float and the word list. rows() reads the word list back as slot strings. Words come
 * from the default GameServer, from a stopped server for the failure case, or from a one-reply
 * HttpServer for the row layout. The tests that switch servers switch back in finally.
 * PageUtils.selectPage is checked for applying a tab index once and ignoring one out of range.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.bean.CiYuGroupBean;
import com.lz.localgamezcxl.fragment.FragmentJiLei;
import com.lz.localgamezcxl.fragment.FragmentJiLei_Inner;
import com.lz.localgamezcxl.utils.PageUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 积累 page: tabs, groups, word rows, the group float and PageUtils' tab index. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class JiLeiTest {

    /**
     * Changes group by tab tap, by pager index and through the float, and checks that each change
     * shows the chosen group's rows. The selected tab's text is drawn larger than the others.
     */
    @Test
    public void tabsSwipeAndGroupFloatLoadTheirWords() {
        IndexActivity a = TestSupport.startIndex();
        tap(a.findViewById(R.id.tab_jilei));
        until(() -> !rows(a).isEmpty());
        assertEquals("近义词（一）", group(a));
        assertEquals(Arrays.asList("美丽-漂亮|高兴-快乐|安静-宁静", "寒冷-冰冷|仔细-认真|立刻-马上",
                "喜欢-喜爱|特别-非常|明亮-光亮"), rows(a));
        assertTrue(TestSupport.shownTexts(a.getWindow().getDecorView()).contains("常见近义词（一）"));

        tap(a.findViewById(R.id.tv_fyc));
        until(() -> rows(a).contains("大-小|多-少|上-下"));
        assertEquals("反义词（一）", group(a));
        TextView fyc = a.findViewById(R.id.tv_fyc);
        assertTrue(fyc.getTextSize() > ((TextView) a.findViewById(R.id.tv_jyc)).getTextSize());

        pager(a).setCurrentItem(3);
        until(() -> rows(a).contains("一（只）小鸟|一（条）小鱼"));
        assertEquals("量词（一）", group(a));

        tap(a.findViewById(R.id.ll_cur_group));
        ViewGroup host = a.findViewById(R.id.fl_float);
        assertTrue(TestSupport.shownTexts(host).containsAll(Arrays.asList("类型选择", "量词（一）", "量词（二）")));
        RecyclerView choices = host.findViewById(R.id.recyclerview);
        // Child 1 of the float's list is the second group, so choosing it closes the float and
        // loads 量词（二）.
        tap(choices.getChildAt(1));
        assertEquals(View.GONE, host.getVisibility());
        assertEquals("量词（二）", group(a));
        until(() -> rows(a).contains("一（张）白纸|一（件）衣服"));

        // A group chosen while the previous group's words are on their way gets its own words.
        FragmentJiLei_Inner lc = (FragmentJiLei_Inner) a.getFragmentJiLei().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
        // The fragment is found by the tag FragmentPagerAdapter gives page 3 of the viewpager.
        // Selecting 208 and then 207 at once must end on 207's rows, which are the ones first seen
        // on this tab, not on 208's reply.
        lc.selectGroup(new Gson().fromJson("{\"groupid\":\"208\",\"title\":\"生活用品的量词\"}", CiYuGroupBean.class));
        lc.selectGroup(new Gson().fromJson("{\"groupid\":\"207\",\"title\":\"动物植物的量词\"}", CiYuGroupBean.class));
        until(() -> rows(a).contains("一（只）小鸟|一（条）小鱼"));
    }

    @Test
    public void groupsThatFailToLoadAreToldAndAskedForOnTheNextVisit() {
        IndexActivity a = TestSupport.startIndex();
        TestSupport.serverDown();
        try {
            tap(a.findViewById(R.id.tab_jilei));
            until(() -> "网络异常，请检查当前网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.server();
        }
        tap(a.findViewById(R.id.tab_index));
        tap(a.findViewById(R.id.tab_jilei));
        until(() -> "近义词（一）".equals(group(a)) && !rows(a).isEmpty());
    }

    @Test
    public void pageUtilsTabIndexIsAppliedOnceAndOnlyInRange() {
        IndexActivity a = TestSupport.startIndex();
        PageUtils.selectPage(a, "menu_jilei", "2");
        assertTrue(a.isSelectedPage(FragmentJiLei.class));
        until(() -> "形容词（一）".equals(group(a)) && !rows(a).isEmpty());

        tap(a.findViewById(R.id.tv_jyc));
        tap(a.findViewById(R.id.tab_index));
        tap(a.findViewById(R.id.tab_jilei));
        // Settles for a fixed time instead of waiting on a condition, because the check is that
        // nothing changes.
        TestSupport.settle(300);
        assertEquals("the user's tab stays", "近义词（一）", group(a));

        PageUtils.selectPage(a, "menu_jilei", "7");
        TestSupport.settle(300);
        assertEquals("近义词（一）", group(a));
        PageUtils.selectPage(a, "menu_jilei", "1");
        until(() -> "反义词（一）".equals(group(a)));
        assertEquals(1, pager(a).getCurrentItem());
    }

    @Test
    public void rowsHoldThreeShortOrTwoLongWordsAndBreakOnALengthChange() throws Exception {
        IndexActivity a = TestSupport.startIndex();
        tap(a.findViewById(R.id.tab_jilei));
        until(() -> !rows(a).isEmpty());
        // A one-reply server: every queryCiyuList answers these words, of lengths 3,3,3,3,5,9,9.
        String reply = "{\"status\":0,\"items\":[{\"ciyu\":\"大-小\"},{\"ciyu\":\"多-少\"},{\"ciyu\":\"上-下\"},"
                + "{\"ciyu\":\"左-右\"},{\"ciyu\":\"美丽-漂亮\"},{\"ciyu\":\"一心一意-三心二意\"},{\"ciyu\":\"自言自语-议论纷纷\"}]}";
        // A one-element array lets the handler lambda, which needs an effectively final variable,
        // serve a reply swapped in later.
        String[] replies = {reply};
        HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", ex -> {
            // Every request gets the current reply whatever its path or parameters, so every group
            // on every tab receives these words.
            byte[] body = replies[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        canned.start();
        System.setProperty("zcxl.server", "http://127.0.0.1:" + canned.getAddress().getPort());
        try {
            tap(a.findViewById(R.id.tv_fyc));
            until(() -> rows(a).contains("左-右|_|_"));
            // On the tv_fyc tab a row holds three words of one length. The fourth 3-character word
            // starts a row padded with two blanks, 美丽-漂亮 (5) gets its own row, and the two
            // 9-character words share the last row.
            assertEquals(Arrays.asList("大-小|多-少|上-下", "左-右|_|_", "美丽-漂亮|_|_", "一心一意-三心二意|自言自语-议论纷纷"),
                    rows(a));
            tap(a.findViewById(R.id.tv_xrc));
            until(() -> rows(a).contains("大-小|多-少"));
            // On the tv_xrc tab rows hold two words in order with no break at length changes,
            // leaving the seventh word beside one blank.
            assertEquals(Arrays.asList("大-小|多-少", "上-下|左-右", "美丽-漂亮|一心一意-三心二意", "自言自语-议论纷纷|_"),
                    rows(a));

            // A group with no words shows none, and leaves nothing to practise.
            replies[0] = "{\"status\":0,\"items\":[]}";
            // Picking the float's second group makes a new query, which is now answered with the
            // empty list.
            tap(a.findViewById(R.id.ll_cur_group));
            tap(((RecyclerView) a.findViewById(R.id.fl_float).findViewById(R.id.recyclerview)).getChildAt(1));
            until(() -> rows(a).isEmpty());
            tap(PracticeTest.page(a, 2).findViewById(R.id.btn_lianxi));
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Stops the HttpServer at once and points the app back at the default server, even
            // after a failed assertion.
            canned.stop(0);
            TestSupport.server();
        }
    }

    private static ViewPager pager(IndexActivity a) {
        return a.getFragmentJiLei().getView().findViewById(R.id.viewpager);
    }

    private static String group(IndexActivity a) {
        return ((TextView) a.findViewById(R.id.tv_cur_group)).getText().toString();
    }

    /** The rows of the current tab's word list, each as its slots: a word, or "_" for a blank kept slot. */
    private static List<String> rows(IndexActivity a) {
        // Returns an empty list while the current page has no view. Within a row, GONE slots are
        // skipped and INVISIBLE ones read as "_", so "左-右|_|_" is one word and two kept blanks.
        List<String> out = new ArrayList<>();
        View page = PracticeTest.page(a, pager(a).getCurrentItem());
        if (page == null) {
            return out;
        }
        RecyclerView list = page.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.tv_ciyu_0, R.id.tv_ciyu_1, R.id.tv_ciyu_2}) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t.getVisibility() != View.GONE) {
                    row.append(row.length() > 0 ? "|" : "").append(t.getVisibility() == View.VISIBLE ? t.getText() : "_");
                }
            }
            out.add(row.toString());
        }
        return out;
    }
}
