/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement for tests and the
 * example. It listens on 127.0.0.1 (JDK HttpServer + Gson), keeps its state in memory (State, loaded from
 * stubs/server/data.json) and computes every answer from that state and the request, in the envelope
 * {"code":200,"message":"ok","data":...}. The user is the body's "uid", else the "uid" header.
 */
package com.quanozo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.quanozo.stubserver.State.Book;
import com.quanozo.stubserver.State.Fail;
import com.quanozo.stubserver.State.GameMap;
import com.quanozo.stubserver.State.LexileRecord;
import com.quanozo.stubserver.State.Mission;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final State state;

    private BackendServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    /** Loads dataFile and starts answering on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port, File dataFile) throws IOException {
        BackendServer s = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0),
                State.load(dataFile, GSON));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Args: port [data file, default stubs/server/data.json]. Prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println(start(port, data).baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "");
        Map<String, Object> reply;
        try {
            if (path.startsWith("books/") && path.endsWith(".zip")) {
                sendZip(ex, path.substring(6, path.length() - 4));
                return;
            }
            reply = obj("code", 200, "message", "ok", "data", route(path, params(ex), ex));
        } catch (Fail f) {
            reply = obj("code", f.code, "message", f.getMessage(), "data", null);
        } catch (RuntimeException e) {
            reply = obj("code", 500, "message", String.valueOf(e), "data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(String path, JsonObject q, HttpExchange ex) {
        if (path.equals("en/goods/memberCoin/v1")) return state.goods;
        String uid = q.has("uid") ? q.get("uid").getAsString() : ex.getRequestHeaders().getFirst("uid");
        if (uid == null || !uid.equals(state.user.uid)) throw new Fail(401, "unknown user " + uid);
        switch (path) {
            case "en/user/getUserInfo/v1": return userInfo();
            case "en/resource/bookStatus/v1": {
                Mission m = state.mission(num(q, "id"));
                return m.type > 1 || (m.book != null && state.books.containsKey(m.book));
            }
            case "en/resource/selectUserMap/v1": return mapList();
            case "en/resource/selectUserMission/v1": return mapMissions(state.map(num(q, "id")));
            case "en/system/v1/resNotify": return resNotify(q);
            case "en/resource/userMissionInfo/v1": return courseDetail(mission(q, "id", 0, 1), ex);
            case "en/resource/finishCourseDownload/v1": {
                Mission m = mission(q, "id", 0, 1);
                state.downloads.put(m.id, state.book(m).version);
                return true;
            }
            case "en/resource/analysisCourseAnswer/v1": return courseResult(q);
            case "en/resource/getCourseAnswerInfo/v1": {
                List<Object> list = new ArrayList<>();
                List<State.Page> pages = state.book(mission(q, "id", 0, 1)).pages;
                for (int i = 0; i < pages.size(); i++)
                    list.add(obj("pageNumber", i + 1, "stoneNum", pages.get(i).got, "maxStoneNum", pages.get(i).max));
                return list;
            }
            case "en/resource/missionSendPower/v1": {
                // Gives the stones still short, so that the next answer passes.
                Mission m = mission(q, "missionId", 0, 1);
                if (!state.isPassed(m)) state.attempt(m).given += Math.max(0, m.need - state.stonesGot(m));
                return true;
            }
            case "en/resource/missionDetailPageInfo/v1": return examInfo(mission(q, "missionId", 3));
            case "en/resource/lastQuestionRecord/v1": return examResult(mission(q, "id", 3));
            case "en/lexile-test/getInitiativeInfo/v1": return initiative();
            case "en/lexile-test/prepare/v1": return prepare(num(q, "missionId"));
            case "en/lexile-test/unlock/v1": return unlock(num(q, "evaluationId"));
            case "en/lexile-test/history-detail/v1": return handOver(q);
            case "en/user/lexileEvaluation/getLexileEvalHistoryList/v1": {
                List<Object> list = new ArrayList<>();
                for (LexileRecord r : state.lexileHistory()) list.add(record(r));
                return list;
            }
            case "en/picBook/picBookStore/v1":
                return state.picBooks.getOrDefault(q.has("levelCode") ? q.get("levelCode").getAsString() : "", List.of());
            default: throw new Fail(404, "unknown path " + path);
        }
    }

    private Object userInfo() {
        State.User u = state.user;
        return obj("uid", u.uid, "ename", u.ename, "phone", u.phone, "levelCode", u.levelCode,
                "lexileNumber", u.lexileNumber, "stoneNum", u.stoneNum, "vip", u.vip);
    }

    private Object mapList() {
        Mission doing = state.doing();
        List<Object> list = new ArrayList<>();
        for (GameMap g : state.maps) {
            boolean unlocked = state.mapUnlocked(g);
            list.add(obj("id", g.id, "mapName", g.mapName, "levelCode", g.levelCode, "levelName", g.levelName,
                    "mapIndex", g.mapIndex, "status", unlocked ? "UNLOCKED" : "LOCKED",
                    "processStatus", state.mapPassed(g) ? "PASS" : unlocked ? "DOING" : "NOTSTARTED",
                    "isDoing", doing != null && state.mapOf(doing) == g, "isNew", g.isNew,
                    "stoneNum", g.stoneNum, "acquiredStoneNum", state.stonesWon(g),
                    "missionNum", g.missions.size(), "userMissionNum", state.passedCount(g),
                    "dynamicUrl", g.dynamicUrl, "icoUrl", g.icoUrl, "free", g.free));
        }
        return list;
    }

    private Object mapMissions(GameMap g) {
        List<Object> missions = new ArrayList<>();
        for (Mission m : g.missions) {
            Book b = m.book == null ? null : state.books.get(m.book);
            String status = state.status(m);
            missions.add(obj("id", m.id, "missionType", m.type, "missionIndex", m.index, "missionCode", m.code,
                    "missionName", m.name, "bookName", b == null ? null : b.name, "coverUrl", b == null ? null : b.cover,
                    "ioc", m.ioc, "lexileLevelCode", b == null ? "" : b.lexile, "status", status,
                    "isDoing", status.equals("DOING"), "isNew", m.isNew));
        }
        Map<String, Object> popup = null;
        if (g.levelPopup != null) {
            int mapNum = 0, missionNum = 0;
            for (GameMap other : state.maps)
                if (other.levelCode.equals(g.levelCode)) {
                    mapNum++;
                    missionNum += other.missions.size();
                }
            State.LevelPopup p = g.levelPopup;
            popup = obj("id", p.id, "levelCode", g.levelCode, "readStartIndex", p.readStartIndex,
                    "readEndIndex", p.readEndIndex, "mapNum", mapNum, "missionNum", missionNum,
                    "vocabularyNum", p.vocabularyNum, "grammarNum", p.grammarNum, "readingNum", p.readingNum,
                    "attachCode", p.attachCode, "target", p.target);
        }
        List<Object> dynamics = new ArrayList<>();
        if (!g.dynamicUrl.isEmpty()) dynamics.add(obj("id", g.id, "fileOrder", 1, "filePath", g.dynamicUrl));
        return obj("mapName", g.mapName, "mapCode", g.mapCode, "missionNum", g.missions.size(),
                "levelCode", Integer.parseInt(g.levelCode), "stoneNum", state.user.stoneNum, "isNew", g.isNew,
                "showReport", state.passedCount(g) > 0, "newReport", false, "levelPopupDto", popup,
                "dynamicDtoList", dynamics, "userMissionDtoList", missions);
    }

    private Object resNotify(JsonObject q) {
        long id = num(q, "resId");
        String type = q.has("type") ? q.get("type").getAsString() : "";
        if (type.equals("MISSION_RESOURCE_INSERT")) state.mission(id).isNew = false;
        else if (type.equals("MAP_RESOURCE_INSERT")) state.map(id).isNew = false;
        else throw new Fail(400, "unknown type " + type);
        return true;
    }

    private Object courseDetail(Mission m, HttpExchange ex) {
        Book b = state.book(m);
        GameMap g = state.mapOf(m);
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/books/" + m.book + ".zip";
        int max = 0, courses = 0, coursesPassed = 0;
        for (State.Page p : b.pages) max += p.max;
        for (Mission o : g.missions)
            if (o.type <= 1) {
                courses++;
                if (state.isPassed(o)) coursesPassed++;
            }
        return obj("id", m.id, "missionCode", m.code, "missionIndex", m.index, "levelOrder", g.mapIndex,
                "mapCode", g.mapCode, "levelCode", g.levelCode, "bookCode", m.book, "bookName", b.name,
                "coverUrl", b.cover, "seriesName", b.series, "publisher", b.publisher, "lexileLevelCode", b.lexile,
                "bookIntroduction", b.bookIntroduction, "vocabularyNum", b.vocabularyNum, "grammarNum", b.grammarNum,
                "phonicNum", b.phonicNum, "version", b.version, "iphoneUrl", url, "normalUrl", url, "status", state.status(m),
                "isClickable", state.isUnlocked(m), "isFinished", state.isPassed(m), "passNum", m.need,
                "missionStoneNum", max, "stoneNum", state.user.stoneNum, "isNew", m.isNew,
                "isNewResource", !b.version.equals(state.downloads.get(m.id)),
                "courseTotalNum", courses, "coursePassNum", coursesPassed);
    }

    /**
     * Stones got = the book pages' "got" plus stones given. An attempt short by at most giveLimit is
     * offered the rest (giveStoneNum) in each answer until missionSendPower gives them.
     */
    private Object courseResult(JsonObject q) {
        Mission m = mission(q, "id", 0, 1);
        Book b = state.book(m);
        State.Attempt a = state.attempt(m);
        if (q.has("learnTime")) a.learnTime += num(q, "learnTime");
        int got = state.stonesGot(m), give = 0;
        boolean pass = state.isPassed(m) || got >= m.need;
        if (!pass && a.given == 0 && m.need - got <= state.giveLimit) give = m.need - got;
        if (pass) state.pass(m, got);
        int words = 0;
        for (State.Page p : b.pages) words += p.words;
        Map<String, Object> analysis = obj("learnTime", a.learnTime, "collectedWordNum", words,
                "surplusNum", pass ? 0 : m.need - got);
        Map<String, Object> test = obj("isPass", pass, "gotStoneNum", got, "giveStoneNum", give,
                "analysisResult", analysis, "nextMissionInfo", pass ? nextInfo(m) : null);
        return obj("missionType", m.type, "stoneNum", state.user.stoneNum, "enName", state.user.ename,
                "lexileLevelCode", b.lexile, "publisher", b.publisher, "analysisTestInfo", test);
    }

    private Object examInfo(Mission m) {
        GameMap g = state.mapOf(m);
        return obj("clickAble", state.isUnlocked(m), "recordFlag", state.examRecord(m.id) != null,
                "awardStoneNum", m.exam.reward, "stoneNums", state.user.stoneNum, "questionNums", m.exam.questions,
                "usedTime", m.exam.minutes, "isNew", m.isNew, "levelCode", g.levelCode, "levelOrder", g.mapIndex,
                "missionIndex", m.index);
    }

    /** Pass when the record's errors stay within its allowance; passNum = questions - allowance. */
    private Object examResult(Mission m) {
        State.ExamRecord r = state.examRecord(m.id);
        if (r == null) throw new Fail(404, "no exam record for mission " + m.id);
        boolean pass = r.errors <= r.allowance;
        if (pass) state.pass(m, m.exam.reward);
        GameMap g = state.mapOf(m);
        List<Object> froms = new ArrayList<>();
        for (long id : r.sources) {
            Mission s = state.mission(id);
            Map<String, Object> ref = ref(s);
            ref.put("isCrossMap", state.mapOf(s) != g);
            froms.add(ref);
        }
        return obj("isPass", pass, "errorNum", r.errors, "passNum", m.exam.questions - r.allowance,
                "stoneNum", state.user.stoneNum, "enName", state.user.ename, "contentFroms", froms,
                "nextMissionInfo", pass ? nextInfo(m) : null);
    }

    private Object initiative() {
        List<LexileRecord> history = state.lexileHistory();
        LexileRecord last = history.isEmpty() ? null : history.get(0);
        LocalDate today = LocalDate.now();
        boolean enable = last == null || !last.time.startsWith(today.toString());
        return obj("isEnable", enable, "lastTestTime", last == null ? "" : last.time,
                "enableTime", (enable ? today : today.plusDays(1)).toString());
    }

    private Object prepare(long missionId) {
        Mission m = missionId == -1 ? null : state.mission(missionId);
        if (m != null && m.type != 4) throw new Fail(400, "mission " + m.id + " is not a Lexile test");
        LexileRecord r = m == null ? null : state.lexileRecordFor(m.id);
        State.Evaluation e = state.currentEvaluation();
        return obj("currentEvaluationId", e.id, "currentEvaluationQuestionNum", e.questions,
                "expectCostMinutes", e.minutes, "unlocked", state.unlockedEvaluations.contains(e.id),
                "stoneNum", e.price, "stoneBalance", state.user.stoneNum, "isPass", r != null,
                "levelCode", r != null ? r.levelCode : state.user.levelCode,
                "isClickable", m == null || state.isUnlocked(m), "isNew", m != null && m.isNew,
                "missionIndex", m == null ? 0 : m.index, "levelOrder", m == null ? 0 : state.mapOf(m).mapIndex);
    }

    private Object unlock(long evaluationId) {
        State.Evaluation e = null;
        for (State.Evaluation x : state.evaluations)
            if (x.id == evaluationId) e = x;
        if (e == null) throw new Fail(404, "unknown evaluation " + evaluationId);
        if (state.unlockedEvaluations.contains(e.id)) return "already unlocked";
        if (state.user.stoneNum < e.price)
            throw new Fail(402, "能量石不足: 需要" + e.price + "颗, 现有" + state.user.stoneNum + "颗");
        state.user.stoneNum -= e.price;
        state.unlockedEvaluations.add(e.id);
        return "unlocked";
    }

    /** The record, which also becomes the user's level, and the missions of that level. */
    private Object handOver(JsonObject q) {
        long id = num(q, "historyId");
        LexileRecord r = null;
        for (LexileRecord x : state.lexileRecords)
            if (x.id == id) r = x;
        if (r == null) throw new Fail(404, "unknown history " + id);
        String old = state.user.levelCode;
        state.user.levelCode = r.levelCode;
        state.user.lexileNumber = r.lexileLevel;
        List<Object> missions = new ArrayList<>();
        long mapId = 0;
        for (GameMap g : state.maps)
            if (g.levelCode.equals(r.levelCode)) {
                if (mapId == 0) mapId = g.id;
                for (Mission m : g.missions) missions.add(ref(m));
            }
        return obj("history", record(r), "promotion", old.isEmpty() || Integer.parseInt(r.levelCode) > Integer.parseInt(old),
                "mapId", mapId, "missionInfo", missions);
    }

    private Map<String, Object> record(LexileRecord r) {
        return obj("id", r.id, "uid", state.user.uid, "evaluationId", r.evaluationId, "testNum", r.testNum,
                "correctNum", r.correctNum, "levelCode", r.levelCode, "lexileLevel", r.lexileLevel,
                "showTime", r.time, "status", "FINISHED");
    }

    private Map<String, Object> nextInfo(Mission m) {
        Mission n = state.next(m);
        if (n == null) return null;
        Map<String, Object> ref = ref(n);
        ref.put("isCrossMap", state.mapOf(n) != state.mapOf(m));
        return ref;
    }

    private Map<String, Object> ref(Mission m) {
        GameMap g = state.mapOf(m);
        Book b = m.book == null ? null : state.books.get(m.book);
        return obj("missionId", m.id, "missionCode", m.code, "missionName", m.name,
                "bookName", b == null ? null : b.name, "missionType", m.type, "mapId", g.id, "mapCode", g.mapCode);
    }

    private void sendZip(HttpExchange ex, String bookCode) throws IOException {
        Book b = state.books.get(bookCode);
        if (b == null) {
            byte[] body = GSON.toJson(obj("code", 404, "message", "unknown book " + bookCode, "data", null))
                    .getBytes(StandardCharsets.UTF_8);
            send(ex, 404, "application/json; charset=utf-8", body);
            return;
        }
        List<Object> pages = new ArrayList<>();
        for (int i = 0; i < b.pages.size(); i++) pages.add(obj("pageNumber", i + 1, "maxStoneNum", b.pages.get(i).max));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("book.json"));
            zip.write(GSON.toJson(obj("bookCode", bookCode, "bookName", b.name, "version", b.version, "pages", pages))
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        send(ex, 200, "application/zip", bytes.toByteArray());
    }

    /** The mission named by key, which must be of one of the types. */
    private Mission mission(JsonObject q, String key, int... types) {
        Mission m = state.mission(num(q, key));
        for (int t : types)
            if (m.type == t) return m;
        throw new Fail(400, "mission " + m.id + " has type " + m.type);
    }

    private static long num(JsonObject q, String key) {
        JsonElement e = q.get(key);
        if (e == null || e.isJsonNull()) throw new Fail(400, "missing " + key);
        try {
            return e.getAsLong();
        } catch (RuntimeException x) {
            throw new Fail(400, "bad " + key + ": " + e);
        }
    }

    /** Query parameters, then the JSON body's keys. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject q = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = body.isBlank() ? null : GSON.fromJson(body, JsonObject.class);
        if (json != null)
            for (Entry<String, JsonElement> e : json.entrySet()) q.add(e.getKey(), e.getValue());
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
