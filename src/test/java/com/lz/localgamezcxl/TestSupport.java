package com.lz.localgamezcxl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamezcxl.activity.Index.IndexActivity;
import com.lz.standin.server.GameServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the game-server stand-in on 127.0.0.1 and waiting for its replies on the main looper. */
public final class TestSupport {
    private static GameServer server;

    private TestSupport() {
    }

    /** Starts the stand-in once for the whole run and points the app's HttpUtil at it. */
    public static synchronized GameServer server() {
        if (server == null) {
            server = GameServer.start(0);
        }
        System.setProperty("zcxl.server", server.getAddress());
        return server;
    }

    /** Points the app at a port of 127.0.0.1 where nothing listens, so every request fails; server() undoes it. */
    public static void serverDown() {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("zcxl.server", "http://127.0.0.1:" + closed.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** IndexActivity started against the stand-in, with its first replies landed. */
    public static IndexActivity startIndex() {
        server();
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        settle(300);
        return activity;
    }

    /** Taps a view as a person would: a moment after the last tap, so AntiShake lets it through. */
    public static void tap(View v) {
        later(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, running what falls due (postDelayed steps). */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs main-looper tasks until the condition holds; fails after 5 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued main-looper tasks and in-flight replies land for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the TextViews under root that are on screen, in layout order. */
    public static List<String> shownTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
