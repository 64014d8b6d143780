/*
 * Checks the character-study screens under Robolectric: SzSetActivity's set list with free,
 * ad-locked and VIP-locked rows and the way it picks a group, and SzInfoActivity's card pager kept
 * in step with its word strip and picker. Each test starts with a new user and the test server. It
 * opens screens from IndexActivity or from built intents, then reads RecyclerView rows, started
 * intents, toasts and the group id stored in AccountManager. The small helpers fetch bound rows,
 * their text and visibility, and assert which activity was started.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.settle;
import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.activity.Index.UnlockFloatView;
import com.lz.localgamezcxl.activity.Sz.SzInfoActivity;
import com.lz.localgamezcxl.activity.Sz.SzSetActivity;
import com.lz.localgamezcxl.activity.Sz.Tingxie.SzTingXieActivity;
import com.lz.localgamezcxl.activity.Vip.CzVipActivity;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SzTest {
    /**
     * The text colour of the dictation action on a VIP-locked row.
     */
    private static final int GREY = Color.parseColor("#d5d5d5");

    @Before
    public void freshUser() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("t-" + UUID.randomUUID());
        sp.setIsWxLogin(true);
        // TestSupport.server() is called before any screen is built.
        TestSupport.server();
    }

    private static View item(Activity a, int list, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, so
        // callers wait or settle before asking.
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static ActivityController<SzSetActivity> openSets(Intent i) {
        ActivityController<SzSetActivity> c = Robolectric.buildActivity(SzSetActivity.class, i).setup();
        // Returns only after the set list has at least one row.
        until(() -> ((RecyclerView) c.get().findViewById(R.id.recyclerview)).getChildCount() > 0);
        return c;
    }

    private static Intent sets(String groupid) {
        return new Intent(RuntimeEnvironment.getApplication(), SzSetActivity.class).putExtra("groupid", groupid);
    }

    private static Intent started(Activity a, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so a later null check sees
        // only starts made after this one.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String remembered() {
        // Reads as an empty string when no group has been remembered.
        return AccountManager.getInstance(RuntimeEnvironment.getApplication()).getString("kLastSelectSzGroupId", "");
    }

    @Test
    public void setListFromHomeWithLocksPerType() {
        IndexActivity home = TestSupport.startIndex();
        tap(home.findViewById(R.id.iv_szzc_more));
        ActivityController<SzSetActivity> c = openSets(started(home, SzSetActivity.class));
        SzSetActivity a = c.get();
        // The home link opens on 一年级上册. Rows 0, 1 and 2 are a free set, an ad-locked set and a
        // VIP-locked set.
        assertEquals("一年级上册", text(a.getWindow().getDecorView(), R.id.tv_cur_group));
        View free = item(a, R.id.recyclerview, 0);
        View ad = item(a, R.id.recyclerview, 1);
        View vip = item(a, R.id.recyclerview, 2);
        assertEquals("天地人 共 5 个字", text(free, R.id.tv_title) + " " + text(free, R.id.tv_des));
        assertTrue(!shown(free, R.id.iv_suo_sp) && !shown(free, R.id.iv_suo_vip));
        assertTrue(shown(ad, R.id.iv_suo_sp) && !shown(ad, R.id.iv_suo_vip));
        assertTrue(!shown(vip, R.id.iv_suo_sp) && shown(vip, R.id.iv_suo_vip));
        assertEquals(GREY, ((TextView) vip.findViewById(R.id.tv_tingxie)).getCurrentTextColor());

        // free: the study screen opens at once
        tap(free.findViewById(R.id.tv_xuexi));
        // The study extras carry the set id and the set number as strings, 1001 and 1.
        Intent study = started(a, SzInfoActivity.class);
        assertEquals("1001 1", study.getStringExtra("setid") + " " + study.getStringExtra("setxh"));

        // ad lock: the unlock float, the ad stand-in, then the dictation screen; back, the row is unlocked
        ViewGroup fl = a.findViewById(R.id.fl_float);
        // Dictation on the ad-locked row opens UnlockFloatView instead of an activity. Its ad
        // button hides the float and starts SzTingXieActivity for set 1002. Pausing and resuming
        // rebinds the list, after which row 1 has no lock.
        tap(ad.findViewById(R.id.tv_tingxie));
        assertTrue(fl.getChildAt(0) instanceof UnlockFloatView);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        tap(fl.findViewById(R.id.tv_unlock_ad));
        assertEquals(View.GONE, fl.getVisibility());
        assertEquals("1002", started(a, SzTingXieActivity.class).getStringExtra("setid"));
        c.pause().resume();
        settle(50);
        assertTrue(!shown(item(a, R.id.recyclerview, 1), R.id.iv_suo_sp));

        // VIP lock: the VIP float, the payment answers unpaid, the set stays locked
        tap(vip.findViewById(R.id.ll_con));
        tap(fl.findViewById(R.id.tv_unlock_vip2));
        Intent pay = started(a, CzVipActivity.class);
        tap(Robolectric.buildActivity(CzVipActivity.class, pay).setup().get().findViewById(R.id.btn_pay));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(item(a, R.id.recyclerview, 2), R.id.iv_suo_vip));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // a VIP user has it open
        SharedPreferencesUtil.getInstance(a).setIsVip(true);
        c.pause().resume();
        settle(50);
        assertTrue(!shown(item(a, R.id.recyclerview, 2), R.id.iv_suo_vip));
    }

    @Test
    public void groupChoiceOrderExtraThenRememberedThenFirst() {
        // the caller's group wins and is remembered once its sets came back
        SzSetActivity a = openSets(sets("102")).get();
        assertEquals("春夏秋冬", text(item(a, R.id.recyclerview, 0), R.id.tv_title));
        // openSets has already waited for the rows of group 102, so the remembered value is
        // checked after its sets arrived.
        assertEquals("102", remembered());

        // no extra: the remembered group; the float switches group and list
        a = openSets(sets("")).get();
        assertEquals("一年级下册", text(a.getWindow().getDecorView(), R.id.tv_cur_group));
        tap(a.findViewById(R.id.ll_cur_group));
        ViewGroup fl = a.findViewById(R.id.fl_float);
        // Picking position 2 in the group float switches to group 103. That group is remembered
        // and lists two sets, starting with 小蝌蚪找妈妈.
        tap(((RecyclerView) fl.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(2).itemView);
        until(() -> "103".equals(remembered()));
        settle(50);
        assertEquals("二年级上册", text(a.getWindow().getDecorView(), R.id.tv_cur_group));
        assertEquals("小蝌蚪找妈妈", text(item(a, R.id.recyclerview, 0), R.id.tv_title));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // an unknown extra selects nothing; a remembered group no longer listed gives the first
        SzSetActivity unknown = Robolectric.buildActivity(SzSetActivity.class, sets("999")).setup().get();
        until(() -> unknown.findViewById(R.id.ll_cur_group).getVisibility() == View.VISIBLE);
        settle(100);
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // A remembered id that is no longer a listed group, together with a null extra, gives the
        // first group, 101, which then replaces the remembered value.
        AccountManager.getInstance(a).putString("kLastSelectSzGroupId", "999");
        a = openSets(sets(null)).get();
        assertEquals("天地人", text(item(a, R.id.recyclerview, 0), R.id.tv_title));
        assertEquals("101", remembered());
    }

    /** The strip position drawn as marked (dark text); exactly one. */
    private static int marked(Activity a) {
        // Only bound rows are checked, since the others have no holder. A second dark row fails
        // the assertion, and -1 is returned when none is dark.
        RecyclerView strip = a.findViewById(R.id.recyclerview_words);
        int found = -1;
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = strip.findViewHolderForAdapterPosition(i);
            if (h != null && ((TextView) h.itemView.findViewById(R.id.tv_word)).getCurrentTextColor() == Color.parseColor("#282828")) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    /** The word of the card on screen. */
    private static String card(Activity a) {
        RecyclerView cards = a.findViewById(R.id.recyclerview_cards);
        // The card fully in view counts as the current one, and item() needs it bound.
        int p = ((LinearLayoutManager) cards.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        return text(item(a, R.id.recyclerview_cards, p), R.id.tv_word);
    }

    private String stripWord(Activity a, int i) {
        return text(item(a, R.id.recyclerview_words, i), R.id.tv_word);
    }

    @Test
    public void todaysCharacterCardsStripPickerAndWords() {
        IndexActivity home = TestSupport.startIndex();
        tap(home.findViewById(R.id.fl_sz_today));
        Intent i = started(home, SzInfoActivity.class);
        SzInfoActivity a = Robolectric.buildActivity(SzInfoActivity.class, i).setup().get();
        until(() -> ((RecyclerView) a.findViewById(R.id.recyclerview_cards)).getChildCount() > 0);
        settle(50);
        // The marked strip word and the card on screen both match the intent's default_word.
        int at = marked(a);
        assertEquals(i.getStringExtra("default_word"), card(a));
        assertEquals(card(a), stripWord(a, at));
        // other is 2 when the mark is at 0 or 1, and 0 otherwise, so it never equals at. For
        // example, at 0 gives 2 and at 4 gives 0.
        int other = at < 2 ? 2 : 0;

        // a tapped word brings its card; a swiped card moves the mark
        tap(item(a, R.id.recyclerview_words, other));
        settle(50);
        assertEquals(other, marked(a));
        assertEquals(stripWord(a, other), card(a));
        RecyclerView cards = a.findViewById(R.id.recyclerview_cards);
        // Scrolling one card width forward shows the next card, and the mark follows to other + 1.
        cards.scrollBy(cards.getWidth(), 0);
        settle(50);
        assertEquals(other + 1, marked(a));
        assertEquals(stripWord(a, other + 1), card(a));

        // 看看组词 shows the card's words, and they stay shown when the card is bound again
        View c = item(a, R.id.recyclerview_cards, other + 1);
        tap(c.findViewById(R.id.btn_show_ciyu));
        // After notifyDataSetChanged, the new binding still shows ll_ciyu and hides the button;
        // tv_total_xh reads / followed by the card count.
        cards.getAdapter().notifyDataSetChanged();
        settle(50);
        c = item(a, R.id.recyclerview_cards, other + 1);
        assertTrue(shown(c, R.id.ll_ciyu) && !shown(c, R.id.btn_show_ciyu));
        assertEquals("/" + cards.getAdapter().getItemCount(), text(c, R.id.tv_total_xh));

        // the picker names the lesson and jumps to the picked character
        tap(a.findViewById(R.id.btn_select_word));
        ViewGroup fl = a.findViewById(R.id.fl_float);
        assertTrue(TestSupport.shownTexts(fl).contains("第" + i.getStringExtra("setxh") + "课"));
        tap(((RecyclerView) fl.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(at).itemView);
        settle(50);
        assertEquals(View.GONE, fl.getVisibility());
        assertEquals(at, marked(a));
        assertEquals(stripWord(a, at), card(a));
    }
}
