/*
 * Stand-in for the backend's finder page (hot search, search, search hit records, a famous teacher's videos
 * and personal information), the activity centre's list, and the old course-factory calls (public videos and
 * famous packages by newest or hottest, a package's courses, the teacher's authorization status, the teacher's
 * micro courses of a special and their ranking). Test code, part of StandInServer; every answer is computed
 * from the seed lists finderTeachers, finderVideos, activities, factoryPackages, factoryPackageCourses,
 * factoryPublicVideos, teacherStatuses and microCourses (seed-search.json, seed.json) and the request.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(StandInServer s) {
        String finder = StandInServer.BASE + "v2/teacher/app/finderpage/";
        s.open.put(finder + "hotsearch.do", r -> hotSearch(s, r));
        s.open.put(finder + "search.do", r -> search(s, r));
        s.open.put(finder + "addSearchHitRecord.do", r -> addSearchHit(s, r));
        s.open.put(finder + "getFamousPersonalInfo.do", r -> personalInfo(s, r));
        s.open.put(StandInServer.BASE + "teacher/sav/getFamousVideoListByFmid.do", r -> videosOfTeacher(s, r));
        s.signedIn.put(StandInServer.BASE + "activity/getActivitiesByPage.do", r -> activities(s, r));
        s.signedIn.put(StandInServer.BASE + "famous/getTeacherStatuses.do", r -> teacherStatus(s, r));
        s.open.put(StandInServer.BASE + "videoPackage/getOrderPagerVPackage.do", r -> ordered(s, r, "factoryPackages", "playcount"));
        s.open.put(StandInServer.BASE + "publicVideo/getPublicVideoOrder.do", r -> ordered(s, r, "factoryPublicVideos", "playCount"));
        s.open.put(StandInServer.BASE + "videoPackage/getPackageVideosById.do", r -> packageCourses(s, r));
        s.signedIn.put(StandInServer.BASE + "video/getVideoAndCourseBySpecial.do", r -> microCourses(s, r));
        s.signedIn.put(StandInServer.BASE + "video/courseSort.do", r -> courseSort(s, r));
    }

    // ---------------------------------------------------------------- finder page

    /** The four hottest teachers and the four most played videos. */
    private static JsonObject hotSearch(StandInServer s, StandInServer.Request r) {
        List<JsonObject> teachers = s.all("finderTeachers");
        teachers.sort(byNumber("hot", true));
        List<JsonObject> videos = s.all("finderVideos");
        videos.sort(byNumber("playCount", true));
        return s.ok(s.obj("hotTeacherList", teachers(s, page(teachers, 1, 4)),
                "hotVideoList", videos(s, page(videos, 1, 4))));
    }

    /** Teachers whose name, subject, school or textbook holds the keyword, videos whose title holds it; type 1 pages only teachers, 2 only videos, 0 both. */
    private static JsonObject search(StandInServer s, StandInServer.Request r) {
        String word = r.get("searchValue");
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonObject t : s.all("finderTeachers")) {
            if (text(t, "teacherName").contains(word) || text(t, "subjectName").contains(word)
                    || text(t, "schoolName").contains(word) || text(t, "schoolBookName").contains(word)) {
                teachers.add(t);
            }
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject v : s.all("finderVideos")) {
            if (text(v, "title").contains(word)) {
                videos.add(v);
            }
        }
        int type = r.getInt("type");
        int pageNum = r.getInt("pageNum"), pageSize = r.getInt("pageSize");
        return s.ok(s.obj("teacherNum", teachers.size(), "videoNum", videos.size(),
                "teacherList", teachers(s, type == 2 ? new ArrayList<>() : page(teachers, pageNum, pageSize)),
                "videoList", videos(s, type == 1 ? new ArrayList<>() : page(videos, pageNum, pageSize))));
    }

    /** A tap on a search result (type 1 teacher, 2 video) is recorded. */
    private static JsonObject addSearchHit(StandInServer s, StandInServer.Request r) {
        JsonObject hit = s.obj("searchValue", r.get("searchValue"), "type", r.getInt("type"), "targetId", r.get("targetId"));
        list(s, "searchHits").add(hit);
        return s.ok(hit);
    }

    private static JsonObject personalInfo(StandInServer s, StandInServer.Request r) {
        JsonObject t = s.first("finderTeachers", "fmid", r.getInt("fmid"));
        return s.ok(t == null ? null : s.obj("personalInfo", t.get("personalInfo"), "vcr", t.get("vcrPath")));
    }

    /** A teacher's videos, a page at a time, as playlist cards. */
    private static JsonObject videosOfTeacher(StandInServer s, StandInServer.Request r) {
        JsonArray cards = new JsonArray();
        for (JsonObject v : page(s.where("finderVideos", "fmid", r.getInt("fmid")), r.getInt("pageNum"), r.getInt("pageSize"))) {
            cards.add(s.obj("videoId", v.get("id"), "title", v.get("title"), "videoPath", v.get("path"), "videoPic", v.get("pic"),
                    "playCount", v.get("playCount").getAsString(), "publishCount", v.get("publishCount"),
                    "reshipCount", v.get("reshipCount"), "praiseCount", v.get("praiseCount"), "vSource", v.get("vSource")));
        }
        return s.ok(s.obj("videoList", cards));
    }

    /** HotTeacherListBean: the record with its video count and first video. */
    private static JsonArray teachers(StandInServer s, List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject t : records) {
            list.add(teacher(s, t));
        }
        return list;
    }

    private static JsonObject teacher(StandInServer s, JsonObject t) {
        JsonObject o = t.deepCopy();
        o.remove("hot");
        o.remove("personalInfo");
        List<JsonObject> videos = s.where("finderVideos", "fmid", t.get("fmid"));
        o.addProperty("videoNum", videos.size());
        if (!videos.isEmpty()) {
            JsonObject v = videos.get(0);
            o.add("firstVideo", s.obj("videoId", v.get("id"), "videoPic", v.get("pic"), "videoPath", v.get("path"),
                    "title", v.get("title"), "playCount", v.get("playCount").getAsString(),
                    "publishCount", v.get("publishCount").getAsString()));
        }
        return o;
    }

    /** HotVideoListBean: the video with its teacher's fields. */
    private static JsonArray videos(StandInServer s, List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject v : records) {
            JsonObject o = teacher(s, s.first("finderTeachers", "fmid", v.get("fmid")));
            o.add("videoId", v.get("id"));
            o.add("videoName", v.get("title"));
            o.add("videoPath", v.get("path"));
            o.add("videoPic", v.get("pic"));
            o.add("educationName", v.get("educationName"));
            list.add(o);
        }
        return list;
    }

    // ---------------------------------------------------------------- activity centre

    /** The activities, newest first, a page of size at a time. */
    private static JsonObject activities(StandInServer s, StandInServer.Request r) {
        List<JsonObject> all = s.all("activities");
        all.sort(byNumber("id", true));
        return s.ok(s.obj("result", array(page(all, r.getInt("pageNum"), r.getInt("size")))));
    }

    // ---------------------------------------------------------------- course factory (old)

    private static JsonObject teacherStatus(StandInServer s, StandInServer.Request r) {
        JsonObject status = s.first("teacherStatuses", "fmid", r.getInt("fmid"));
        return s.ok(s.obj("isAuthorized", status == null ? 0 : status.get("isAuthorized").getAsInt()));
    }

    /** A pager over a list: orderField 1 newest first (createTime), 2 hottest first (the play count). */
    private static JsonObject ordered(StandInServer s, StandInServer.Request r, String list, String hot) {
        List<JsonObject> all = s.all(list);
        all.sort(r.getInt("orderField") == 2 ? byNumber(hot, true)
                : Comparator.comparing((JsonObject o) -> text(o, "createTime")).reversed());
        int pageNum = Math.max(r.getInt("pageNum"), 1), size = r.getInt("size");
        int pageCount = size <= 0 ? 1 : (all.size() + size - 1) / size;
        return s.ok(s.obj("pageCount", pageCount, "currentPage", pageNum, "totalCount", all.size(), "pageSize", size,
                "result", array(page(all, pageNum, size))));
    }

    private static JsonObject packageCourses(StandInServer s, StandInServer.Request r) {
        return s.ok(array(s.where("factoryPackageCourses", "packageId", r.getInt("vPackageId"))));
    }

    /** The teacher's micro courses of a special, a page at a time. */
    private static JsonObject microCourses(StandInServer s, StandInServer.Request r) {
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : s.where("microCourses", "fmid", r.getInt("fmid"))) {
            if (c.get("specialId").getAsInt() == r.getInt("specialId")) {
                courses.add(c);
            }
        }
        return s.ok(array(page(courses, r.getInt("pageNum"), r.getInt("size"))));
    }

    /** The teacher's micro courses by orderField (1 plays, 2 praises, 3 publish time); orderType 0 highest first, 1 lowest first. */
    private static JsonObject courseSort(StandInServer s, StandInServer.Request r) {
        List<JsonObject> courses = s.where("microCourses", "fmid", r.getInt("fmid"));
        int field = r.getInt("orderField");
        Comparator<JsonObject> order = field == 3 ? Comparator.comparing((JsonObject o) -> text(o, "publishTime")).reversed()
                : byNumber(field == 1 ? "playCount" : "praiseCount", true);
        courses.sort(r.getInt("orderType") == 1 ? order.reversed() : order);
        return s.ok(array(page(courses, r.getInt("pageNum"), r.getInt("size"))));
    }

    // ---------------------------------------------------------------- helpers

    /** Page pageNum (from 1) of pageSize records. */
    private static List<JsonObject> page(List<JsonObject> records, int pageNum, int pageSize) {
        int from = Math.min(Math.max(pageNum - 1, 0) * pageSize, records.size());
        return new ArrayList<>(records.subList(from, Math.min(from + pageSize, records.size())));
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject o : records) {
            array.add(o);
        }
        return array;
    }

    private static Comparator<JsonObject> byNumber(String key, boolean highestFirst) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> o.has(key) ? o.get(key).getAsDouble() : 0);
        return highestFirst ? c.reversed() : c;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A list of the state, made when first written. */
    private static JsonArray list(StandInServer s, String name) {
        JsonObject db = s.db;
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }
}
