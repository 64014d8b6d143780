/*
 * Stand-in for the word-practice game's server (the *.ashx endpoints the app posts to: zcxl.ashx,
 * VersionCheck.ashx, UserInfo.ashx, feedback.ashx, tongji.ashx, vip.ashx). The game's server is not
 * rebuilt: this is a plain local stand-in on the JDK's HTTP server that lets the app's code run. It
 * answers every call the app makes, with the reply shapes its callers read, from the small data file
 * stubs/server/data.json (see GameData) and an in-memory state per user id (level progress, tap counts).
 * The avatar it hands out is the plain image file stubs/server/head.png.
 * Nothing is stored on disk; no payment, no real accounts.
 *
 * Run alone: java -cp gson.jar:<classes> com.lz.standin.server.GameServer [port]   (default 8765)
 * In-process: GameServer s = GameServer.start(0); ... s.getAddress() ... s.stop();
 */
package com.lz.standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class GameServer {

    /** Reply status: success. */
    static final int OK = 0;
    /** Reply status: bad or missing parameter, unknown action. */
    static final int BAD = 1;
    /** Reply status of a level query once the data has no further level. */
    static final int ALL_DONE = 100;

    /** The modes whose progress is kept per user. */
    private static final String[] MODES = {"pyzc", "lzcc", "lccj", "xrc", "lc"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final GameData data;
    private final byte[] headPng;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** userid ("" = guest) → mode → the level to play next (1-based). Guarded by this. */
    private final Map<String, Map<String, Integer>> progress = new HashMap<String, Map<String, Integer>>();
    /** tapid → number of addTapTj calls. Guarded by this. */
    private final Map<String, Integer> tapCounts = new HashMap<String, Integer>();

    private GameServer(HttpServer server, ExecutorService executor, GameData data, byte[] headPng) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        this.headPng = headPng;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the data file found by GameData.load(). */
    public static GameServer start(int port) {
        GameData data = GameData.load();
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "game-server-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        final GameServer gs = new GameServer(http, executor, data, readHeadPng());
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                gs.handle(exchange);
            }
        });
        http.start();
        return gs;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;" */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Number of addTapTj calls seen for a tapid (0 if none). */
    public synchronized int getTapCount(String tapid) {
        Integer n = tapCounts.get(tapid);
        return n == null ? 0 : n;
    }

    public static void main(String[] args) {
        int port = 8765;
        if (args.length > 0) {
            port = Integer.parseInt(args[0].trim());
        }
        GameServer gs = start(port);
        System.out.println(gs.getAddress());
        // The HTTP server's dispatcher thread keeps the process alive until it is killed.
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            if (path == null) {
                path = "/";
            }
            if ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method)) {
                if (path.endsWith("/head.png") && headPng != null) {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    if ("HEAD".equalsIgnoreCase(method)) {
                        ex.sendResponseHeaders(200, -1);
                    } else {
                        ex.sendResponseHeaders(200, headPng.length);
                        OutputStream os = ex.getResponseBody();
                        os.write(headPng);
                        os.close();
                    }
                } else {
                    sendText(ex, 404, "not found");
                }
                return;
            }
            if (!"POST".equalsIgnoreCase(method)) {
                sendText(ex, 405, "method not allowed");
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject reply;
            try {
                Map<String, String> params = new HashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(body, params);
                reply = dispatch(path, params);
            } catch (IllegalArgumentException e) {
                // A malformed %-escape in the form.
                reply = fail("参数错误");
            }
            byte[] json = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, json.length);
            OutputStream os = ex.getResponseBody();
            os.write(json);
            os.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, "stand-in error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded, UTF-8. A malformed escape throws IllegalArgumentException. */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    // ------------------------------------------------------------------ dispatch

    private JsonObject dispatch(String path, Map<String, String> p) {
        String endpoint = lastSegment(path).toLowerCase();
        String action = p.get("action");
        if (isBlank(action)) {
            return fail("缺少参数action");
        }
        String user = p.get("userid") == null ? "" : p.get("userid").trim();

        if ("zcxl.ashx".equals(endpoint)) {
            if ("querySzToday".equals(action)) return querySzToday();
            if ("queryCiyuClass".equals(action)) return queryCiyuClass(p.get("mtype"));
            if ("querySzSetList".equals(action)) return querySzSetList(p.get("groupid"));
            if ("querySzList".equals(action)) return querySzList(p.get("setid"));
            if ("queryCiyuList".equals(action)) return queryCiyuList(p.get("groupid"));
            if ("queryUserLevels".equals(action)) return queryUserLevels(user);
            if ("queryPyzcNext".equals(action)) return queryNext(user, "pyzc");
            if ("queryLzccNext".equals(action)) return queryNext(user, "lzcc");
            if ("queryLccjNext".equals(action)) return queryNext(user, "lccj");
            if ("queryXrcNext".equals(action)) return queryNext(user, "xrc");
            if ("queryLcNext".equals(action)) return queryNext(user, "lc");
            if ("updateUserLevel".equals(action)) return updateUserLevel(user, p.get("level"), p.get("mtype"));
        } else if ("versioncheck.ashx".equals(endpoint)) {
            if ("versionCheck".equals(action)) return versionCheck();
        } else if ("userinfo.ashx".equals(endpoint)) {
            if ("getUserInfo".equals(action)) return getUserInfo(user);
            if ("zhuxiao".equals(action)) return zhuxiao(user);
        } else if ("feedback.ashx".equals(endpoint)) {
            if ("addFeedback".equals(action)) return addFeedback(p.get("content"));
        } else if ("tongji.ashx".equals(endpoint)) {
            if ("addTapTj".equals(action)) return addTapTj(p.get("tapid"));
        } else if ("vip.ashx".equals(endpoint)) {
            if ("getUserVipInfo".equals(action)) return getUserVipInfo();
        } else {
            return fail("未知的接口：" + lastSegment(path));
        }
        return fail("未知的操作：" + action);
    }

    // ------------------------------------------------------------------ characters and word groups

    /** One character of a free set, changing with the day, with its set's setxh, setid and setname. */
    private JsonObject querySzToday() {
        List<GameData.SzSet> sets = new ArrayList<GameData.SzSet>();
        List<Integer> positions = new ArrayList<Integer>();
        List<GameData.SzWord> words = new ArrayList<GameData.SzWord>();
        for (GameData.SzGroup g : data.szGroups) {
            for (int i = 0; i < g.sets.size(); i++) {
                GameData.SzSet s = g.sets.get(i);
                if (s.locktype != 0) {
                    continue;
                }
                for (GameData.SzWord w : s.words) {
                    sets.add(s);
                    positions.add(i + 1);
                    words.add(w);
                }
            }
        }
        if (words.isEmpty()) {
            return fail("暂无今日生字");
        }
        long day = (System.currentTimeMillis() + TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 86400000L;
        int k = (int) (day % words.size());
        JsonObject r = szWordJson(words.get(k));
        r.addProperty("status", OK);
        r.addProperty("setxh", String.valueOf(positions.get(k)));
        r.addProperty("setid", sets.get(k).setid);
        r.addProperty("setname", encode(sets.get(k).setname));
        return r;
    }

    private JsonObject queryCiyuClass(String mtype) {
        JsonArray items = new JsonArray();
        if ("sz".equals(mtype)) {
            for (GameData.SzGroup g : data.szGroups) {
                JsonObject o = new JsonObject();
                o.addProperty("groupid", g.groupid);
                o.addProperty("groupname", g.groupname);
                items.add(o);
            }
        } else if ("jilei".equals(mtype)) {
            for (GameData.JileiGroup g : data.jileiGroups) {
                JsonObject o = new JsonObject();
                o.addProperty("groupid", g.groupid);
                o.addProperty("groupname", g.groupname);
                o.addProperty("mtype", g.mtype);
                o.addProperty("title", g.title);
                o.addProperty("des", g.des == null ? "" : g.des);
                items.add(o);
            }
        } else {
            return fail("参数mtype错误");
        }
        return ok(items);
    }

    private JsonObject querySzSetList(String groupid) {
        for (GameData.SzGroup g : data.szGroups) {
            if (g.groupid.equals(groupid)) {
                JsonArray items = new JsonArray();
                for (GameData.SzSet s : g.sets) {
                    JsonObject o = new JsonObject();
                    o.addProperty("setid", s.setid);
                    o.addProperty("setname", s.setname);
                    o.addProperty("xh", String.valueOf(s.xh));
                    o.addProperty("szcnt", String.valueOf(s.words.size()));
                    o.addProperty("locktype", s.locktype);
                    items.add(o);
                }
                return ok(items);
            }
        }
        return fail("参数groupid错误");
    }

    private JsonObject querySzList(String setid) {
        for (GameData.SzGroup g : data.szGroups) {
            for (GameData.SzSet s : g.sets) {
                if (s.setid.equals(setid)) {
                    JsonArray items = new JsonArray();
                    for (GameData.SzWord w : s.words) {
                        items.add(szWordJson(w));
                    }
                    return ok(items);
                }
            }
        }
        return fail("参数setid错误");
    }

    private JsonObject queryCiyuList(String groupid) {
        for (GameData.JileiGroup g : data.jileiGroups) {
            if (g.groupid.equals(groupid)) {
                return ok(ciyuItems(g.ciyus));
            }
        }
        return fail("参数groupid错误");
    }

    /** SzBean's keys; every text URL-encoded (SzBean decodes each getter), wid plain. */
    private static JsonObject szWordJson(GameData.SzWord w) {
        JsonObject o = new JsonObject();
        o.addProperty("wid", w.wid == null ? "" : w.wid);
        o.addProperty("word", encode(w.word));
        o.addProperty("py", encode(w.py));
        o.addProperty("ciyu1", encode(w.ciyu1));
        o.addProperty("ciyu2", encode(w.ciyu2));
        o.addProperty("ciyu3", encode(w.ciyu3));
        o.addProperty("ciyu4", encode(w.ciyu4));
        o.addProperty("ciyu_py1", encode(w.ciyu_py1));
        o.addProperty("ciyu_py2", encode(w.ciyu_py2));
        o.addProperty("ciyu_py3", encode(w.ciyu_py3));
        o.addProperty("ciyu_py4", encode(w.ciyu_py4));
        o.addProperty("zaoju", encode(w.zaoju));
        return o;
    }

    /** CiYuBean items {ciyu} (plain text: the callers do not decode it). */
    private static JsonArray ciyuItems(List<String> words) {
        JsonArray items = new JsonArray();
        for (String w : words) {
            JsonObject o = new JsonObject();
            o.addProperty("ciyu", w);
            items.add(o);
        }
        return items;
    }

    // ------------------------------------------------------------------ levels

    private synchronized Map<String, Integer> progressOf(String user) {
        Map<String, Integer> m = progress.get(user);
        if (m == null) {
            m = new LinkedHashMap<String, Integer>();
            for (String mode : MODES) {
                m.put(mode, 1);
            }
            progress.put(user, m);
        }
        return m;
    }

    private synchronized int levelOf(String user, String mode) {
        return progressOf(user).get(mode);
    }

    private JsonObject queryUserLevels(String user) {
        JsonArray items = new JsonArray();
        for (String mode : new String[] {"pyzc", "lzcc", "lccj"}) {
            JsonObject o = new JsonObject();
            o.addProperty("mtype", mode);
            o.addProperty("lv", String.valueOf(levelOf(user, mode)));
            items.add(o);
        }
        return ok(items);
    }

    /** The level at the user's progress for the mode, or status 100 past the last one. lv is sent as a string. */
    private JsonObject queryNext(String user, String mode) {
        int lv = levelOf(user, mode);
        if (lv > data.levelCount(mode)) {
            JsonObject r = new JsonObject();
            r.addProperty("status", ALL_DONE);
            r.addProperty("msg", encode("已经完成所有题目"));
            return r;
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", OK);
        r.addProperty("lv", String.valueOf(lv));
        if ("pyzc".equals(mode)) {
            GameData.PyzcLevel l = data.levels.pyzc.get(lv - 1);
            JsonArray items = new JsonArray();
            for (GameData.CiYu c : l.items) {
                JsonObject o = new JsonObject();
                o.addProperty("ciyu", c.ciyu);
                o.addProperty("pinyin", c.pinyin);
                items.add(o);
            }
            r.add("items", items);
            r.addProperty("grx", encode(l.grx));
        } else if ("lccj".equals(mode)) {
            GameData.LccjLevel l = data.levels.lccj.get(lv - 1);
            StringBuilder tiles = new StringBuilder();
            for (String t : l.tiles) {
                if (tiles.length() > 0) {
                    tiles.append(',');
                }
                tiles.append(t);
            }
            r.addProperty("ciyus", encode(tiles.toString()));
            JsonArray answers = new JsonArray();
            for (String a : l.answers) {
                answers.add(a);
            }
            r.add("answers", answers);
        } else {
            List<GameData.WordsLevel> list = "lzcc".equals(mode) ? data.levels.lzcc
                    : "xrc".equals(mode) ? data.levels.xrc : data.levels.lc;
            r.add("items", ciyuItems(list.get(lv - 1).words));
        }
        return r;
    }

    /** Stores level+1 as the mode's progress. */
    private JsonObject updateUserLevel(String user, String level, String mtype) {
        int count = data.levelCount(mtype);
        if (count < 0) {
            return fail("参数mtype错误");
        }
        int lv;
        try {
            lv = Integer.parseInt(level == null ? "" : level.trim());
        } catch (NumberFormatException e) {
            return fail("参数level错误");
        }
        if (lv < 1 || lv > count) {
            return fail("参数level错误");
        }
        synchronized (this) {
            progressOf(user).put(mtype, lv + 1);
        }
        return ok();
    }

    // ------------------------------------------------------------------ account, version, feedback, statistics

    private JsonObject getUserInfo(String user) {
        String nickname = user.length() == 0 ? "游客"
                : "小学生" + (user.length() > 4 ? user.substring(user.length() - 4) : user);
        JsonObject r = ok();
        r.addProperty("nickname", encode(nickname));
        r.addProperty("headurl", encode(getAddress() + "/head.png"));
        return r;
    }

    /** The payment stand-in answers unpaid, so nobody is VIP here. */
    private static JsonObject getUserVipInfo() {
        JsonObject r = ok();
        r.addProperty("isvip", "0");
        return r;
    }

    private JsonObject zhuxiao(String user) {
        if (user.length() == 0) {
            return fail("参数userid错误");
        }
        synchronized (this) {
            progress.remove(user);
        }
        return ok();
    }

    private JsonObject versionCheck() {
        GameData.Version v = data.version;
        JsonObject r = ok();
        r.addProperty("versionname", v.versionname);
        r.addProperty("note", v.note == null ? "" : v.note);
        r.addProperty("url", v.url == null ? "" : v.url);
        r.addProperty("dloadtype", v.dloadtype == null ? "" : v.dloadtype);
        r.addProperty("forceupdate", v.forceupdate == null ? "0" : v.forceupdate);
        return r;
    }

    /** The app URL-encodes content before posting it as a form field, so it is decoded once more here. */
    private JsonObject addFeedback(String content) {
        String text = content == null ? "" : content;
        try {
            text = URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            // Not encoded a second time: keep it as received.
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (text.trim().length() == 0) {
            return fail("内容不能为空");
        }
        JsonObject r = ok();
        r.addProperty("msg", encode("反馈成功"));
        return r;
    }

    private JsonObject addTapTj(String tapid) {
        if (isBlank(tapid)) {
            return fail("参数tapid错误");
        }
        synchronized (this) {
            Integer n = tapCounts.get(tapid);
            tapCounts.put(tapid, n == null ? 1 : n + 1);
        }
        return ok();
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", OK);
        return r;
    }

    private static JsonObject ok(JsonArray items) {
        JsonObject r = new JsonObject();
        r.addProperty("status", OK);
        r.add("items", items);
        return r;
    }

    private static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", BAD);
        r.addProperty("msg", encode(msg));
        return r;
    }

    /** URLEncoder, UTF-8 (the app decodes with URLDecoder); null reads as "". */
    static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The avatar served at /head.png: the plain image file stubs/server/head.png, or none (404) when it is not there. */
    private static byte[] readHeadPng() {
        File file = new File("stubs/server/head.png");
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String lastSegment(String path) {
        String p = path;
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
