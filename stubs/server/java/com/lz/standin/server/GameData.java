/*
 * Stand-in for the word-practice game's server content (part of the game-server stand-in, see GameServer).
 * The real server's database is not rebuilt: this holds the small data file stubs/server/data.json
 * (written for this project), read once with Gson, plus checks that its levels have the shapes the
 * app's screens rely on. Texts are stored plain; GameServer URL-encodes the fields the app decodes.
 */
package com.lz.standin.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The content of data.json. Field names are the file's keys. */
final class GameData {

    /** Path of the data file relative to the working directory (the project root). */
    static final String DEFAULT_PATH = "stubs/server/data.json";
    /** System property naming the data file explicitly. */
    static final String DATA_PROPERTY = "zcxl.data";

    Version version;
    List<SzGroup> szGroups;
    List<JileiGroup> jileiGroups;
    Levels levels;

    static final class Version {
        String versionname;
        String note;
        String url;
        String dloadtype;
        String forceupdate;
    }

    static final class SzGroup {
        String groupid;
        String groupname;
        List<SzSet> sets;
    }

    static final class SzSet {
        String setid;
        String setname;
        int xh;
        int locktype;
        List<SzWord> words;
    }

    /** One character: the keys of the app's SzBean. */
    static final class SzWord {
        String wid;
        String word;
        String py;
        String ciyu1;
        String ciyu2;
        String ciyu3;
        String ciyu4;
        String ciyu_py1;
        String ciyu_py2;
        String ciyu_py3;
        String ciyu_py4;
        String zaoju;
    }

    static final class JileiGroup {
        String groupid;
        String groupname;
        /** jyc, fyc, xrc or lc. */
        String mtype;
        String title;
        String des;
        /** jyc/fyc: "左-右" pairs; xrc/lc: phrases with one full-width （…） part. */
        List<String> ciyus;
    }

    static final class Levels {
        List<PyzcLevel> pyzc;
        List<WordsLevel> lzcc;
        List<LccjLevel> lccj;
        List<WordsLevel> xrc;
        List<WordsLevel> lc;
    }

    static final class CiYu {
        String ciyu;
        String pinyin;
    }

    static final class PyzcLevel {
        List<CiYu> items;
        /** Distractor characters. */
        String grx;
    }

    static final class WordsLevel {
        List<String> words;
    }

    static final class LccjLevel {
        /** The tiles in the order shown. */
        List<String> tiles;
        /** Accepted answers: the tiles joined by single spaces, then " " and one ASCII punctuation mark. */
        List<String> answers;
    }

    /** Number of levels of a mode (pyzc, lzcc, lccj, xrc, lc); -1 for an unknown mode. */
    int levelCount(String mode) {
        if ("pyzc".equals(mode)) return levels.pyzc.size();
        if ("lzcc".equals(mode)) return levels.lzcc.size();
        if ("lccj".equals(mode)) return levels.lccj.size();
        if ("xrc".equals(mode)) return levels.xrc.size();
        if ("lc".equals(mode)) return levels.lc.size();
        return -1;
    }

