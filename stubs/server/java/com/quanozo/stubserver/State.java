/*
 * Stand-in for the app's backend (not the real one): the in-memory state of the replacement server
 * (BackendServer), for tests and the example. It is loaded from stubs/server/data.json; the user's
 * progress starts empty, and every derived value (statuses, progress, the open mission) is computed here.
 */
package com.quanozo.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class State {
    static class User { String uid, token, ename, phone, levelCode, lexileNumber; int stoneNum; boolean vip; }
    static class Page { int got, max, words; }
    static class Book {
        String name, cover = "", version, series, publisher, lexile, bookIntroduction;
        int vocabularyNum, grammarNum, phonicNum;
        List<Page> pages;
    }
    static class Exam { int questions, minutes, reward; }
    static class Mission { long id; int type, index, need; String code, name, ioc = "", book; boolean isNew; Exam exam; }
    static class LevelPopup { long id; int readStartIndex, readEndIndex, vocabularyNum, grammarNum, readingNum; String attachCode, target; }
    static class GameMap {
        long id; int mapIndex, stoneNum; boolean free, isNew; LevelPopup levelPopup; List<Mission> missions;
        String mapName, mapCode, levelCode, levelName, dynamicUrl, icoUrl;
    }
    static class ExamRecord { long missionId; int errors, allowance; List<Long> sources; }
    static class Evaluation { long id; int questions, minutes, price; }
    static class LexileRecord { long id, evaluationId, missionId; int testNum, correctNum; String time, levelCode, lexileLevel; }
    static class PicBook { String bookCode, picBookCode, goodsCode, bookName, coverUrl; }
    static class Goods { String goodsCode, coinDesc, goodsPrice, priceContent; boolean isMapMemberCoin; }
    /** The reading of one course mission: minutes added up and the stones missionSendPower gave. */
    static class Attempt { long learnTime; int given; }

    /** An error answered in the envelope. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    // From the data file.
    User user;
    int giveLimit;
    List<GameMap> maps;
    Map<String, Book> books;
    List<ExamRecord> examRecords;
    List<Evaluation> evaluations;
    List<LexileRecord> lexileRecords;
    Map<String, List<PicBook>> picBooks;
    List<Goods> goods;
    // The user's progress.
    final Map<Long, Integer> passed = new HashMap<>(); // missionId -> stones won
    final Map<Long, Attempt> attempts = new HashMap<>();
    final Map<Long, String> downloads = new HashMap<>(); // missionId -> book version
    final Set<Long> unlockedEvaluations = new HashSet<>();

    static State load(File file, Gson gson) throws IOException {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, State.class);
        }
    }

    Mission mission(long id) {
        for (GameMap g : maps)
            for (Mission m : g.missions)
                if (m.id == id) return m;
        throw new Fail(404, "unknown mission " + id);
    }

    GameMap map(long id) {
        for (GameMap g : maps)
            if (g.id == id) return g;
        throw new Fail(404, "unknown map " + id);
    }

    GameMap mapOf(Mission m) {
        for (GameMap g : maps)
            if (g.missions.contains(m)) return g;
        throw new IllegalStateException();
    }

    Book book(Mission m) {
        Book b = m.book == null ? null : books.get(m.book);
        if (b == null) throw new Fail(404, "mission " + m.id + " has no book");
        return b;
    }

    /** A Lexile mission counts as passed once a test record names it. */
    boolean isPassed(Mission m) {
        return passed.containsKey(m.id) || (m.type == 4 && lexileRecordFor(m.id) != null);
    }

    boolean mapPassed(GameMap g) {
        for (Mission m : g.missions)
            if (!isPassed(m)) return false;
        return true;
    }

    /** The first map and every map after a passed one; a member with no level takes the Lexile test before the second. */
    boolean mapUnlocked(GameMap g) {
        int i = maps.indexOf(g);
        return i == 0 || mapPassed(maps.get(i - 1)) && !(i == 1 && user.vip && user.levelCode.isEmpty());
    }

    /** The first mission not passed on an unlocked map, or null. */
    Mission openMission(GameMap g) {
        if (!mapUnlocked(g)) return null;
        for (Mission m : g.missions)
            if (!isPassed(m)) return m;
        return null;
    }

    boolean isUnlocked(Mission m) {
        return isPassed(m) || openMission(mapOf(m)) == m;
    }

    String status(Mission m) {
        return isPassed(m) ? "PASS" : openMission(mapOf(m)) == m ? "DOING" : "NOTSTARTED";
    }

    /** The mission the user is on: the first open one of all maps. */
    Mission doing() {
        for (GameMap g : maps) {
            Mission m = openMission(g);
            if (m != null) return m;
        }
        return null;
    }

    /** The mission after m on its map, else the first of the next map, else null. */
    Mission next(Mission m) {
        GameMap g = mapOf(m);
        int i = g.missions.indexOf(m);
        if (i + 1 < g.missions.size()) return g.missions.get(i + 1);
        int j = maps.indexOf(g);
        return j + 1 < maps.size() ? maps.get(j + 1).missions.get(0) : null;
    }

    int passedCount(GameMap g) {
        int n = 0;
        for (Mission m : g.missions)
            if (isPassed(m)) n++;
        return n;
    }

    int stonesWon(GameMap g) {
        int n = 0;
        for (Mission m : g.missions) n += passed.getOrDefault(m.id, 0);
        return n;
    }

    /** Marks m passed and adds the stones to the balance, the first time only. */
    void pass(Mission m, int stones) {
        if (isPassed(m)) return;
        passed.put(m.id, stones);
        user.stoneNum += stones;
    }

    /** Stones got on the book's pages plus those given to the attempt. */
    int stonesGot(Mission m) {
        int n = attempt(m).given;
        for (Page p : book(m).pages) n += p.got;
        return n;
    }

    Attempt attempt(Mission m) {
        return attempts.computeIfAbsent(m.id, k -> new Attempt());
    }

    ExamRecord examRecord(long missionId) {
        for (ExamRecord r : examRecords)
            if (r.missionId == missionId) return r;
        return null;
    }

    LexileRecord lexileRecordFor(long missionId) {
        for (LexileRecord r : lexileRecords)
            if (r.missionId == missionId) return r;
        return null;
    }

    /** Test records, newest first ("yyyy-MM-dd HH:mm" sorts as text). */
    List<LexileRecord> lexileHistory() {
        List<LexileRecord> list = new ArrayList<>(lexileRecords);
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    /** The first evaluation the user has not taken yet, else the last one. */
    Evaluation currentEvaluation() {
        for (Evaluation e : evaluations) {
            boolean taken = false;
            for (LexileRecord r : lexileRecords) taken |= r.evaluationId == e.id;
            if (!taken) return e;
        }
        return evaluations.get(evaluations.size() - 1);
    }
}
