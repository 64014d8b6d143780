/*
 * Drives the 我的 page of IndexActivity and the activities it starts under Robolectric. Each started
 * activity is built from the recorded Intent, and results are handed back with receiveResult to
 * follow result chains. Payment goes through the replaceable PayStandIn.service, which is saved
 * when each test instance is built and put back after every test. Version checks run against the
 * default GameServer, a second GameServer started once on data whose versionname is 9.9.9, and a
 * closed port.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.activity.Mine.AboutUsActivity;
import com.lz.localgamezcxl.activity.Mine.AccountActivity;
import com.lz.localgamezcxl.activity.Mine.FanKuiActivity;
import com.lz.localgamezcxl.activity.Mine.ZhuXiaoActivity;
import com.lz.localgamezcxl.activity.Vip.CzVipActivity;
import com.lz.localgamezcxl.activity.Lccj.LccjActivity;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.TiliManager;
import com.lz.standin.pay.PayStandIn;
import com.lz.standin.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.UUID;

/** 我的: sign-in, account and its cancellation, feedback, about, the VIP page, the version check. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Started once by newerServer and shared by every test that needs the newer version.
     */
    private static GameServer newerServer;
    /**
     * Captured when each test instance is built, before a test can replace the service, so restore
     * can put it back.
     */
    private final PayStandIn.Service unpaid = PayStandIn.service;

    @After
    public void restore() {
        PayStandIn.service = unpaid;
        TestSupport.server();
    }

    /**
     * Signs in by tapping the account row while signed out, then cancels the account.
     * ZhuXiaoActivity finishes with RESULT_OK, and AccountActivity finishes with RESULT_OK on
     * receiving that. IndexActivity, on receiving AccountActivity's result, clears the userid and
     * the sign-in flag and shows the signed-out label.
     */
    @Test
    public void signInThenCancelAccountSignsOutThroughTheResultChain() {
        IndexActivity index = TestSupport.startIndex();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(ctx);
        // Set to true so the wait below can pass only once the home page has stored the server's
        // not-VIP answer.
        sp.setIsVip(true);
        tap(index.findViewById(R.id.tab_mine));
        tap(index.findViewById(R.id.fl_account));
        String userid = sp.getUserid();
        assertTrue(userid.length() > 0);
        assertTrue(sp.getIsWxLogin());
        assertEquals("ID: " + userid, ((TextView) index.findViewById(R.id.tv_account)).getText().toString());
        // The home page now asks for the user's VIP state (the stand-in answers not VIP).
        tap(index.findViewById(R.id.tab_index));
        until(() -> !sp.getIsVip());

        tap(index.findViewById(R.id.tab_mine));
        tap(index.findViewById(R.id.fl_account));
        Intent toAccount = shadowOf(index).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), toAccount.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, toAccount).setup().get();
        TextView nickname = account.findViewById(R.id.tv_nickname);
        until(() -> nickname.getText().length() > 0);
        // The nickname is 小学生 plus the id's last four characters, so an id ending in 9f3c gives
        // 小学生9f3c.
        assertEquals("小学生" + userid.substring(userid.length() - 4), nickname.getText().toString());
        assertEquals(userid, ((TextView) account.findViewById(R.id.tv_userid)).getText().toString());
        ImageView head = account.findViewById(R.id.iv_head);
        until(() -> head.getDrawable() instanceof RoundedBitmapDrawable);

        tap(account.findViewById(R.id.fl_zhzx));
        Intent toZhuxiao = shadowOf(account).getNextStartedActivity();
        ZhuXiaoActivity zhuxiao = Robolectric.buildActivity(ZhuXiaoActivity.class, toZhuxiao).setup().get();
        tap(zhuxiao.findViewById(R.id.btn_confirm));
        until(zhuxiao::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(zhuxiao).getResultCode());

        // Results are handed back by hand, first to AccountActivity and then, with
        // AccountActivity's own result intent, to IndexActivity.
        shadowOf(account).receiveResult(toZhuxiao, Activity.RESULT_OK, shadowOf(zhuxiao).getResultIntent());
        assertTrue(account.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        shadowOf(index).receiveResult(toAccount, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        assertEquals("", sp.getUserid());
        assertFalse(sp.getIsWxLogin());
        assertEquals("未登录，点击登录", ((TextView) index.findViewById(R.id.tv_account)).getText().toString());
    }

    /**
     * An empty or all-space text is refused with the same toast, and the button keeps its grey
     * colour, though the counter still counts the two spaces. 字太小 counts 3 and changes the colour,
     * and only then does a tap send.
     */
    @Test
    public void feedbackGuardsThenSendsOnceAndCloses() {
        IndexActivity index = TestSupport.startIndex();
        tap(index.findViewById(R.id.tab_mine));
        tap(index.findViewById(R.id.fl_fankui));
        FanKuiActivity fankui = Robolectric.buildActivity(FanKuiActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        EditText edit = fankui.findViewById(R.id.et_fankui);
        TextView count = fankui.findViewById(R.id.tv_text_length);
        TextView upload = fankui.findViewById(R.id.tv_upload);
        // The button colour while nothing sendable is typed, kept as the reference for the colour
        // checks below.
        int grey = ((GradientDrawable) upload.getBackground()).getColor().getDefaultColor();

        tap(upload);
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());
        edit.setText("  ");
        assertEquals("2", count.getText().toString());
        assertEquals(grey, ((GradientDrawable) upload.getBackground()).getColor().getDefaultColor());
        // Toasts are reset before the next taps so that the latest toast and the shown count refer
        // only to what follows.
        ShadowToast.reset();
        tap(upload);
        TestSupport.settle(300);
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(fankui.isFinishing());

        edit.setText("字太小");
        assertEquals("3", count.getText().toString());
        assertTrue(grey != ((GradientDrawable) upload.getBackground()).getColor().getDefaultColor());
        ShadowToast.reset();
        // Two taps, the second while the first is sending (its reply not yet delivered): one is sent.
        for (int i = 0; i < 2; i++) {
            // The shadow clock moves 600 ms before each click, spacing the two clicks apart in
            // time while no reply has been handled between them.
            ShadowSystemClock.advanceBy(Duration.ofMillis(600));
            upload.performClick();
        }
        until(fankui::isFinishing);
        // Settling after the finish gives a second send's toast time to appear before the count is
        // taken.
        TestSupport.settle(500);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * The version label is V plus the package's versionName. The default server reports no newer
     * version, and the newer server brings a V9.9.9 dialog whose positive button starts a VIEW
     * intent for the download address. A closed port gives the network toast.
     */
    @Test
    public void aboutShowsVersionChecksBothWaysAndOpensContactAndFilingSite() throws Exception {
        IndexActivity index = TestSupport.startIndex();
        tap(index.findViewById(R.id.tab_mine));
        tap(index.findViewById(R.id.fl_about));
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("V" + versionName, ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        tap(about.findViewById(R.id.fl_check_version));
        until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        System.setProperty("zcxl.server", newerServer().getAddress());
        tap(about.findViewById(R.id.fl_check_version));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V9.9.9", shadowOf(dialog).getTitle().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://app.wordgame.example/download/zcxl.apk", download.getDataString());

        // Binding port 0 and closing the socket yields a local port with nothing listening, so the
        // version request cannot connect.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("zcxl.server", "http://127.0.0.1:" + closedPort);
        tap(about.findViewById(R.id.fl_check_version));
        until(() -> "请检查当前网络!".equals(ShadowToast.getTextOfLatestToast()));

        // Until the package it looks for is installed with a MAIN/LAUNCHER activity, the contact
        // button only shows a toast and starts nothing. Once it is installed, the started intent
        // targets that package.
        tap(about.findViewById(R.id.fl_kefu));
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(about.getPackageManager()).installPackage(wx);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        tap(about.findViewById(R.id.fl_kefu));
        assertEquals("com.tencent.mm", shadowOf(about).getNextStartedActivity().getComponent().getPackageName());

        // The filing line starts with the app_company string followed by （版权所有）, and tapping it
        // starts an intent whose data is the filing site address.
        TextView beian = about.findViewById(R.id.tv_beian);
        assertTrue(beian.getText().toString().startsWith(about.getString(R.string.app_company) + "（版权所有）"));
        tap(beian);
        assertEquals("https://beian.miit.gov.cn/", shadowOf(about).getNextStartedActivity().getDataString());
    }

    /**
     * With a signed-in user, every VIP entry point must start CzVipActivity, and the last intent,
     * from the lccj lock, is the one paid through. An unpaid tap leaves everything as it was. A
     * paid one sets VIP and finishes with RESULT_OK and paysuccess true, and IndexActivity opens
     * LccjActivity on the first delivery of that result only.
     */
    @Test
    public void vipPageUnpaidStaysOffPaidSetsVipAndCallsBackOnce() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserid("t-" + UUID.randomUUID());
        sp.setIsWxLogin(true);
        IndexActivity index = TestSupport.startIndex();
        // Five cuts of tl_pyzc take 拼音组词 to the state in which its tile shows the fl_getvip panel.
        for (int i = 0; i < 5; i++) {
            TiliManager.getInstance(index).cutTili("tl_pyzc");
        }
        // Every VIP choice opens the VIP page: the home page's button, the 连字成词 lock (ad or VIP),
        // the no-free-uses panel of 拼音组词, the 连词成句 lock (VIP only).
        int[][] choices = {{R.id.iv_vip}, {R.id.ifv_lzcc, R.id.btn_unlock_vip}, {R.id.ifv_pylc, R.id.fl_getvip},
                {R.id.ifv_lccj, R.id.tv_unlock_vip2}};
        Intent forResult = null;
        for (int[] taps : choices) {
            for (int id : taps) {
                tap(index.findViewById(id));
            }
            // forResult ends as the intent from the lccj lock, whose result later leads
            // IndexActivity to LccjActivity.
            forResult = shadowOf(index).getNextStartedActivity();
            assertEquals(CzVipActivity.class.getName(), forResult.getComponent().getClassName());
        }
        CzVipActivity paying = Robolectric.buildActivity(CzVipActivity.class, forResult).setup().get();
        tap(paying.findViewById(R.id.btn_pay));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.getIsVip());
        assertFalse(paying.isFinishing());

        // Replaces payment with a service that reports success at once, so the pay tap completes
        // within the click.
        PayStandIn.service = (activity, cb) -> cb.onResult(true);
        tap(paying.findViewById(R.id.btn_pay));
        assertTrue(sp.getIsVip());
        assertTrue(paying.isFinishing());
        Intent result = shadowOf(paying).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(paying).getResultCode());
        assertTrue(result.getBooleanExtra("paysuccess", false));

        shadowOf(index).receiveResult(forResult, Activity.RESULT_OK, result);
        TestSupport.settle(100);
        assertEquals(LccjActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        // The same result delivered a second time starts nothing, so the follow-up after payment
        // runs once.
        shadowOf(index).receiveResult(forResult, Activity.RESULT_OK, result);
        TestSupport.settle(100);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /**
     * The first launch on the default server shows no update dialog. A new IndexActivity on the
     * newer server shows V9.9.9. After that dialog is dismissed, switching tabs away and back
     * shows no second one, and the shown-dialog count stays at 1.
     */
    @Test
    public void indexChecksVersionOncePerLaunchBothWays() {
        TestSupport.startIndex();
        TestSupport.settle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        System.setProperty("zcxl.server", newerServer().getAddress());
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 V9.9.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(index.findViewById(R.id.tab_jilei));
        tap(index.findViewById(R.id.tab_index));
        TestSupport.settle(500);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A second stand-in whose data file names another version. */
    private static synchronized GameServer newerServer() {
        // Reads data.json and replaces its first versionname value with 9.9.9 in a temp file that
        // is deleted at JVM exit. It then starts a GameServer on a free port, with zcxl.data
        // naming that file only during the start.
        if (newerServer == null) {
            try {
                String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
                File file = File.createTempFile("zcxl-newer", ".json");
                file.deleteOnExit();
                Files.write(file.toPath(), data.replaceFirst("\"versionname\": \"[^\"]*\"", "\"versionname\": \"9.9.9\"")
                        .getBytes(StandardCharsets.UTF_8));
                System.setProperty("zcxl.data", file.getPath());
                newerServer = GameServer.start(0);
            } catch (java.io.IOException e) {
                // An IOException becomes an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            } finally {
                System.clearProperty("zcxl.data");
            }
        }
        return newerServer;
    }
}
