// Stand-in server: the question bank (banks, chapters, papers, topics and each user's answers).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

/**
 * Serves the question-bank routes over SchoolServer's in-memory tables: banks, chapters, papers,
 * topics, each user's answer volumes, mistakes, collections, notes and bank access. A practice or
 * exam run is a qb_volumes row that volume() finds or creates. Answers are stored per child
 * question in qb_answers and read back through answers(), where the latest row for a child wins.
 * status() turns those answers into wrong, right or not answered, and that result feeds answer
 * sheets, chapter progress and paper scores. Handing in a paper sets its volume to status 2 and
 * files wrongly answered topics in the mistake book, while right practice answers count towards
 * removing a topic once they reach the user's rule number (2 when none is set). Buying bank access
 * builds an order through Pay.newOrder and grants months of access only when coupon and balance
 * bring the price to zero.
 */
class Question {
    static final String[] TYPES = {"", "章节练习", "章节模拟", "综合模拟", "历年真题", "押题模拟"};
    static final String[] TM = {"", "单项选择题", "多项选择题", "判断题", "综合题"};

    static long now() { return System.currentTimeMillis() / 1000; }

    static String date(long t, String f) { return new SimpleDateFormat(f).format(new Date(t * 1000)); }

    static List<JsonObject> rows(SchoolServer s, String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    static int i(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsInt() : 0; }

    static int uid(JsonObject u) { return i(u, "id"); }

    static JsonObject topic(SchoolServer s, int id) {
        JsonObject t = s.find("qb_topics", "id", id);
        if (t == null) throw new SchoolServer.Fail("试题信息有误");
        return t;
    }

    static List<Integer> paperTopics(JsonObject p) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("topic_list"))
            for (String id : e.getAsJsonObject().get("topic_id").getAsString().split("_")) ids.add(Integer.parseInt(id));
        return ids;
    }

    static double topicScore(JsonObject p, int topicId) {
        for (JsonElement e : p.getAsJsonArray("topic_list"))
            if (Arrays.asList(e.getAsJsonObject().get("topic_id").getAsString().split("_")).contains("" + topicId))
                return e.getAsJsonObject().get("score").getAsDouble();
        return 0;
    }

    static List<Integer> chapterTopics(SchoolServer s, int chapter) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject t : rows(s, "qb_topics", t -> i(t, "chapter_id") == chapter)) ids.add(i(t, "id"));
        return ids;
    }

    static List<Integer> volumeTopics(SchoolServer s, JsonObject v) {
        return i(v, "type") == 1 ? chapterTopics(s, i(v, "chapter_id")) : paperTopics(s.find("qb_papers", "id", i(v, "chapter_id")));
    }

    /** The answers of one volume by child question: the latest one counts. */
    static Map<Integer, JsonObject> answers(SchoolServer s, int volumeId) {
        Map<Integer, JsonObject> m = new HashMap<>();
        for (JsonObject a : rows(s, "qb_answers", a -> i(a, "volume_id") == volumeId)) m.put(i(a, "child_id"), a);
        return m;
    }

    /** 0 answered wrong, 1 answered right, 2 not answered. */
    static int status(JsonObject t, Map<Integer, JsonObject> ans) {
        boolean any = false, right = true;
        for (JsonElement c : t.getAsJsonArray("list")) {
            JsonObject a = ans.get(i(c.getAsJsonObject(), "id"));
            if (a == null) right = false;
            else {
                any = true;
                right &= a.get("right").getAsBoolean();
            }
        }
        return !any ? 2 : right ? 1 : 0;
    }

    static String letters(String s) {
        String[] a = s.replace(" ", "").split(",");
        Arrays.sort(a);
        return String.join(",", a);
    }

    static JsonArray array(String csv) {
        JsonArray a = new JsonArray();
        for (String x : csv.split(",")) if (!x.isEmpty()) a.add(x);
        return a;
    }

    static int bankOfChapter(SchoolServer s, int chapter) {
        JsonObject c = s.find("qb_chapters", "id", chapter);
        if (c == null) throw new SchoolServer.Fail("章节信息有误");
        return i(c, "bank");
    }


    /** The type a mistake or collection is filed under: practice over a paper counts as the paper's type. */
    static int fileType(SchoolServer s, int type, int chapter) {
        return type == 6 ? i(s.find("qb_papers", "id", chapter), "type") : type;
    }

    static JsonObject volume(SchoolServer s, int uid, int type, int chapter) {
        for (JsonObject v : rows(s, "qb_volumes", v -> i(v, "uid") == uid && i(v, "type") == type && i(v, "chapter_id") == chapter && i(v, "status") == 1))
            return v;
        JsonObject v = new JsonObject();
        v.addProperty("id", s.nextId("qb_volumes"));
        v.addProperty("uid", uid);
        JsonObject paper = s.find("qb_papers", "id", chapter);
        if (type != 1 && paper == null) throw new SchoolServer.Fail("试卷信息有误");
        v.addProperty("bank", type == 1 ? bankOfChapter(s, chapter) : i(paper, "bank"));
        v.addProperty("type", type);
        v.addProperty("chapter_id", chapter);
        v.addProperty("status", 1);
        v.addProperty("start_time", now());
        v.addProperty("last_topic", 0);
        s.table("qb_volumes").add(v);
        return v;
    }

    static JsonObject myVolume(SchoolServer s, JsonObject u, int id) {
        JsonObject v = s.find("qb_volumes", "id", id);
        if (v == null || i(v, "uid") != uid(u)) throw new SchoolServer.Fail("答题记录有误");
        return v;
    }

    static JsonObject sheet(SchoolServer s, JsonObject v) {
        JsonObject p = i(v, "type") == 1 ? null : s.find("qb_papers", "id", i(v, "chapter_id"));
        Map<Integer, JsonObject> ans = answers(s, i(v, "id"));
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        int done = 0, right = 0, index = 0;
        for (int id : volumeTopics(s, v)) {
            JsonObject t = topic(s, id);
            int tm = i(t, "tm_type"), st = status(t, ans);
            JsonObject g = groups.computeIfAbsent(tm, k -> {
                JsonObject n = new JsonObject();
                n.addProperty("tm_type", k);
                n.addProperty("tm_type_title", TM[k]);
                n.add("son", new JsonArray());
                n.addProperty("desc", p == null ? "" : "每题" + topicScore(p, id) + "分");
                return n;
            });
            JsonObject son = new JsonObject();
            son.addProperty("id", id);
            son.addProperty("index", ++index);
            son.addProperty("status", st);
            son.addProperty("title", "" + (g.getAsJsonArray("son").size() + 1));
            g.getAsJsonArray("son").add(son);
            if (st != 2) done++;
            if (st == 1) right++;
        }
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject g : groups.values()) {
            g.addProperty("desc", "共" + g.getAsJsonArray("son").size() + "题" + (p == null ? "" : "，" + g.get("desc").getAsString()));
            list.add(g);
        }
        d.addProperty("volume_id", i(v, "id"));
        d.addProperty("last_record_id", i(v, "last_topic"));
        d.addProperty("total_num", index);
        d.addProperty("yi_num", done);
        d.addProperty("success_num", right);
        d.addProperty("accuracy", done == 0 ? 0 : right * 100 / done);
        long left = p == null || i(v, "status") != 1 ? 0 : i(p, "duration") * 60L - (now() - v.get("start_time").getAsLong());
        d.addProperty("sy_second", Math.max(0, left));
        d.add("list", list);
        return d;
    }

    static JsonObject topicJson(SchoolServer s, JsonObject u, JsonObject t, int volumeId, Map<Integer, JsonObject> shown) {
        return topicJson(s, u, t, volumeId, shown, false);
    }

    /** A question as the pages show it; shown answers give each child its result (every child in a handed-in paper). */
    static JsonObject topicJson(SchoolServer s, JsonObject u, JsonObject t, int volumeId, Map<Integer, JsonObject> shown, boolean all) {
        int id = i(t, "id");
        JsonObject d = new JsonObject();
        d.addProperty("topic_id", id);
        d.addProperty("volume_id", volumeId);
        d.addProperty("tm_type", i(t, "tm_type"));
        d.addProperty("is_collect", rows(s, "qb_collects", c -> i(c, "uid") == uid(u) && i(c, "topic_id") == id).isEmpty() ? 0 : 1);
        d.addProperty("topic_title", t.get("topic_title").getAsString());
        d.add("topic_imgarr", new JsonArray());
        JsonArray notes = new JsonArray();
        for (JsonObject n : rows(s, "qb_notes", n -> i(n, "topic_id") == id)) {
            JsonObject o = new JsonObject();
            long time = n.get("create_time").getAsLong();
            o.addProperty("id", i(n, "id"));
            o.addProperty("topic_id", id);
            o.addProperty("uid", i(n, "uid"));
            o.addProperty("content", n.get("content").getAsString());
            o.addProperty("zan_num", n.getAsJsonArray("zan").size());
            o.addProperty("status", 1);
            o.addProperty("update_time", time);
            if (i(n, "uid") == uid(u)) {
                o.addProperty("create_time", time);
                d.add("note", o);
                continue;
            }
            JsonObject w = s.find("users", "id", i(n, "uid"));
            o.addProperty("nickname", w == null ? "" : w.get("nickname").getAsString());
            o.addProperty("head_icon", w == null ? "" : w.get("head_img").getAsString());
            o.addProperty("create_date", date(time, "yyyy-MM-dd"));
            o.addProperty("create_time", date(time, "HH:mm"));
            o.addProperty("is_zan", n.getAsJsonArray("zan").contains(u.get("id")) ? 1 : 0);
            notes.add(o);
        }
        d.add("note_list", notes);
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject(), o = new JsonObject();
            int cid = i(c, "id");
            String answer = c.get("answer").getAsString();
            o.addProperty("id", cid);
            o.addProperty("pid", i(t, "tm_type") == 4 ? id : 0);
            o.addProperty("chapter_id", i(t, "chapter_id"));
            o.addProperty("sort", list.size() + 1);
            o.addProperty("status", 1);
            o.addProperty("type", 1);
            o.addProperty("is_zhbig", 0);
            o.addProperty("create_time", 0);
            o.addProperty("update_time", 0);
            o.addProperty("title", c.get("title").getAsString());
            o.addProperty("tm_type", i(c, "tm_type"));
            o.addProperty("answer_type", 1);
            o.add("imgarr", new JsonArray());
            o.addProperty("content", c.get("content").getAsString());
            JsonArray options = new JsonArray();
            for (JsonElement oe : c.getAsJsonArray("options")) {
                JsonObject op = oe.getAsJsonObject().deepCopy();
                op.addProperty("is_dui", array(answer).contains(op.get("zm")) ? "1" : "0");
                options.add(op);
            }
            o.add("options", options);
            JsonObject mine = shown.get(cid);
            List<JsonObject> given = rows(s, "qb_answers", a -> i(a, "child_id") == cid);
            if (mine != null || all) {
                JsonObject r = new JsonObject();
                r.addProperty("record_num", given.size());
                r.addProperty("accuracy", accuracy(given));
                r.add("answer_info", array(answer));
                r.add("options_info", array(mine == null ? "" : mine.get("result").getAsString()));
                JsonArray counts = new JsonArray();
                for (JsonElement oe : c.getAsJsonArray("options")) {
                    String zm = oe.getAsJsonObject().get("zm").getAsString();
                    JsonObject n = new JsonObject();
                    n.addProperty("zm", zm);
                    n.addProperty("count", given.stream().filter(a -> array(a.get("result").getAsString()).contains(oe.getAsJsonObject().get("zm"))).count());
                    n.addProperty("answer", array(answer).contains(oe.getAsJsonObject().get("zm")) ? "1" : "0");
                    counts.add(n);
                }
                r.add("options", counts);
                o.add("ques_result", r);
            }
            list.add(o);
        }
        d.add("list", list);
        return d;
    }

    /** Stores the answers to a topic's children; true when every answered child is right. */
    static boolean answer(SchoolServer s, JsonObject u, JsonObject t, int volumeId, int type, JsonArray result, Map<Integer, JsonObject> into) {
        boolean right = true;
        for (JsonElement e : result) {
            int cid = i(e.getAsJsonObject(), "topic_id");
            JsonObject c = null;
            for (JsonElement ce : t.getAsJsonArray("list")) if (i(ce.getAsJsonObject(), "id") == cid) c = ce.getAsJsonObject();
            if (c == null) throw new SchoolServer.Fail("试题信息有误");
            if (volumeId != 0) s.table("qb_answers").remove(answers(s, volumeId).get(cid));
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("qb_answers"));
            a.addProperty("uid", uid(u));
            a.addProperty("bank", i(t, "bank"));
            a.addProperty("volume_id", volumeId);
            a.addProperty("type", type);
            a.addProperty("topic_id", i(t, "id"));
            a.addProperty("child_id", cid);
            a.addProperty("result", e.getAsJsonObject().get("result").getAsString());
            a.addProperty("right", letters(a.get("result").getAsString()).equals(letters(c.get("answer").getAsString())));
            a.addProperty("time", now());
            s.table("qb_answers").add(a);
            into.put(cid, a);
            right &= a.get("right").getAsBoolean();
        }
        return right;
    }

    /** A user's attempts at a paper in one state (1 running, 2 handed in), newest first. */
    static List<JsonObject> attempts(SchoolServer s, JsonObject u, int paper, int status) {
        List<JsonObject> out = rows(s, "qb_volumes", v -> i(v, "uid") == uid(u) && i(v, "type") >= 2 && i(v, "type") <= 5
                && i(v, "chapter_id") == paper && i(v, "status") == status);
        Collections.reverse(out);
        return out;
    }

    static int rule(SchoolServer s, JsonObject u) {
        JsonObject r = s.find("qb_rules", "uid", uid(u));
        return r == null ? 2 : i(r, "num");
    }

    static JsonObject mistake(SchoolServer s, JsonObject u, int topicId) {
        List<JsonObject> m = rows(s, "qb_mistakes", x -> i(x, "uid") == uid(u) && i(x, "topic_id") == topicId);
        return m.isEmpty() ? null : m.get(0);
    }

    /** A wrong answer files the topic in the mistake book; a right one counts towards leaving it (true when it left). */
    static boolean markMistake(SchoolServer s, JsonObject u, JsonObject t, boolean right, int type, int chapter) {
        JsonObject m = mistake(s, u, i(t, "id"));
        if (right) {
            if (m == null) return false;
            m.addProperty("success_num", i(m, "success_num") + 1);
            if (i(m, "success_num") < rule(s, u)) return false;
            s.table("qb_mistakes").remove(m);
            return true;
        }
        if (m == null) {
            m = record(s, "qb_mistakes", u, t, type, chapter);
            s.table("qb_mistakes").add(m);
        }
        m.addProperty("success_num", 0);
        return false;
    }

    static JsonObject record(SchoolServer s, String table, JsonObject u, JsonObject t, int type, int chapter) {
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId(table));
        m.addProperty("uid", uid(u));
        m.addProperty("bank", i(t, "bank"));
        m.addProperty("topic_id", i(t, "id"));
        m.addProperty("chapter_id", chapter);
        m.addProperty("type", type);
        m.addProperty("topic_type", i(t, "tm_type"));
        m.addProperty("status", 1);
        m.addProperty("success_num", 0);
        m.addProperty("create_time", now());
        return m;
    }

    static int accuracy(List<JsonObject> answers) {
        return answers.isEmpty() ? 0 : (int) (answers.stream().filter(a -> a.get("right").getAsBoolean()).count() * 100 / answers.size());
    }

    static JsonObject access(SchoolServer s, int uid, int bank) {
        List<JsonObject> a = rows(s, "bank_access", x -> i(x, "uid") == uid && i(x, "bank") == bank);
        return a.isEmpty() ? null : a.get(0);
    }

    /** The user's unused, unexpired coupons, as checkout lists show them. */
    static List<JsonObject> coupons(SchoolServer s, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows(s, "user_coupons", c -> i(c, "uid") == uid(u) && i(c, "status") == 1 && c.get("end_time").getAsString().compareTo(today()) >= 0)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(c, "id"));
            o.addProperty("title", c.get("title").getAsString());
            o.addProperty("val", c.get("val").getAsDouble());
            o.addProperty("end_time", c.get("end_time").getAsString());
            o.addProperty("endTime", c.get("end_time").getAsString());
            out.add(o);
        }
        return out;
    }

    /** Opens a bank to a user for some months from today, or from the end of the access still running. */
    static void grant(SchoolServer s, int uid, int bank, int months, int orderId) {
        JsonObject a = access(s, uid, bank);
        if (a == null) {
            s.table("bank_access").add(a = new JsonObject());
            a.addProperty("uid", uid);
            a.addProperty("bank", bank);
            a.addProperty("is_close", 0);
            a.addProperty("start_time", today());
            a.addProperty("end_time", today());
        }
        String from = a.get("end_time").getAsString().compareTo(today()) > 0 && i(a, "is_buy") == 1 ? a.get("end_time").getAsString() : today();
        a.addProperty("is_buy", 1);
        a.addProperty("end_time", java.time.LocalDate.parse(from).plusMonths(months).toString());
        a.addProperty("order_id", orderId);
    }

    /** Bought and not expired. */
    static boolean bought(JsonObject a) {
        return i(a, "is_buy") == 1 && a.get("end_time").getAsString().compareTo(today()) >= 0;
    }

    static String today() { return date(now(), "yyyy-MM-dd"); }

    static void register(SchoolServer s) {
        s.route("question_bank/index", r -> {
            JsonObject u = r.user(), d = new JsonObject(), access = access(s, uid(u), r.num("type2"));
            int bank = r.num("type2");
            if (access != null) {
                access = access.deepCopy();
                access.addProperty("is_buy", bought(access) ? 1 : 0);
                d.add("buy_info", access);
            }
            d.addProperty("collect_question_num", rows(s, "qb_collects", c -> i(c, "uid") == uid(u) && i(c, "bank") == bank).size());
            d.addProperty("error_question_num", rows(s, "qb_mistakes", c -> i(c, "uid") == uid(u) && i(c, "bank") == bank).size());
            Set<Integer> done = new HashSet<>();
            for (JsonObject a : rows(s, "qb_answers", a -> i(a, "uid") == uid(u) && i(a, "bank") == bank)) done.add(i(a, "topic_id"));
            List<JsonObject> topics = rows(s, "qb_topics", t -> i(t, "bank") == bank);
            JsonObject day = new JsonObject();
            JsonArray son = new JsonArray();
            for (int k = 0; k < Math.min(3, topics.size()); k++) {
                JsonObject t = topics.get((int) ((now() / 86400 + k) % topics.size()));
                JsonObject o = record(s, "qb_topics", u, t, 1, i(t, "chapter_id"));
                o.addProperty("id", i(t, "id"));
                son.add(o);
            }
            day.addProperty("num", son.size());
            day.addProperty("title", "每日一练");
            day.addProperty("chapter_id", son.size() == 0 ? 0 : i(son.get(0).getAsJsonObject(), "chapter_id"));
            day.addProperty("type", 1);
            day.add("son", son);
            JsonArray ads = new JsonArray(), days = new JsonArray();
            for (String[] ad : new String[][]{{"章节练习", "已答" + done.size() + "题"}, {"每日练习", "今日" + son.size() + "题"}}) {
                JsonObject o = new JsonObject();
                o.addProperty("title", ad[0]);
                o.addProperty("desc", ad[1]);
                ads.add(o);
            }
            if (son.size() > 0) days.add(day);
            d.add("question_ad_info", ads);
            d.add("day_practice", days);
            return SchoolServer.ok(d);
        });
        s.route("question_bank/chapter_exercises", r -> SchoolServer.ok(chapters(s, r.user(), r.num("type2"))));
        s.route("question_bank/answer_sheet", r -> {
            JsonObject u = r.user();
            int id = r.num("volume_id");
            return SchoolServer.ok(sheet(s, id != 0 ? myVolume(s, u, id) : volume(s, uid(u), r.num("type"), r.num("chapter_id"))));
        });
        s.route("question_bank/chapter_question", r -> {
            JsonObject u = r.user(), t = topic(s, r.num("topic_id"));
            JsonObject v = r.num("type") == 1 && r.num("volume_id") != 0 ? myVolume(s, u, r.num("volume_id")) : null;
            return SchoolServer.ok(v == null ? topicJson(s, u, t, 0, new HashMap<>())
                    : topicJson(s, u, t, i(v, "id"), answers(s, i(v, "id")), i(v, "type") != 1 && i(v, "status") == 2));
        });
        s.route("question_bank/chapter_result", r -> {
            JsonObject u = r.user(), t = topic(s, r.num("topic_id")), v = myVolume(s, u, r.num("volume_id"));
            if (i(v, "status") != 1) throw new SchoolServer.Fail("试卷已提交");
            boolean right = answer(s, u, t, i(v, "id"), i(v, "type"), r.params.getAsJsonArray("result"), new HashMap<>());
            v.addProperty("last_topic", i(t, "id"));
            if (i(v, "type") == 1 || i(v, "type") == 6)
                markMistake(s, u, t, right, fileType(s, i(v, "type"), i(v, "chapter_id")), i(v, "chapter_id"));
            return SchoolServer.ok(topicJson(s, u, t, i(v, "id"), answers(s, i(v, "id"))));
        });
        s.route("question_bank/anew_question", r -> {
            JsonObject u = r.user();
            for (JsonObject v : rows(s, "qb_volumes", v -> i(v, "uid") == uid(u) && i(v, "type") == r.num("type") && i(v, "chapter_id") == r.num("chapter_id") && i(v, "status") == 1))
                v.addProperty("status", 3);
            return SchoolServer.reply(200, "重新开始答题", new JsonObject());
        });
        s.route("question_bank/topic_collect", r -> {
            JsonObject u = r.user(), t = topic(s, r.num("topic_id"));
            List<JsonObject> c = rows(s, "qb_collects", x -> i(x, "uid") == uid(u) && i(x, "topic_id") == i(t, "id"));
            if (!c.isEmpty()) {
                s.table("qb_collects").remove(c.get(0));
                return SchoolServer.reply(200, "取消收藏成功", new JsonObject());
            }
            s.table("qb_collects").add(record(s, "qb_collects", u, t, fileType(s, r.num("type"), r.num("chapter_id")), r.num("chapter_id")));
            return SchoolServer.reply(200, "收藏成功", new JsonObject());
        });
        s.route("question_bank/topic_note", r -> {
            JsonObject u = r.user(), t = topic(s, r.num("topic_id"));
            for (JsonObject n : rows(s, "qb_notes", n -> i(n, "uid") == uid(u) && i(n, "topic_id") == i(t, "id"))) s.table("qb_notes").remove(n);
            if (!r.str("content").trim().isEmpty()) {
                JsonObject n = new JsonObject();
                n.addProperty("id", s.nextId("qb_notes"));
                n.addProperty("uid", uid(u));
                n.addProperty("topic_id", i(t, "id"));
                n.addProperty("content", r.str("content"));
                n.add("zan", new JsonArray());
                n.addProperty("create_time", now());
                s.table("qb_notes").add(n);
            }
            return SchoolServer.reply(200, "保存成功", new JsonObject());
        });
        s.route("question_bank/note_zan", r -> {
            JsonObject u = r.user(), n = s.find("qb_notes", "id", r.num("id"));
            if (n == null) throw new SchoolServer.Fail("笔记信息有误");
            JsonArray zan = n.getAsJsonArray("zan");
            if (!zan.remove(u.get("id"))) zan.add(u.get("id"));
            return SchoolServer.ok(new JsonObject());
        });
        s.route("question_bank/topic_ranking", r -> {
            JsonObject u = r.user(), d = new JsonObject();
            int bank = r.num("type2");
            Map<Integer, Integer> score = new HashMap<>();
            for (JsonObject a : rows(s, "bank_access", a -> i(a, "bank") == bank)) score.put(i(a, "uid"), 0);
            for (JsonObject a : rows(s, "qb_answers", a -> i(a, "bank") == bank))
                score.merge(i(a, "uid"), a.get("right").getAsBoolean() ? 1 : 0, Integer::sum);
            score.putIfAbsent(uid(u), 0);
            List<Integer> order = new ArrayList<>(score.keySet());
            order.sort((a, b) -> score.get(b) - score.get(a) != 0 ? score.get(b) - score.get(a) : a - b);
            JsonArray list = new JsonArray();
            for (int id : order) {
                JsonObject o = new JsonObject(), w = s.find("users", "id", id);
                o.addProperty("uid", id);
                o.addProperty("nickname", w == null ? "" : w.get("nickname").getAsString());
                o.addProperty("success_num", score.get(id));
                list.add(o);
            }
            d.addProperty("ranking", order.indexOf(uid(u)) + 1);
            d.add("list", list);
            return SchoolServer.ok(d);
        });
        s.route("question_bank/search_topic", r -> {
            r.user();
            String key = r.str("keywords").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject t : rows(s, "qb_topics", t -> i(t, "bank") == r.num("type2"))) {
                String text = t.get("topic_title").getAsString();
                for (JsonElement c : t.getAsJsonArray("list")) text += " " + c.getAsJsonObject().get("title").getAsString();
                if (key.isEmpty() || !text.toLowerCase().contains(key)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", i(t, "id"));
                o.addProperty("title", text.trim());
                o.addProperty("tm_type", i(t, "tm_type"));
                o.addProperty("chapter_id", i(t, "chapter_id"));
                o.addProperty("type", 1);
                o.addProperty("topic_type", TYPES[1]);
                for (String k : new String[]{"content", "imgarr", "options"}) o.addProperty(k, "");
                for (String k : new String[]{"is_zhbig", "sort", "pid", "number", "create_time", "update_time"}) o.addProperty(k, 0);
                o.addProperty("status", 1);
                out.add(o);
            }
            return SchoolServer.ok(out);
        });
        s.route("question_bank/topic_feedback", r -> {
            JsonObject u = r.user(), o = new JsonObject();
            if (r.str("title").trim().isEmpty() || r.str("answer").trim().isEmpty()) throw new SchoolServer.Fail("请填写题目和答案");
            JsonArray pictures = new JsonArray();
            for (String id : (r.str("icon") + "," + r.str("atlas")).split(","))
                if (!id.isEmpty()) pictures.add(s.find("uploads", "id", id).get("url"));
            o.addProperty("id", s.nextId("qb_feedback"));
            o.addProperty("uid", uid(u));
            o.addProperty("bank", r.num("type2"));
            o.addProperty("title", r.str("title"));
            o.addProperty("answer", r.str("answer"));
            o.add("pictures", pictures);
            s.table("qb_feedback").add(o);
            return SchoolServer.reply(200, "录入成功，感谢您的反馈", new JsonObject());
        });
        s.route("question_bank/second_type", r -> {
            r.user();
            JsonArray out = new JsonArray();
            for (JsonObject g : rows(s, "qb_second_types", g -> i(g, "bank") == r.num("type2") && i(g, "type") == r.num("type"))) {
                JsonObject o = g.deepCopy();
                o.addProperty("count", rows(s, "qb_papers", p -> i(p, "second_type") == i(g, "id")).size());
                out.add(o);
            }
            return SchoolServer.ok(out);
        });
        s.route("question_bank/simulation", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject p : rows(s, "qb_papers", p -> i(p, "bank") == r.num("type2") && i(p, "type") == r.num("type")
                    && (r.num("type") < 4 || i(p, "second_type") == r.num("second_type")))) {
                JsonObject o = p.deepCopy(), last = null;
                List<JsonObject> done = attempts(s, u, i(p, "id"), 2), running = attempts(s, u, i(p, "id"), 1);
                if (!done.isEmpty()) last = done.get(0);
                JsonObject latest = running.isEmpty() ? last : running.get(0);
                double score = 0;
                for (JsonElement e : p.getAsJsonArray("topic_list")) score += e.getAsJsonObject().get("score").getAsDouble();
                o.addProperty("chapter_id", "" + i(p, "chapter_id"));
                o.addProperty("duration", "" + i(p, "duration"));
                o.addProperty("score", score);
                o.addProperty("total_num", paperTopics(p).size());
                o.addProperty("do_number", latest == null ? 0 : i(sheet(s, latest), "yi_num"));
                o.addProperty("do_status", !running.isEmpty() ? 1 : last != null ? 2 : 0);
                o.addProperty("lately_score", last == null ? 0 : last.get("score").getAsDouble());
                o.addProperty("accuracy", last == null ? 0 : i(last, "success_num") * 100 / paperTopics(p).size());
                o.addProperty("status", 1);
                o.addProperty("s_type", 1);
                for (String k : new String[]{"sort", "create_time", "update_time"}) o.addProperty(k, 0);
                out.add(o);
            }
            return SchoolServer.ok(out);
        });
        s.route("question_bank/simu_detail", r -> {
            JsonObject u = r.user(), p = s.find("qb_papers", "id", r.num("id")), d = new JsonObject();
            if (p == null) throw new SchoolServer.Fail("试卷信息有误");
            List<JsonObject> done = attempts(s, u, i(p, "id"), 2);
            Set<Integer> people = new HashSet<>();
            for (JsonObject v : rows(s, "qb_volumes", v -> i(v, "type") == i(p, "type") && i(v, "chapter_id") == i(p, "id") && i(v, "status") == 2))
                people.add(i(v, "uid"));
            d.addProperty("exam_num", "" + paperTopics(p).size());
            d.addProperty("volume_num", "" + people.size());
            d.addProperty("do_status", !attempts(s, u, i(p, "id"), 1).isEmpty() ? 1 : done.isEmpty() ? 0 : 2);
            d.addProperty("volume_id", done.isEmpty() ? 0 : i(done.get(0), "id"));
            d.addProperty("id", i(p, "id"));
            d.addProperty("create_date", p.get("create_date").getAsString());
            return SchoolServer.ok(d);
        });
        s.route("question_bank/submit_paper", r -> {
            JsonObject u = r.user(), v = myVolume(s, u, r.num("volume_id"));
            if (i(v, "status") != 1) throw new SchoolServer.Fail("试卷已提交");
            JsonObject p = s.find("qb_papers", "id", i(v, "chapter_id"));
            Map<Integer, JsonObject> ans = answers(s, i(v, "id"));
            double score = 0;
            int right = 0, total = 0;
            for (int id : paperTopics(p)) {
                JsonObject t = topic(s, id);
                int st = status(t, ans);
                total++;
                if (st == 1) {
                    right++;
                    score += topicScore(p, id);
                } else if (st == 0) markMistake(s, u, t, false, i(p, "type"), i(p, "id"));
            }
            v.addProperty("status", 2);
            v.addProperty("end_time", Math.max(now(), v.get("start_time").getAsLong()));
            v.addProperty("score", score);
            v.addProperty("success_num", right);
            v.addProperty("error_num", total - right);
            return SchoolServer.reply(200, "交卷成功", new JsonObject());
        });
        s.route("question_bank/paper_history", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject v : attempts(s, u, r.num("chapter_id"), 2)) {
                JsonObject o = new JsonObject();
                long start = v.get("start_time").getAsLong(), end = v.get("end_time").getAsLong();
                for (String k : new String[]{"id", "uid", "type", "chapter_id", "score", "success_num", "error_num", "status", "start_time", "end_time"})
                    o.add(k, v.get(k));
                o.addProperty("duration", String.format("%02d:%02d:%02d", (end - start) / 3600, (end - start) / 60 % 60, (end - start) % 60));
                o.addProperty("accuracy", "" + i(v, "success_num") * 100 / Math.max(1, i(v, "success_num") + i(v, "error_num")));
                o.addProperty("create_date", date(start, "yyyy-MM-dd HH:mm"));
                o.addProperty("end_date", date(end, "yyyy-MM-dd HH:mm"));
                o.addProperty("comp_status", 1);
                o.addProperty("topic_list", "");
                out.add(o);
            }
            return SchoolServer.ok(out);
        });
        s.route("question_bank/del_history", r -> {
            JsonObject u = r.user(), v = myVolume(s, u, r.num("id"));
            if (i(v, "status") != 2) throw new SchoolServer.Fail("答题记录有误");
            s.table("qb_volumes").remove(v);
            return SchoolServer.reply(200, "删除成功", new JsonObject());
        });
        s.route("question_bank/anew_test", r -> {
            JsonObject u = r.user();
            if (r.num("type") != 6 && r.params.has("topic_id")) {
                JsonObject v = myVolume(s, u, r.num("chapter_id")), t = topic(s, r.num("topic_id"));
                if (i(v, "status") != 1) throw new SchoolServer.Fail("试卷已提交");
                for (JsonElement c : t.getAsJsonArray("list")) s.table("qb_answers").remove(answers(s, i(v, "id")).get(i(c.getAsJsonObject(), "id")));
                return SchoolServer.reply(200, "可以重新答题", new JsonObject());
            }
            for (JsonObject v : rows(s, "qb_volumes", v -> i(v, "uid") == uid(u) && i(v, "type") == r.num("type") && i(v, "chapter_id") == r.num("chapter_id") && i(v, "status") == 1))
                v.addProperty("status", 3);
            return SchoolServer.reply(200, "重新开始答题", new JsonObject());
        });
        for (String[] kind : new String[][]{{"mistakes_topic", "qb_mistakes"}, {"topic_collect_list", "qb_collects"}})
            s.route("question_bank/" + kind[0], r -> {
                JsonObject u = r.user();
                int bank = r.num("type2");
                JsonArray out = new JsonArray();
                for (int type = 1; type <= 5; type++) {
                    int k = type;
                    if (k > 1 && rows(s, "qb_papers", p -> i(p, "bank") == bank && i(p, "type") == k).isEmpty()) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("type", "" + k);
                    o.addProperty("title", TYPES[k]);
                    o.addProperty("error_num", rows(s, "qb_mistakes", m -> i(m, "uid") == uid(u) && i(m, "bank") == bank && i(m, "type") == k).size());
                    o.addProperty("collect_num", rows(s, "qb_collects", m -> i(m, "uid") == uid(u) && i(m, "bank") == bank && i(m, "type") == k).size());
                    out.add(o);
                }
                JsonObject reply = SchoolServer.ok(out);
                reply.addProperty("mistakes_num", "" + rule(s, u));
                return reply;
            });
        for (String[] kind : new String[][]{{"mistakes_topic_catalog", "qb_mistakes"}, {"topic_collect_catalog", "qb_collects"}})
            s.route("question_bank/" + kind[0], r -> {
                JsonObject u = r.user();
                Map<Integer, JsonObject> groups = new LinkedHashMap<>();
                for (JsonObject m : rows(s, kind[1], m -> i(m, "uid") == uid(u) && i(m, "bank") == r.num("type2") && i(m, "type") == r.num("type"))) {
                    JsonObject g = groups.computeIfAbsent(i(m, "chapter_id"), c -> {
                        JsonObject n = new JsonObject(), from = s.find(r.num("type") == 1 ? "qb_chapters" : "qb_papers", "id", c);
                        n.addProperty("title", from == null ? "" : from.get("title").getAsString());
                        n.addProperty("chapter_id", c);
                        n.addProperty("type", r.num("type"));
                        n.add("son", new JsonArray());
                        return n;
                    });
                    g.getAsJsonArray("son").add(m.deepCopy());
                    g.addProperty("num", g.getAsJsonArray("son").size());
                }
                JsonArray out = new JsonArray();
                groups.values().forEach(out::add);
                return SchoolServer.ok(out);
            });
        s.route("question_bank/del_mistakes", r -> {
            JsonObject u = r.user(), m = s.find("qb_mistakes", "id", r.num("mistakes_id"));
            if (m == null || i(m, "uid") != uid(u)) throw new SchoolServer.Fail("错题信息有误");
            s.table("qb_mistakes").remove(m);
            return SchoolServer.reply(200, "已移出错题集", new JsonObject());
        });
        s.route("question_bank/mistakes_setting", r -> {
            JsonObject u = r.user();
            if (!r.str("num").matches("[1-9][0-9]?")) throw new SchoolServer.Fail("请输入1到99之间的数字");
            JsonObject rule = s.find("qb_rules", "uid", uid(u));
            if (rule == null) s.table("qb_rules").add(rule = new JsonObject());
            rule.addProperty("uid", uid(u));
            rule.addProperty("num", r.num("num"));
            return SchoolServer.reply(200, "保存成功", new JsonObject());
        });
        s.route("Equity/my_topic", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            for (JsonObject a : rows(s, "bank_access", a -> i(a, "uid") == uid(u) && i(a, "is_buy") == 1)) {
                JsonObject bank = s.find("categories", "id", i(a, "bank")), o = new JsonObject();
                if (bank == null || i(bank, "pid") != r.num("type")) continue;
                List<JsonObject> mine = rows(s, "qb_answers", x -> i(x, "uid") == uid(u) && i(x, "bank") == i(a, "bank"));
                Set<Integer> done = new HashSet<>();
                for (JsonObject x : mine) done.add(i(x, "topic_id"));
                o.addProperty("id", s.table("bank_access").asList().indexOf(a) + 1);
                o.addProperty("cid", i(a, "bank"));
                o.addProperty("title", bank.get("title").getAsString());
                o.addProperty("imgurl", "/files/img.png");
                o.addProperty("count", rows(s, "qb_topics", t -> i(t, "bank") == i(a, "bank")).size());
                o.addProperty("do_number", done.size());
                o.addProperty("correct", accuracy(mine));
                o.addProperty("p_correct", accuracy(rows(s, "qb_answers", x -> i(x, "bank") == i(a, "bank"))));
                o.addProperty("start_time", a.get("start_time").getAsString());
                o.addProperty("end_time", a.get("end_time").getAsString());
                o.addProperty("expire_title", a.get("end_time").getAsString().compareTo(today()) < 0 ? "已过期" : "");
                o.addProperty("status", i(a, "is_close") == 1 ? 2 : 1);
                o.addProperty("topic_status", 1);
                o.addProperty("type", r.num("type"));
                o.addProperty("uid", uid(u));
                o.addProperty("return_id", 0);
                o.addProperty("create_time", a.get("start_time").getAsString());
                out.add(o);
            }
            return SchoolServer.ok(out);
        });
        s.route("question_bank/question_order_info", r -> {
            JsonObject u = r.user(), d = new JsonObject(), bank = s.find("categories", "id", r.num("type2"));
            JsonArray prices = new JsonArray(), coupons = new JsonArray(), types = new JsonArray(), courses = new JsonArray();
            if (bank == null) throw new SchoolServer.Fail("题库信息有误");
            for (JsonObject p : rows(s, "qb_prices", p -> i(p, "bank") == i(bank, "id"))) prices.add(p.deepCopy());
            for (JsonObject c : coupons(s, u)) coupons.add(c);
            JsonObject type = bank.deepCopy();
            type.addProperty("imgurl", "/files/img.png");
            type.addProperty("level", 2);
            type.addProperty("days", prices.size() == 0 ? 0 : i(prices.get(0).getAsJsonObject(), "months") * 30);
            types.add(type);
            for (JsonObject c : rows(s, "courses", c -> i(c, "question2") == i(bank, "id"))) {
                JsonObject o = c.deepCopy();
                o.addProperty("price", String.format("%.2f", c.get("price").getAsDouble()));
                o.addProperty("agent_price", String.format("%.2f", c.get("agent_price").getAsDouble()));
                o.addProperty("course_id", i(c, "id"));
                o.addProperty("content", "");
                o.add("js_list", new JsonArray());
                courses.add(o);
            }
            d.addProperty("balance", Double.parseDouble(u.get("balance").getAsString()));
            d.add("time_price", prices);
            d.add("coupon", coupons);
            d.add("type_info", types);
            d.add("collocation", courses);
            return SchoolServer.ok(d);
        });
        s.route("question_bank/question_add_order", r -> {
            JsonObject u = r.user(), price = s.find("qb_prices", "id", r.num("price_id")), coupon = null;
            if (price == null || i(price, "bank") != r.num("type2")) throw new SchoolServer.Fail("请选择有效期");
            int owner = r.num("student_id") == 0 ? uid(u) : r.num("student_id");
            double pay = price.get("new_price").getAsDouble(), balance = Double.parseDouble(u.get("balance").getAsString()), used = 0;
            if (r.num("coupon_id") != 0) {
                for (JsonObject c : coupons(s, u)) if (i(c, "id") == r.num("coupon_id")) coupon = s.find("user_coupons", "id", i(c, "id"));
                if (coupon == null) throw new SchoolServer.Fail("该抵扣券不可用");
                if (coupon.get("man_price").getAsDouble() > pay) throw new SchoolServer.Fail("该抵扣券需满" + coupon.get("man_price").getAsString() + "元可用");
                pay = Math.max(0, pay - coupon.get("val").getAsDouble());
            }
            if (r.num("balance") == 1) used = Math.min(balance, pay);
            JsonObject order = Pay.newOrder(s, uid(u), 3, Math.round((pay - used) * 100) / 100.0);
            order.addProperty("bank", i(price, "bank"));
            order.addProperty("price_id", i(price, "id"));
            order.addProperty("owner", owner);
            if (owner != uid(u)) {
                order.addProperty("student_id", owner);
                order.addProperty("type2", i(price, "bank"));
                order.addProperty("total_price", price.get("new_price").getAsDouble());
                order.addProperty("agent_price", Order.money(price.get("new_price").getAsDouble() * s.db.get("bank_agent_scale").getAsInt() / 100));
            }
            order.addProperty("coupon_id", coupon == null ? 0 : i(coupon, "id"));
            order.addProperty("balance_used", used);
            if (order.get("status").getAsInt() == 2) {
                if (coupon != null) coupon.addProperty("status", 2);
                u.addProperty("balance", String.format("%.2f", balance - used));
                grant(s, owner, i(price, "bank"), i(price, "months"), i(order, "id"));
            }
            JsonObject d = new JsonObject();
            d.addProperty("pay_price", order.get("pay_price").getAsDouble());
            d.addProperty("order_number", order.get("order_number").getAsString());
            d.addProperty("order_id", i(order, "id"));
            return SchoolServer.ok(d);
        });
        s.route("question_bank/mistakes_result", r -> {
            JsonObject u = r.user();
            int type = r.num("type"), id = r.num("mistakes_id");
            JsonObject rec = type == 1 ? s.find("qb_mistakes", "id", id) : type == 2 ? s.find("qb_collects", "id", id) : null;
            if (type != 3 && (rec == null || i(rec, "uid") != uid(u))) throw new SchoolServer.Fail("试题信息有误");
            JsonObject t = topic(s, rec == null ? id : i(rec, "topic_id"));
            Map<Integer, JsonObject> shown = new HashMap<>();
            boolean right = answer(s, u, t, 0, rec == null ? 1 : i(rec, "type"), r.params.getAsJsonArray("result"), shown);
            boolean left = markMistake(s, u, t, right, rec == null ? 1 : i(rec, "type"), rec == null ? i(t, "chapter_id") : i(rec, "chapter_id"));
            JsonObject reply = SchoolServer.ok(topicJson(s, u, t, 0, shown));
            reply.addProperty("is_yc", type == 1 && left ? 1 : 0);
            return reply;
        });
    }

    /** A bank's chapter tree with this user's progress in each chapter's current practice. */
    static JsonArray chapters(SchoolServer s, JsonObject u, int bank) {
        JsonArray data = new JsonArray();
        for (JsonObject c : rows(s, "qb_chapters", c -> i(c, "bank") == bank && i(c, "pid") == 0)) {
            JsonObject o = chapterJson(s, u, c);
            JsonArray two = new JsonArray();
            for (JsonObject sub : rows(s, "qb_chapters", x -> i(x, "pid") == i(c, "id"))) two.add(chapterJson(s, u, sub));
            int number = i(o, "number"), doNumber = i(o, "do_number"), right = i(o, "success_num");
            for (JsonElement e : two) {
                number += i(e.getAsJsonObject(), "number");
                doNumber += i(e.getAsJsonObject(), "do_number");
                right += i(e.getAsJsonObject(), "success_num");
            }
            o.addProperty("number", number);
            o.addProperty("do_number", doNumber);
            o.addProperty("success_num", right);
            o.addProperty("accuracy", doNumber == 0 ? 0 : right * 100 / doNumber);
            o.addProperty("is_second_level", two.size() > 0 ? 1 : 0);
            o.add("twolist", two);
            data.add(o);
        }
        return data;
    }

    /** For a course's details: its bundled bank (question2) as this user (0 = nobody) sees it. */
    static void bundle(SchoolServer s, int uid, JsonObject course) {
        JsonObject u = new JsonObject(), a = access(s, uid, i(course, "question2"));
        u.addProperty("id", uid);
        course.addProperty("isBuyQuestion", a != null && bought(a));
        course.addProperty("isCloseQuestion", a != null && i(a, "is_close") == 1);
        course.add("question_list", chapters(s, u, i(course, "question2")));
    }

    static JsonObject chapterJson(SchoolServer s, JsonObject u, JsonObject c) {
        JsonObject o = new JsonObject();
        int id = i(c, "id"), done = 0, right = 0;
        List<JsonObject> v = rows(s, "qb_volumes", x -> i(x, "uid") == uid(u) && i(x, "type") == 1 && i(x, "chapter_id") == id && i(x, "status") == 1);
        if (!v.isEmpty()) {
            Map<Integer, JsonObject> ans = answers(s, i(v.get(0), "id"));
            for (int t : chapterTopics(s, id)) {
                int st = status(topic(s, t), ans);
                if (st != 2) done++;
                if (st == 1) right++;
            }
        }
        o.addProperty("id", id);
        o.addProperty("title", c.get("title").getAsString());
        o.addProperty("number", chapterTopics(s, id).size());
        o.addProperty("do_number", done);
        o.addProperty("success_num", right);
        o.addProperty("accuracy", done == 0 ? 0 : right * 100 / done);
        return o;
    }
}
