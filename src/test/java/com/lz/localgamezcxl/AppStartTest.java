/*
 * Checks under Robolectric that the index activity opens with FragmentIndex selected and its texts
 * on screen. Tapping tab_jilei and then tab_mine switches the selected fragment each time, and the
 * shown texts change with it.
 */
package com.lz.localgamezcxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.fragment.FragmentIndex;
import com.lz.localgamezcxl.fragment.FragmentJiLei;
import com.lz.localgamezcxl.fragment.FragmentMine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void opensOnHomeAndTabsSwitchPages() {
        IndexActivity activity = TestSupport.startIndex();
        List<String> shown = TestSupport.shownTexts(activity.getWindow().getDecorView());
        assertTrue(activity.isSelectedPage(FragmentIndex.class));
        // The shown list is the assertion message, so a failure prints every text that was on
        // screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("首页", "积累", "我的", "今日生字", "生字组词")));

        TestSupport.tap(activity.findViewById(R.id.tab_jilei));
        assertTrue(activity.isSelectedPage(FragmentJiLei.class));
        shown = TestSupport.shownTexts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("近义词"));
        // A home-page text no longer being shown tells that the page was switched, not merely that
        // the new page's texts were added.
        assertTrue(shown.toString(), !shown.contains("今日生字"));

        TestSupport.tap(activity.findViewById(R.id.tab_mine));
        assertTrue(activity.isSelectedPage(FragmentMine.class));
        shown = TestSupport.shownTexts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("账号", "意见反馈", "关于我们")));
        assertEquals(false, shown.contains("近义词"));
    }
}
