/*
 * Drives IndexActivity under Robolectric and checks what its FragmentIndex home page shows and
 * starts: today's character card, the character-group frames, the mode tiles with their levels and
 * locks, and the avatar. Most tests use the default GameServer through TestSupport.startIndex. The
 * rest use startOnSixGroups, which starts one extra GameServer on altered data once per class and
 * points the zcxl.server property at it. Server replies arrive asynchronously, so each check waits
 * with until before it reads a view. The helpers home, text, groups and locks read views by id and
 * return plain strings or visibilities for the assertions.
 */
package com.lz.localgamezcxl;

import static com.lz.localgamezcxl.TestSupport.startIndex;
import static com.lz.localgamezcxl.TestSupport.tap;
import static com.lz.localgamezcxl.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.localgamezcxl.activity.Sz.SzInfoActivity;
import com.lz.localgamezcxl.activity.Sz.SzSetActivity;
import com.lz.localgamezcxl.fragment.FragmentIndex;
import com.lz.localgamezcxl.fragment.FragmentMine;
import com.lz.localgamezcxl.utils.AccountManager;
import com.lz.localgamezcxl.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamezcxl.utils.HTTPUtils.HttpUtil;
import com.lz.standin.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Request;

/** The home page (FragmentIndex in IndexActivity) against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Started on first use by startOnSixGroups and reused by every later call, so the altered data
     * is written and served once per test class.
     */
    private static GameServer sixGroups;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test because startOnSixGroups leaves the zcxl.server property naming the
     * six-group server for whatever runs next.
     */
    @After
    public void backToTheStandIn() {
        TestSupport.server();
    }

    /**
     * On the six-group data the only free set holds two copies of 天 with no second example word.
     * So today's character is 天 whichever word is picked, and the second example slot is GONE.
     * Tapping the card starts SzInfoActivity with that set's number, id and name and the character
     * itself.
     */
    @Test
    public void todaysCharacterShowsAndOpensItsSet() throws IOException {
        IndexActivity a = startOnSixGroups();
        View root = home(a).getView();
        // The card is filled only after the server replies, so reading it earlier would see empty
        // text.
        until(() -> text(root, R.id.tv_tj_word).length() > 0);
        assertEquals(Arrays.asList("天", "tiān", "天空", "今天的天空很蓝。"), Arrays.asList(text(root, R.id.tv_tj_word),
                text(root, R.id.tv_tj_py), text(root, R.id.tv_tj_cy_1), text(root, R.id.tv_tj_liju)));
        assertEquals(View.GONE, root.findViewById(R.id.tv_tj_cy_2).getVisibility());
        assertEquals("天气", text(root, R.id.tv_tj_cy_3));

        tap(root.findViewById(R.id.fl_sz_today));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SzInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "1001", "天地人", "天"), Arrays.asList(i.getStringExtra("setxh"),
                i.getStringExtra("setid"), i.getStringExtra("setname"), i.getStringExtra("default_word")));
    }

    /**
     * The default server has three groups, and the frame at index 1 carries group 102. The more
     * icon opens the same SzSetActivity with an empty groupid, which is present but blank, not
     * null.
     */
    @Test
    public void groupOpensSzSetWithItsIdAndMoreWithNone() {
        IndexActivity a = startIndex();
        View root = home(a).getView();
        until(() -> groups(root).size() == 3);
        tap(root.findViewById(R.id.fl_sczc_nj1));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SzSetActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("102", i.getStringExtra("groupid"));

        tap(root.findViewById(R.id.iv_szzc_more));
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SzSetActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", i.getStringExtra("groupid"));
    }

    /**
     * Stores level 2 of the lzcc mode for a freshly signed-in user by posting updateUserLevel
     * straight through HttpUtil, then opens a new home page. The lzcc tile shows 3, the untouched
     * pylc and lccj tiles show 1, and only the pylc lock is hidden.
     */
    @Test
    public void modeTilesShowLevelsAndLocks() {
        TestSupport.server();
        signIn();
        boolean[] done = {false};
        HashMap<String, String> p = new HashMap<>();
        p.put("action", "updateUserLevel");
        p.put("level", "2");
        p.put("mtype", "lzcc");
        HttpUtil.getInstance().postFormRequest(ctx, "https://app.example//miniapp/zcxl/zcxl.ashx", p, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) {
                // done turns true only on a reply containing status 0. requestFailure leaves it
                // false, so the wait below does not pass on a rejected or lost post.
                done[0] = result.contains("\"status\":0");
            }

            @Override
            public void requestFailure(Request request, IOException e) {
            }
        });
        until(() -> done[0]);

        View root = home(startIndex()).getView();
        // Waits on the lzcc value because the tile levels are filled from a later reply of the new
        // page.
        until(() -> "3".equals(text(root.findViewById(R.id.ifv_lzcc), R.id.tv_txh)));
        assertEquals("1", text(root.findViewById(R.id.ifv_pylc), R.id.tv_txh));
        assertEquals("1", text(root.findViewById(R.id.ifv_lccj), R.id.tv_txh));
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.VISIBLE), locks(root));
    }

    /**
     * The local VIP flag is set true before start, so the check below passes only if the page
     * overwrote it from the server's reply. Once the sign-in flag is cleared locally, leaving for
     * the jilei tab and coming back redraws the avatar from the mrtx resource.
     */
    @Test
    public void signedInAvatarAndVipFromServerSignedOutDefaultAvatar() {
        signIn();
        SharedPreferencesUtil.getInstance(ctx).setIsVip(true);
        IndexActivity a = startIndex();
        View root = home(a).getView();
        ImageView head = root.findViewById(R.id.iv_user_head);
        // Waiting for the rounded avatar gives the signed-in page time to load before the VIP flag
        // is read.
        until(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
        // The server answers "not VIP": the flag is stored and the VIP lock of lccj is drawn again.
        assertFalse(SharedPreferencesUtil.getInstance(ctx).getIsVip());
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.VISIBLE), locks(root));

        SharedPreferencesUtil.getInstance(ctx).setIsWxLogin(false);
        tap(a.findViewById(R.id.tab_jilei));
        tap(a.findViewById(R.id.tab_index));
        assertEquals(R.mipmap.mrtx, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    /**
     * The avatar selects FragmentMine inside the same IndexActivity.
     */
    @Test
    public void tappingAvatarSelectsMinePage() {
        IndexActivity a = startIndex();
        tap(a.findViewById(R.id.iv_user_head));
        assertTrue(a.isSelectedPage(FragmentMine.class));
    }

    /**
     * Worked numbers for the six groups 101, 102, 103, 904, 905, 906 (indexes 0 to 5). Remembering
     * 101 shows indexes 0-3, and 904 at index 3 shows 1-4. 906 at index 5 shows 2-5, so the
     * four-frame window stops at the end of the list.
     */
    @Test
    public void groupWindowAroundRememberedGroup() throws IOException {
        // The stand-in's own data has three groups: all of them, whichever is remembered. Each server gets
        // its own activity, so a late reply of one never lands on the page checked against the other.
        rememberAndReload(home(startIndex()), "102", Arrays.asList("一年级上册", "一年级下册", "二年级上册"));
        FragmentIndex home = home(startOnSixGroups());
        rememberAndReload(home, "101", Arrays.asList("一年级上册", "一年级下册", "二年级上册", "组4"));
        rememberAndReload(home, "904", Arrays.asList("一年级下册", "二年级上册", "组4", "组5"));
        rememberAndReload(home, "906", Arrays.asList("二年级上册", "组4", "组5", "组6"));
    }

    private void rememberAndReload(FragmentIndex home, String groupId, List<String> expected) {
        // The remembered id goes under kLastSelectSzGroupId in AccountManager before querySzClass
        // reloads the groups. groupId is the message of the final check, so a failure names its
        // case.
        AccountManager.getInstance(ctx).putString("kLastSelectSzGroupId", groupId);
        home.querySzClass();
        try {
            // A timeout here is swallowed so that the equality check below decides, printing the
            // expected and shown lists side by side.
            until(() -> expected.equals(groups(home.getView())));
        } catch (AssertionError e) {
            // reported below with the groups shown
        }
        assertEquals(groupId, expected, groups(home.getView()));
    }

    /**
     * A second stand-in on data.json changed so: six character groups (ids 101-103, 904-906), and one free
     * set whose two characters are both 天 without a second example word, so today's character is fixed.
     */
    private static synchronized IndexActivity startOnSixGroups() throws IOException {
        // The JSON is edited in memory. Every set of every group is locked with locktype 1, then
        // the first set of the first group alone is unlocked and cut down, making it the single
        // free set.
        if (sixGroups == null) {
            JsonObject d = new JsonParser().parse(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray groups = d.getAsJsonArray("szGroups");
            for (JsonElement g : groups) {
                for (JsonElement set : g.getAsJsonObject().getAsJsonArray("sets")) {
                    set.getAsJsonObject().addProperty("locktype", 1);
                }
            }
            JsonObject set = groups.get(0).getAsJsonObject().getAsJsonArray("sets").get(0).getAsJsonObject();
            set.addProperty("locktype", 0);
            // That set's first word loses ciyu2 and ciyu_py2. The set's word list is then replaced
            // by two entries of the same JsonObject, which toString writes out twice.
            JsonObject word = set.getAsJsonArray("words").get(0).getAsJsonObject();
            word.remove("ciyu2");
            word.remove("ciyu_py2");
            JsonArray words = new JsonArray();
            words.add(word);
            words.add(word);
            set.add("words", words);
            // Three deep copies of the group at index 1 become ids 904, 905 and 906, named 组4 to
            // 组6, giving six groups in the order 101, 102, 103, 904, 905, 906. deepCopy keeps the
            // renames off group 102 itself.
            for (int n = 4; n <= 6; n++) {
                JsonObject g = groups.get(1).getAsJsonObject().deepCopy();
                g.addProperty("groupid", "90" + n);
                g.addProperty("groupname", "组" + n);
                groups.add(g);
            }
            // The temp file is deleted at JVM exit. zcxl.data names it only while GameServer.start
            // runs and is cleared in finally, so it does not carry into later server starts even
            // when a start fails.
            File f = File.createTempFile("six-groups", ".json");
            f.deleteOnExit();
            Files.write(f.toPath(), d.toString().getBytes(StandardCharsets.UTF_8));
            System.setProperty("zcxl.data", f.getPath());
            try {
                // Port 0 lets the system choose a free port, and getAddress below reports the
                // chosen address.
                sixGroups = GameServer.start(0);
            } finally {
                System.clearProperty("zcxl.data");
            }
        }
        // Set on every call, not just the first, since the property may have been changed since
        // this server started.
        System.setProperty("zcxl.server", sixGroups.getAddress());
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestSupport.settle(300);
        return a;
    }

    private void signIn() {
        // A random id per call keeps each test's user distinct.
        SharedPreferencesUtil.getInstance(ctx).setUserid("t-" + UUID.randomUUID());
        SharedPreferencesUtil.getInstance(ctx).setIsWxLogin(true);
    }

    /**
     * Returns the first FragmentIndex among the activity's fragments, and fails with an
     * AssertionError when none is attached.
     */
    private static FragmentIndex home(IndexActivity a) {
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentIndex) {
                return (FragmentIndex) f;
            }
        }
        throw new AssertionError("no FragmentIndex");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names of the group frames shown, in order. */
    private static List<String> groups(View root) {
        // The list is empty while the fl_sz container is not VISIBLE. Otherwise it holds the texts
        // of the visible frames among the four, so hidden frames shorten the list rather than add
        // blanks.
        int[] frames = {R.id.fl_sczc_nj0, R.id.fl_sczc_nj1, R.id.fl_sczc_nj2, R.id.fl_sczc_nj3};
        int[] texts = {R.id.tv_sczc_nj0, R.id.tv_sczc_nj1, R.id.tv_sczc_nj2, R.id.tv_sczc_nj3};
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (root.findViewById(R.id.fl_sz).getVisibility() == View.VISIBLE
                    && root.findViewById(frames[i]).getVisibility() == View.VISIBLE) {
                out.add(text(root, texts[i]));
            }
        }
        return out;
    }

    /** Visibility of the lock icon of the pyzc, lzcc and lccj tiles. */
    private static List<Integer> locks(View root) {
        List<Integer> out = new ArrayList<>();
        // Order is pylc, lzcc, lccj, as in the expected lists. Each tile's lock is the iv_suo view
        // inside that tile.
        for (int id : new int[] {R.id.ifv_pylc, R.id.ifv_lzcc, R.id.ifv_lccj}) {
            out.add(root.findViewById(id).findViewById(R.id.iv_suo).getVisibility());
        }
        return out;
    }

}