    /**
     * Reads the data file: the file named by the system property zcxl.data if set, else
     * stubs/server/data.json under the working directory, else the classpath resource /data.json.
     */
    static GameData load() {
        String prop = System.getProperty(DATA_PROPERTY);
        try {
            if (prop != null && prop.trim().length() > 0) {
                return parse(new FileInputStream(new File(prop.trim())), prop);
            }
            File file = new File(DEFAULT_PATH);
            if (file.isFile()) {
                return parse(new FileInputStream(file), file.getPath());
            }
            InputStream in = GameData.class.getResourceAsStream("/data.json");
            if (in != null) {
                return parse(in, "classpath:/data.json");
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in's data file: " + e, e);
        }
        throw new IllegalStateException("stand-in data file not found: set -D" + DATA_PROPERTY
                + ", run from the project root (" + DEFAULT_PATH + ") or put data.json on the classpath");
    }

    private static GameData parse(InputStream in, String where) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            GameData data = new Gson().fromJson(reader, GameData.class);
            if (data == null) {
                throw new IllegalStateException(where + " is empty");
            }
            data.check(where);
            return data;
        } finally {
            reader.close();
        }
    }

    /** Fails on anything the app's screens could not use. */
    private void check(String where) {
        require(version != null && version.versionname != null, where, "version.versionname missing");
        require(szGroups != null && szGroups.size() > 1, where, "szGroups needs more than one group");
        for (SzGroup g : szGroups) {
            require(g.sets != null && g.sets.size() > 1, where, "sz group " + g.groupid + " needs more than one set");
            for (SzSet s : g.sets) {
                require(s.words != null && s.words.size() > 1, where, "set " + s.setid + " needs more than one character");
                require(s.locktype >= 0 && s.locktype <= 2, where, "set " + s.setid + ": locktype 0, 1 or 2");
                for (SzWord w : s.words) {
                    require(w.word != null && w.word.length() == 1 && w.py != null, where, "set " + s.setid + ": bad character");
                    checkPinyin(where, w.ciyu1, w.ciyu_py1);
                    checkPinyin(where, w.ciyu2, w.ciyu_py2);
                    checkPinyin(where, w.ciyu3, w.ciyu_py3);
                    checkPinyin(where, w.ciyu4, w.ciyu_py4);
                }
            }
        }
        require(jileiGroups != null && jileiGroups.size() > 1, where, "jileiGroups needs more than one group");
        for (JileiGroup g : jileiGroups) {
            require(g.ciyus != null && g.ciyus.size() > 1, where, "jilei group " + g.groupid + " needs more than one word");
            boolean pairs = "jyc".equals(g.mtype) || "fyc".equals(g.mtype);
            boolean phrases = "xrc".equals(g.mtype) || "lc".equals(g.mtype);
            require(pairs || phrases, where, "jilei group " + g.groupid + ": unknown mtype " + g.mtype);
            for (String c : g.ciyus) {
                if (pairs) {
                    int dash = c.indexOf('-');
                    require(dash > 0 && dash < c.length() - 1, where, "not a 左-右 pair: " + c);
                } else {
                    checkBracketed(where, c);
                }
            }
        }
        require(levels != null, where, "levels missing");
        require(levels.pyzc != null && levels.pyzc.size() > 1, where, "pyzc needs more than one level");
        for (PyzcLevel l : levels.pyzc) {
            require(l.items != null && l.items.size() == 4, where, "a pyzc level has 4 words");
            for (CiYu c : l.items) {
                checkPinyin(where, c.ciyu, c.pinyin);
            }
        }
        require(levels.lzcc != null && levels.lzcc.size() > 1, where, "lzcc needs more than one level");
        for (WordsLevel l : levels.lzcc) {
            require(l.words != null && l.words.size() > 1, where, "an lzcc level needs more than one word");
            for (String w : l.words) {
                require(w.length() == 2, where, "lzcc words have two characters: " + w);
            }
        }
        require(levels.lccj != null && levels.lccj.size() > 1, where, "lccj needs more than one level");
        for (LccjLevel l : levels.lccj) {
            require(l.tiles != null && l.tiles.size() > 1, where, "an lccj level needs more than one tile");
            require(l.answers != null && l.answers.size() > 0, where, "an lccj level needs an answer");
            List<String> tiles = new ArrayList<String>(l.tiles);
            Collections.sort(tiles);
            for (String t : l.tiles) {
                require(t.length() > 0 && t.indexOf(',') < 0 && t.indexOf(' ') < 0, where, "bad lccj tile: " + t);
            }
            for (String a : l.answers) {
                // "w1 w2 ... wn ." : the words, a space, one ASCII punctuation mark.
                require(a.length() > 2 && a.charAt(a.length() - 2) == ' '
                        && String.valueOf(a.charAt(a.length() - 1)).matches("\\p{Punct}"), where, "bad lccj answer: " + a);
                List<String> words = new ArrayList<String>(Arrays.asList(a.substring(0, a.length() - 2).split(" ", -1)));
                Collections.sort(words);
                require(words.equals(tiles), where, "lccj answer does not use the tiles once each: " + a);
            }
        }
        checkPhraseLevels(where, "xrc", levels.xrc);
        checkPhraseLevels(where, "lc", levels.lc);
    }

    private static void checkPhraseLevels(String where, String mode, List<WordsLevel> list) {
        require(list != null && list.size() > 1, where, mode + " needs more than one level");
        for (WordsLevel l : list) {
            require(l.words != null && l.words.size() == 4, where, "a " + mode + " level has 4 phrases");
            for (String w : l.words) {
                checkBracketed(where, w);
            }
        }
    }

    /** One full-width （…） part with a non-empty middle that appears nowhere else in the phrase. */
    private static void checkBracketed(String where, String c) {
        int open = c.indexOf('（');
        int close = c.indexOf('）');
        require(open >= 0 && close > open + 1 && c.indexOf('（', open + 1) < 0 && c.indexOf('）', close + 1) < 0, where,
                "needs one full-width （…） part: " + c);
        String middle = c.substring(open + 1, close);
        require(c.indexOf(middle) == open + 1 && c.indexOf(middle, close) < 0, where, "bracketed word repeats: " + c);
    }

    /** A word and its pinyin: one space-separated syllable per character (both absent is fine). */
    private static void checkPinyin(String where, String word, String pinyin) {
        if ((word == null || word.length() == 0) && (pinyin == null || pinyin.length() == 0)) {
            return;
        }
        require(word != null && pinyin != null && pinyin.split(" ").length == word.length(), where,
                "pinyin needs one syllable per character: " + word + " / " + pinyin);
    }

    private static void require(boolean ok, String where, String what) {
        if (!ok) {
            throw new IllegalStateException(where + ": " + what);
        }
    }
}
