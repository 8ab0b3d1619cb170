/*
 * Stand-in for the backend's teaching calls (test code): study tasks and their students and messages,
 * the teacher's training classes and their members, and the comment and subscription-order messages.
 * Answers are computed from the lists of seed-teaching.json (and seed.json's comments and orders) and
 * the request; publishing, messages, praise, classes and notes change that state. An uploaded voice
 * note is served at the address its task gives, and each class's QR code at the class's url.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.velvalin.teacherplatform.server.StandInServer.BASE;

final class TeachingRoutes {

    /** Any code but 3000 is a failure to the app. */
    static final int FAILED = 3002;
    /** A teacher may have up to this many classes (CreateClassesActivity: "创建的班级个数为1-10个"). */
    static final int MAX_CLASSES = 10;
    static final String AUDIO_URL = "http://cm.teachsite.example/upload/task/";

    private TeachingRoutes() {
    }

    static void register(StandInServer s) {
        String task = BASE + "teacher/base/studytask/", tc = BASE + "teacher/base/trainingclass/";
        s.signedIn.put(task + "getStudyTaskList.do", r -> taskList(s, r));
        s.signedIn.put(task + "getTrainingClassAndStudentList.do", r -> classesAndStudents(s, r));
        s.signedIn.put(task + "addStudyTask.do", r -> addTask(s, r));
        s.signedIn.put(task + "getStudyTaskListByTaskIdAndStatus.do", r -> taskStudents(s, r));
        s.signedIn.put(task + "getMessagesByStudentId.do", r -> messages(s, r));
        s.signedIn.put(task + "addMessage.do", r -> addMessage(s, r));
        s.signedIn.put(task + "evaStudent.do", r -> evaluate(s, r));
        s.signedIn.put(tc + "getTrainingClass.do", r -> classes(s, r));
        s.signedIn.put(tc + "getTrainingClassByTcId.do", r -> classById(s, r));
        s.signedIn.put(tc + "addTrainingClass.do", r -> addClass(s, r));
        s.signedIn.put(tc + "delTrainingClass.do", r -> deleteClass(s, r));
        s.signedIn.put(tc + "modifyTrainingClass.do", r -> renameClass(s, r));
        s.signedIn.put(tc + "getTrainingClassStudents.do", r -> members(s, r));
        s.signedIn.put(tc + "delTrainingClassStudent.do", r -> deleteMember(s, r));
        s.signedIn.put(tc + "noteTrainingClassStudent.do", r -> noteMember(s, r));
        s.signedIn.put(BASE + "comment/getFamousCommentsByPage.do", r -> messagePage(s, r, "comments"));
        s.signedIn.put(BASE + "order/getOrderByPage.do", r -> messagePage(s, r, "orders"));
        s.signedIn.put(BASE + "comment/getCommentDetailAndModStatus.do", r -> commentDetail(s, r));
        for (JsonObject c : s.all("trainingClasses")) {
            serveQrCode(s, c);
        }
    }

    // ---------------------------------------------------------------- study tasks

    /** The teacher's tasks, newest first, a page of pageSize; release and completion counts from taskStudents. */
    private static JsonObject taskList(StandInServer s, StandInServer.Request r) {
        List<JsonObject> tasks = s.where("studyTasks", "fmid", r.teacher.get("fmid"));
        tasks.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject t : page(tasks, r.getInt("currentPage"), r.getInt("pageSize"))) {
            JsonObject row = t.deepCopy();
            List<JsonObject> targets = s.where("taskStudents", "taskId", t.get("taskId"));
            row.addProperty("taskReleaseNum", targets.size());
            row.addProperty("taskCompleteNum", withStatus(targets, 1).size());
            row.remove("fmid");
            page.add(row);
        }
        return s.ok(page);
    }

    private static JsonObject classesAndStudents(StandInServer s, StandInServer.Request r) {
        JsonArray classes = new JsonArray();
        for (JsonObject c : s.where("trainingClasses", "fmid", r.teacher.get("fmid"))) {
            JsonArray students = new JsonArray();
            for (JsonObject st : s.where("classStudents", "tcId", c.get("id"))) {
                students.add(s.obj("id", st.get("id"), "studentName", name(st), "studentPhotoPath", st.get("photo")));
            }
            classes.add(s.obj("tcId", c.get("id"), "tcName", c.get("name"), "studentList", students));
        }
        return s.ok(classes);
    }

    /**
     * A new task for the students of the fully chosen classes (tcIds) and the chosen students (studentIds),
     * "0" meaning none; the description is the text, or the uploaded voice note with its play time.
     */
    private static JsonObject addTask(StandInServer s, StandInServer.Request r) {
        List<JsonObject> students = new ArrayList<>();
        for (String tcId : ids(r.get("tcIds"))) {
            JsonObject c = s.first("trainingClasses", "id", Integer.parseInt(tcId));
            if (c != null && c.get("fmid").equals(r.teacher.get("fmid"))) {
                students.addAll(s.where("classStudents", "tcId", c.get("id")));
            }
        }
        for (String id : ids(r.get("studentIds"))) {
            JsonObject st = s.first("classStudents", "id", Integer.parseInt(id));
            JsonObject c = st == null ? null : s.first("trainingClasses", "id", st.get("tcId"));
            if (c != null && c.get("fmid").equals(r.teacher.get("fmid")) && !students.contains(st)) {
                students.add(st);
            }
        }
        byte[] audio = r.files.get("file");
        if (students.isEmpty() || (audio == null && r.get("taskDesc").trim().isEmpty())) {
            return StandInServer.envelope(FAILED, null);
        }
        int taskId = nextId(s, "studyTasks", "taskId");
        JsonObject video = s.first("videos", "id", r.getInt("targetId"));
        JsonObject task = s.obj("taskId", taskId, "fmid", r.teacher.get("fmid"), "createTime", System.currentTimeMillis(),
                "targetId", r.get("targetId"), "taskName", r.get("targetName"), "type", r.getInt("type"),
                "coverPic", video == null ? "" : video.get("pic").getAsString(),
                "targetPath", video == null ? "" : video.get("path").getAsString());
        if (audio != null) {
            String url = AUDIO_URL + taskId + ".aac";
            s.uploads.put(URI.create(url).getPath(), audio);
            task.addProperty("taskDescType", 1);
            task.addProperty("taskDesc", "");
            task.addProperty("taskAudioDesc", url);
            task.addProperty("playtimes", r.getInt("playTimes"));
        } else {
            task.addProperty("taskDescType", 0);
            task.addProperty("taskDesc", r.get("taskDesc"));
            task.addProperty("taskAudioDesc", "");
            task.addProperty("playtimes", 0);
        }
        s.db.getAsJsonArray("studyTasks").add(task);
        for (JsonObject st : students) {
            s.db.getAsJsonArray("taskStudents").add(s.obj("id", nextId(s, "taskStudents", "id"), "taskId", taskId,
                    "studentId", st.get("id"), "status", 0, "evaStatus", 0));
        }
        return s.ok(s.obj("taskId", taskId));
    }

    /** The task's students (those still in a class) with the status asked for; totalNum counts them. */
    private static JsonObject taskStudents(StandInServer s, StandInServer.Request r) {
        JsonObject task = ownTask(s, r, r.getInt("taskId"));
        if (task == null) {
            return StandInServer.envelope(FAILED, null);
        }
        List<JsonObject> rows = withStatus(s.where("taskStudents", "taskId", task.get("taskId")), r.getInt("status"));
        rows.removeIf(ts -> s.first("classStudents", "id", ts.get("studentId")) == null);
        JsonArray list = new JsonArray();
        for (JsonObject ts : rows) {
            JsonObject st = s.first("classStudents", "id", ts.get("studentId"));
            List<JsonObject> said = s.where("taskMessages", "taskStudentId", ts.get("id"));
            list.add(s.obj("id", ts.get("id"), "studentId", ts.get("studentId"), "studentName", name(st),
                    "studentPhotoPath", st.get("photo"), "evaStatus", ts.get("evaStatus"),
                    "studentSendMessageNum", said.size() - bySender(said, 1),
                    "teacherSendMessageNum", bySender(said, 1)));
        }
        return s.ok(s.obj("totalNum", rows.size(), "studentList", list));
    }

    /** One student's messages on one task, oldest first, a page of pageSize. */
    private static JsonObject messages(StandInServer s, StandInServer.Request r) {
        JsonObject ts = null;
        for (JsonObject t : s.where("taskStudents", "studentId", r.getInt("studentId"))) {
            if (t.get("taskId").getAsInt() == r.getInt("taskId") && ownTask(s, r, r.getInt("taskId")) != null) {
                ts = t;
            }
        }
        if (ts == null) {
            return StandInServer.envelope(FAILED, null);
        }
        JsonObject st = s.first("classStudents", "id", ts.get("studentId"));
        List<JsonObject> all = s.where("taskMessages", "taskStudentId", ts.get("id"));
        JsonArray list = new JsonArray();
        for (JsonObject m : page(all, r.getInt("currentPage"), r.getInt("pageSize"))) {
            list.add(s.obj("messageId", m.get("messageId"), "sender", m.get("sender"), "message", m.get("message"),
                    "studentName", name(st), "createTime", m.get("createTime"), "type", 0));
        }
        return s.ok(s.obj("totalMessageNum", all.size(), "messageList", list));
    }

    /** The teacher's message (sender 1) to the student of taskStudentId on taskId. */
    private static JsonObject addMessage(StandInServer s, StandInServer.Request r) {
        JsonObject ts = s.first("taskStudents", "id", r.getInt("taskStudentId"));
        if (ts == null || ts.get("taskId").getAsInt() != r.getInt("taskId") || ownTask(s, r, r.getInt("taskId")) == null
                || r.get("message").trim().isEmpty()) {
            return StandInServer.envelope(FAILED, null);
        }
        s.db.getAsJsonArray("taskMessages").add(s.obj("messageId", nextId(s, "taskMessages", "messageId"),
                "taskStudentId", ts.get("id"), "sender", 1, "message", r.get("message"),
                "createTime", System.currentTimeMillis()));
        return s.ok(null);
    }

    /** Praise (type 1) or roll call (other types) of the task student id: its evaStatus becomes status. */
    private static JsonObject evaluate(StandInServer s, StandInServer.Request r) {
        JsonObject ts = s.first("taskStudents", "id", r.getInt("id"));
        if (ts == null || ownTask(s, r, ts.get("taskId").getAsInt()) == null) {
            return StandInServer.envelope(FAILED, null);
        }
        ts.addProperty("evaStatus", r.getInt("status"));
        ts.addProperty("evaType", r.getInt("type"));
        return s.ok(null);
    }

    // ---------------------------------------------------------------- training classes

    private static JsonObject classes(StandInServer s, StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : page(s.where("trainingClasses", "fmid", r.teacher.get("fmid")), r.getInt("currentPage"),
                r.getInt("pageSize"))) {
            list.add(s.obj("id", c.get("id"), "name", c.get("name"), "num", s.where("classStudents", "tcId", c.get("id")).size(),
                    "url", c.get("url"), "tcCode", c.get("tcCode")));
        }
        return s.ok(s.obj("trainingClassList", list));
    }

    private static JsonObject classById(StandInServer s, StandInServer.Request r) {
        JsonObject c = ownClass(s, r, r.getInt("tcId"));
        return c == null ? StandInServer.envelope(FAILED, null)
                : s.ok(s.obj("tcId", c.get("id"), "tcName", c.get("name"), "url", c.get("url"), "tcCode", c.get("tcCode")));
    }

    /** success: the new class id, -1 when the teacher has MAX_CLASSES, -2 when the name is taken. */
    private static JsonObject addClass(StandInServer s, StandInServer.Request r) {
        List<JsonObject> mine = s.where("trainingClasses", "fmid", r.teacher.get("fmid"));
        if (mine.size() >= MAX_CLASSES) {
            return s.ok(s.obj("success", -1));
        }
        if (named(mine, r.get("name")) != null) {
            return s.ok(s.obj("success", -2));
        }
        int id = nextId(s, "trainingClasses", "id");
        JsonObject c = s.obj("id", id, "fmid", r.teacher.get("fmid"), "name", r.get("name"),
                "tcCode", String.format("TC%04d", id), "url", "http://cm.teachsite.example/qrcode/tc" + id + ".png");
        s.db.getAsJsonArray("trainingClasses").add(c);
        serveQrCode(s, c);
        return s.ok(s.obj("success", id));
    }

    /** Serves at the class's url its QR code: the class code, encoded by zxing. */
    private static void serveQrCode(StandInServer s, JsonObject c) {
        try {
            BitMatrix qr = new QRCodeWriter().encode(c.get("tcCode").getAsString(), BarcodeFormat.QR_CODE, 200, 200);
            s.uploads.put(URI.create(c.get("url").getAsString()).getPath(),
                    StandInServer.png(qr.getWidth(), qr.getHeight(), (x, y) -> qr.get(x, y) ? 0x000000 : 0xFFFFFF));
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject deleteClass(StandInServer s, StandInServer.Request r) {
        JsonObject c = ownClass(s, r, r.getInt("id"));
        if (c == null) {
            return StandInServer.envelope(FAILED, null);
        }
        s.db.getAsJsonArray("trainingClasses").remove(c);
        return s.ok(null);
    }

    /** success: -2 when another class of the teacher has the name, 0 when there is no such class, else 1. */
    private static JsonObject renameClass(StandInServer s, StandInServer.Request r) {
        JsonObject c = ownClass(s, r, r.getInt("id"));
        JsonObject same = named(s.where("trainingClasses", "fmid", r.teacher.get("fmid")), r.get("name"));
        if (same != null && same != c) {
            return s.ok(s.obj("success", -2));
        }
        if (c == null) {
            return s.ok(s.obj("success", 0));
        }
        c.addProperty("name", r.get("name"));
        return s.ok(s.obj("success", 1));
    }

    /** A class's members, a page of pageSize; a member shows under the teacher's note when there is one. */
    private static JsonObject members(StandInServer s, StandInServer.Request r) {
        JsonObject c = ownClass(s, r, r.getInt("id"));
        if (c == null) {
            return StandInServer.envelope(FAILED, null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject st : page(s.where("classStudents", "tcId", c.get("id")), r.getInt("currentPage"), r.getInt("pageSize"))) {
            list.add(s.obj("id", st.get("id"), "name", name(st), "url", st.get("photo")));
        }
        return s.ok(s.obj("students", list));
    }

    private static JsonObject deleteMember(StandInServer s, StandInServer.Request r) {
        JsonObject st = ownMember(s, r);
        if (st == null) {
            return StandInServer.envelope(FAILED, null);
        }
        s.db.getAsJsonArray("classStudents").remove(st);
        return s.ok(null);
    }

    private static JsonObject noteMember(StandInServer s, StandInServer.Request r) {
        JsonObject st = ownMember(s, r);
        if (st == null) {
            return StandInServer.envelope(FAILED, null);
        }
        st.addProperty("note", r.get("note"));
        return s.ok(null);
    }

    // ---------------------------------------------------------------- comment and order messages

    /** The teacher's comments or orders, newest first, page pageNum of size. */
    private static JsonObject messagePage(StandInServer s, StandInServer.Request r, String list) {
        List<JsonObject> all = s.where(list, "fmid", r.teacher.get("fmid"));
        all.sort((a, b) -> b.get("creatTime").getAsString().compareTo(a.get("creatTime").getAsString()));
        int size = Math.max(r.getInt("size"), 1), pages = Math.max((all.size() + size - 1) / size, 1);
        int pageNum = Math.max(r.getInt("pageNum"), 1);
        JsonArray result = new JsonArray();
        for (JsonObject m : page(all, pageNum, size)) {
            result.add(m);
        }
        return s.ok(s.obj("result", result, "firstPage", pageNum == 1, "lastPage", pageNum >= pages, "currentPage", pageNum));
    }

    /** The comment with its author's details; reading it marks it seen. */
    private static JsonObject commentDetail(StandInServer s, StandInServer.Request r) {
        JsonObject c = s.first("comments", "id", r.getInt("commentId"));
        if (c == null || !c.get("fmid").equals(r.teacher.get("fmid"))) {
            return StandInServer.envelope(FAILED, null);
        }
        c.addProperty("seeStatus", 1);
        JsonObject d = s.first("commentDetails", "id", c.get("id"));
        return s.ok(s.obj("id", c.get("id"), "comment", c.get("content"), "createTime", c.get("creatTime"),
                "userName", c.get("userName"), "star", d.get("star"), "province", d.get("province"), "umid", d.get("umid"),
                "photopath", d.get("photopath"), "school", d.get("school")));
    }

    // ---------------------------------------------------------------- helpers

    /** Page pageNum (from 1) of size records; a size of 0 or less means all. */
    private static List<JsonObject> page(List<JsonObject> records, int pageNum, int size) {
        if (size <= 0) {
            return records;
        }
        int from = Math.min((Math.max(pageNum, 1) - 1) * size, records.size());
        return records.subList(from, Math.min(from + size, records.size()));
    }

    private static List<JsonObject> withStatus(List<JsonObject> taskStudents, int status) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ts : taskStudents) {
            if (ts.get("status").getAsInt() == status) {
                rows.add(ts);
            }
        }
        return rows;
    }

    private static int bySender(List<JsonObject> messages, int sender) {
        int n = 0;
        for (JsonObject m : messages) {
            n += m.get("sender").getAsInt() == sender ? 1 : 0;
        }
        return n;
    }

    private static JsonObject ownTask(StandInServer s, StandInServer.Request r, int taskId) {
        JsonObject t = s.first("studyTasks", "taskId", taskId);
        return t != null && t.get("fmid").equals(r.teacher.get("fmid")) ? t : null;
    }

    private static JsonObject ownClass(StandInServer s, StandInServer.Request r, int id) {
        JsonObject c = s.first("trainingClasses", "id", id);
        return c != null && c.get("fmid").equals(r.teacher.get("fmid")) ? c : null;
    }

    private static JsonObject ownMember(StandInServer s, StandInServer.Request r) {
        JsonObject st = s.first("classStudents", "id", r.getInt("id"));
        return st != null && ownClass(s, r, st.get("tcId").getAsInt()) != null ? st : null;
    }

    private static JsonObject named(List<JsonObject> classes, String name) {
        for (JsonObject c : classes) {
            if (c.get("name").getAsString().equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** The teacher's note for the student, else the student's name. */
    private static String name(JsonObject student) {
        JsonElement note = student.get("note");
        return note != null && !note.getAsString().isEmpty() ? note.getAsString() : student.get("name").getAsString();
    }

    private static List<String> ids(String commaList) {
        List<String> ids = new ArrayList<>(Arrays.asList(commaList.split(",")));
        ids.removeIf(id -> id.trim().isEmpty() || "0".equals(id.trim()));
        return ids;
    }

    private static int nextId(StandInServer s, String list, String key) {
        int max = 0;
        for (JsonObject o : s.all(list)) {
            max = Math.max(max, o.get(key).getAsInt());
        }
        return max + 1;
    }
}
