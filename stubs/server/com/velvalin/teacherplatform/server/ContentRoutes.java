/*
 * Stand-in (test code) for the backend's content calls, which can't be had: the home page, the public
 * micro-videos and their specials, the famous-teacher columns, the course packages, the videos of my
 * course directory, generating that directory, reships and play records. Seed lists: seed-content.json
 * (publicSpecials, publicVideos, teacherColumns, packages, packageVideos, packageChoices, bookSpecials,
 * homepageCards, videos); every answer is computed from those lists and the request.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velvalin.teacherplatform.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import static com.velvalin.teacherplatform.server.StandInServer.BASE;

final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(StandInServer s) {
        s.signedIn.put(BASE + "v2/teacher/app/homepage/index.do", r -> homepage(s, r));
        s.signedIn.put(BASE + "publicvideo/base/getPublicVideoSpecialList.do", r -> s.ok(s.obj("specialList", publicSpecials(s, 0))));
        s.signedIn.put(BASE + "publicvideo/base/getPublicVideoListBySpecialId.do", r -> publicVideos(s, r));
        s.signedIn.put(BASE + "publicvideo/base/getPublicVideoListBySpecialIdExcludeVideoId.do", r -> relatedVideos(s, r));
        s.signedIn.put(BASE + "publicvideo/base/reshipPublicVideo.do", r -> reshipPublicVideo(s, r));
        s.signedIn.put(BASE + "teacher/base/initDicSpecial.do", r -> initDicSpecial(s, r));
        s.signedIn.put(BASE + "v2/teacher/app/content/getFamousVideoListByThirdSpecial.do", r -> directoryVideos(s, r));
        s.signedIn.put(BASE + "v2/teacher/app/teachercolumns/list.do", r -> teacherColumns(s, r));
        s.signedIn.put(BASE + "v2/teacher/app/teachercolumns/listTeacherColumnsVideoByTeacherId.do", r -> columnVideos(s, r));
        s.signedIn.put(BASE + "package/base/getVideoPackageList.do", r -> s.ok(s.obj("packageList",
                packages(s, page(s.all("packages"), r.getInt("pageNum"), r.getInt("pageSize"))))));
        s.signedIn.put(BASE + "v2/teacher/app/content/getFamousPackageList.do", r -> myPackages(s, r));
        s.signedIn.put(BASE + "package/base/getVideoListOfPackage.do", r -> packageVideos(s, r));
        s.signedIn.put(BASE + "package/base/reshipPackage.do", r -> reshipPackage(s, r));
        s.signedIn.put("cm.teachsite.example/video/addVideoPlayRecord.do", r -> playRecord(s, r));
    }

    // ---------------------------------------------------------------- home page

    /** Student count and has-class from the teacher's classes, the recommended items, each card's place. */
    private static JsonObject homepage(StandInServer s, StandInServer.Request r) {
        int fmid = r.teacher.get("fmid").getAsInt();
        List<JsonObject> classes = s.where("trainingClasses", "fmid", fmid);
        int students = 0;
        for (JsonObject c : classes) {
            students += s.where("classStudents", "tcId", c.get("id")).size();
        }
        JsonObject sort = new JsonObject();
        for (JsonObject card : s.all("homepageCards")) {
            sort.add(card.get("card").getAsString(), card.get("sort"));
        }
        JsonArray micro = new JsonArray();
        for (JsonObject v : s.where("publicVideos", "recommend", 1)) {
            micro.add(publicVideo(s, v));
        }
        JsonArray columns = new JsonArray();
        for (JsonObject t : s.where("teacherColumns", "recommend", 1)) {
            columns.add(column(s, t));
        }
        return s.ok(s.obj("num", students, "hasClass", !classes.isEmpty(), "sort", sort, "famousColumns", columns,
                "microVideos", micro, "packageVideos", packages(s, s.where("packages", "recommend", 1))));
    }

    // ---------------------------------------------------------------- public micro-videos

    /** The public specials under parentId, three layers, each with the count of videos under it. */
    private static JsonArray publicSpecials(StandInServer s, int parentId) {
        JsonArray nodes = new JsonArray();
        for (JsonObject sp : s.where("publicSpecials", "parentId", parentId)) {
            int id = sp.get("id").getAsInt();
            JsonObject node = s.obj("id", id, "name", sp.get("name"), "layer", sp.get("layer"), "parentId", parentId,
                    "videoNum", specialVideos(s, id).size());
            if (sp.get("layer").getAsInt() < 3) {
                node.add("childrens", publicSpecials(s, id));
            }
            nodes.add(node);
        }
        return nodes;
    }

    /** The online public videos of a special and of the specials below it; every one for special 0. */
    private static List<JsonObject> specialVideos(StandInServer s, int specialId) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject v : s.where("publicVideos", "status", 1)) {
            for (int id = v.get("specialId").getAsInt(); specialId == 0 || id != 0; id = parentOf(s, id)) {
                if (specialId == 0 || id == specialId) {
                    videos.add(v);
                    break;
                }
            }
        }
        return videos;
    }

    private static int parentOf(StandInServer s, int specialId) {
        JsonObject sp = s.first("publicSpecials", "id", specialId);
        return sp == null ? 0 : sp.get("parentId").getAsInt();
    }

    private static JsonObject publicVideos(StandInServer s, StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject v : page(specialVideos(s, r.getInt("specialId")), r.getInt("pageNum"), r.getInt("pageSize"))) {
            list.add(publicVideo(s, v));
        }
        return s.ok(s.obj("videoList", list));
    }

    /** The other videos of the special, a bare list, paged by pageNum (1 when absent) and pageSize. */
    private static JsonObject relatedVideos(StandInServer s, StandInServer.Request r) {
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject v : specialVideos(s, r.getInt("specialId"))) {
            if (!v.get("id").getAsString().equals(r.get("videoId"))) {
                others.add(v);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : page(others, Math.max(1, r.getInt("pageNum")), r.getInt("pageSize"))) {
            JsonObject info = publicVideo(s, v);
            info.add("videoId", v.get("id"));
            info.addProperty("praiseCount", s.where("praises", "videoId", v.get("id")).size());
            info.addProperty("vSource", 0);
            list.add(info);
        }
        return s.ok(list);
    }

    /** A public video as MainPageMicroVideoInfo: counts from the reships, tasks and play records kept. */
    private static JsonObject publicVideo(StandInServer s, JsonObject v) {
        return s.obj("id", v.get("id"), "specialId", v.get("specialId"), "title", v.get("title"),
                "videoCutPath", v.get("videoCutPath"), "videoPic", v.get("videoPic"), "createTime", v.get("createTime"),
                "reshipCount", s.where("videos", "publicVideoId", v.get("id")).size(),
                "publishCount", v.get("publishCount"), "playCount", String.valueOf(plays(s, v.get("id"))));
    }

    private static int plays(StandInServer s, JsonElement videoId) {
        return s.where("playRecords", "videoId", videoId.getAsString()).size();
    }

    /** Copies the public video into a section of my directory: 1, or -3 taken down, -1 no such section, -2 same name. */
    private static JsonObject reshipPublicVideo(StandInServer s, StandInServer.Request r) {
        JsonObject v = s.first("publicVideos", "id", r.getInt("publicVideoId"));
        JsonObject special = s.first("specials", "id", r.getInt("specialId"));
        int fmid = r.teacher.get("fmid").getAsInt();
        int result;
        if (v == null || v.get("status").getAsInt() != 1) {
            result = -3;
        } else if (special == null || special.get("fmid").getAsInt() != fmid || special.get("layer").getAsInt() != 3) {
            result = -1;
        } else if (s.where("videos", "specialId", special.get("id")).stream().anyMatch(o -> o.get("name").equals(v.get("title")))) {
            result = -2;
        } else {
            add(s, "videos", s.obj("id", nextId(s, "videos"), "fmid", fmid, "specialId", special.get("id"),
                    "name", v.get("title"), "pic", v.get("videoPic"), "path", v.get("videoCutPath"), "source", 2,
                    "publicVideoId", v.get("id")));
            result = 1;
        }
        return s.ok(s.obj("result", result));
    }

    // ---------------------------------------------------------------- my course directory

    /** Makes the teacher's directory of the chosen textbook from its template: 1, -2 already made, -1 no textbook. */
    private static JsonObject initDicSpecial(StandInServer s, StandInServer.Request r) throws Exception {
        JsonObject t = s.first("teachers", "fmid", r.getInt("fmid"));
        JsonElement book = t == null ? null : t.get("schoolBookId");
        if (book == null || s.first("schoolBooks", "id", book) == null) {
            return s.ok(s.obj("result", -1));
        }
        int result = -2;
        if (s.where("specials", "fmid", t.get("fmid")).stream().noneMatch(o -> o.get("schoolBookId").equals(book))) {
            List<Integer> from = new ArrayList<>(), to = new ArrayList<>();
            for (JsonObject sp : s.where("bookSpecials", "schoolBookId", book)) {
                int id = nextId(s, "specials");
                from.add(sp.get("id").getAsInt());
                to.add(id);
                int parent = sp.get("parentId").getAsInt();
                add(s, "specials", s.obj("id", id, "fmid", t.get("fmid"), "schoolBookId", book,
                        "parentId", parent == 0 ? 0 : to.get(from.indexOf(parent)), "layer", sp.get("layer"),
                        "name", sp.get("name")));
            }
            result = 1;
        }
        JsonObject dir = s.signedIn.get(BASE + "teacher/sav/getFamousSpecialList.do").answer(r)
                .getAsJsonObject(ResponseParser.KEY_DATA);
        dir.addProperty("result", result);
        return s.ok(dir);
    }

    /** The videos of a section of my directory, as ClassInfo. */
    private static JsonObject directoryVideos(StandInServer s, StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject v : page(s.where("videos", "specialId", r.getInt("specialId")), r.getInt("pageNum"), r.getInt("pageSize"))) {
            list.add(ownVideo(s, v));
        }
        return s.ok(s.obj("videoList", list));
    }

    private static JsonObject ownVideo(StandInServer s, JsonObject v) {
        return s.obj("videoId", v.get("id"), "title", v.get("name"), "videoPath", v.get("path"), "videoPic", v.get("pic"),
                "playCount", String.valueOf(plays(s, v.get("id"))), "publishCount", v.has("publishCount") ? v.get("publishCount") : 0,
                "reshipCount", s.where("videos", "publicVideoId", v.get("id")).size(),
                "praiseCount", s.where("praises", "videoId", v.get("id")).size(), "vSource", v.get("source"));
    }

    // ---------------------------------------------------------------- famous-teacher columns

    private static JsonObject teacherColumns(StandInServer s, StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : page(s.all("teacherColumns"), r.getInt("currentPage"), r.getInt("pageSize"))) {
            list.add(column(s, t));
        }
        return s.ok(s.obj("result", list));
    }

    /** A column as PublicClassTeacherListBean.VideoInfo: the teacher, and the first of the teacher's videos. */
    private static JsonObject column(StandInServer s, JsonObject t) {
        JsonObject c = t.deepCopy();
        c.remove("recommend");
        List<JsonObject> videos = s.where("videos", "fmid", t.get("id"));
        if (!videos.isEmpty()) {
            JsonObject v = videos.get(0);
            c.addProperty("videoId", v.get("id").getAsString());
            c.add("videoPath", v.get("path"));
            c.add("videoPic", v.get("pic"));
            c.add("videoName", v.get("name"));
        }
        return c;
    }

    private static JsonObject columnVideos(StandInServer s, StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject v : page(s.where("videos", "fmid", r.getInt("fmid")), r.getInt("pageNum"), r.getInt("pageSize"))) {
            list.add(s.obj("id", v.get("id"), "name", v.get("name"), "path", v.get("path"), "pic", v.get("pic"),
                    "publishCount", String.valueOf(v.has("publishCount") ? v.get("publishCount").getAsInt() : 0)));
        }
        return s.ok(s.obj("result", list));
    }

    // ---------------------------------------------------------------- course packages

    /** Packages as ClassPackageBaseBean: lesson count and first video from packageVideos, recommendations from packageChoices. */
    private static JsonArray packages(StandInServer s, List<JsonObject> packages) {
        JsonArray list = new JsonArray();
        for (JsonObject p : packages) {
            List<JsonObject> videos = videosOf(s, p.get("id"));
            int recommended = s.where("packageChoices", "packageId", p.get("id")).size();
            JsonObject o = s.obj("id", p.get("id"), "name", p.get("name"), "createTime", p.get("createTime"),
                    "imgUrl", p.get("imgUrl"), "picPath", p.get("picPath"), "num", String.valueOf(videos.size()),
                    "videoNum", videos.size(), "reshipCount", recommended, "recommedNum", String.valueOf(recommended));
            if (!videos.isEmpty()) {
                JsonObject v = videos.get(0);
                o.add("firstVideoId", v.get("id"));
                o.add("firstVideoName", v.get("title"));
                o.add("firstVideoPath", v.get("videoCutPath"));
                o.add("firstVideoPic", v.get("videoPic"));
            }
            list.add(o);
        }
        return list;
    }

    private static List<JsonObject> videosOf(StandInServer s, JsonElement packageId) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject pv : s.where("packageVideos", "packageId", packageId)) {
            JsonObject v = s.first("publicVideos", "id", pv.get("videoId"));
            if (v != null) {
                videos.add(v);
            }
        }
        return videos;
    }

    /** The packages the teacher has recommended to the students. */
    private static JsonObject myPackages(StandInServer s, StandInServer.Request r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : s.where("packageChoices", "fmid", r.teacher.get("fmid"))) {
            mine.add(s.first("packages", "id", c.get("packageId")));
        }
        return s.ok(s.obj("packageList", packages(s, page(mine, r.getInt("pageNum"), r.getInt("pageSize")))));
    }

    private static JsonObject packageVideos(StandInServer s, StandInServer.Request r) {
        List<JsonObject> videos = videosOf(s, new JsonPrimitive(r.getInt("packageId")));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(videos, r.getInt("pageNum"), r.getInt("pageSize"))) {
            list.add(s.obj("id", v.get("id"), "title", v.get("title"), "videoCutPath", v.get("videoCutPath"),
                    "videoPic", v.get("videoPic")));
        }
        return s.ok(s.obj("hasChoosed", chosen(s, r) == null ? 0 : 1, "videoNum", videos.size(), "videoList", list));
    }

    private static JsonObject chosen(StandInServer s, StandInServer.Request r) {
        for (JsonObject c : s.where("packageChoices", "fmid", r.teacher.get("fmid"))) {
            if (c.get("packageId").getAsInt() == r.getInt("packageId")) {
                return c;
            }
        }
        return null;
    }

    /** Recommends the package to my students: 1, -1 no such package, -2 already chosen, 20 when 20 are chosen. */
    private static JsonObject reshipPackage(StandInServer s, StandInServer.Request r) {
        int result;
        if (s.first("packages", "id", r.getInt("packageId")) == null) {
            result = -1;
        } else if (chosen(s, r) != null) {
            result = -2;
        } else if (s.where("packageChoices", "fmid", r.teacher.get("fmid")).size() >= 20) {
            result = 20;
        } else {
            add(s, "packageChoices", s.obj("fmid", r.teacher.get("fmid"), "packageId", r.getInt("packageId")));
            result = 1;
        }
        return s.ok(s.obj("result", result));
    }

    // ---------------------------------------------------------------- play records

    private static JsonObject playRecord(StandInServer s, StandInServer.Request r) {
        add(s, "playRecords", s.obj("fmid", r.teacher.get("fmid"), "type", r.getInt("type"), "videoId", r.get("videoId"),
                "teacherId", r.get("teacherId"), "packageId", r.get("packageId")));
        return s.ok(null);
    }

    // ---------------------------------------------------------------- helpers

    /** Page pageNum (from 1) of pageSize records (20 when absent). */
    private static List<JsonObject> page(List<JsonObject> records, int pageNum, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        int from = Math.max(0, pageNum - 1) * size;
        return from >= records.size() ? new ArrayList<>() : records.subList(from, Math.min(records.size(), from + size));
    }

    private static void add(StandInServer s, String list, JsonObject record) {
        if (!s.db.has(list)) {
            s.db.add(list, new JsonArray());
        }
        s.db.getAsJsonArray(list).add(record);
    }

    private static int nextId(StandInServer s, String list) {
        int max = 0;
        for (JsonObject o : s.all(list)) {
            max = Math.max(max, o.get("id").getAsInt());
        }
        return max + 1;
    }
}
