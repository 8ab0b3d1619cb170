/*
 * Stand-in for the backend's famous-teacher profile calls (test code): the basic information, the
 * introduction and achievements, the favourite students, the showcase resources, the file and video
 * uploads and the certification submit. A teacher's profile is the teacher record overlaid by its
 * teacherProfiles record (seed-profile.json); the place is read from the school's area and its parents.
 * Uploads are kept in memory and served back under the path the answer gives, as the seed's stored
 * files are (StandInServer).
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velvalin.teacherplatform.util.SubjectCodeUtils;

import java.util.UUID;

final class ProfileRoutes {

    /** Names by id: stage (education), degree (highEducation) and title (teachNicalId), as the app's pickers map them. */
    private static final String[] STAGES = {"", "初中", "高中", "小学"};
    private static final String[] DEGREES = {"", "", "博士", "硕士", "本科", "专科", "中师"};
    private static final String[] TITLES = {"", "特级(荣誉)", "高级", "中级", "初级"};
    private static final String[] FIELDS = {"name", "school", "schoolId", "qq", "sex", "subject", "education",
            "highEducation", "teachTime", "teachNicalId"};
    private static final int IN_REVIEW = 2;
    /** Any code but 3000: the app reads no other for a failed upload. */
    private static final int NO_FILE = 3199;

    private ProfileRoutes() {
    }

    static void register(StandInServer s) {
        String b = StandInServer.BASE;
        s.signedIn.put(b + "famous/getFamousBasicInfo.do", r -> s.ok(basicInfo(s, r.getInt("fmid"))));
        s.signedIn.put(b + "famous/getPersonInfoAndSuccess.do", r -> s.ok(s.obj(
                "personInfo", value(s, r.getInt("fmid"), "personInfo"),
                "personSuccess", value(s, r.getInt("fmid"), "personSuccess"))));
        s.signedIn.put(b + "famous/app/getFamousStudents.do", r -> students(s, r));
        s.signedIn.put(b + "famous/app/getTeacherResouces.do", r -> resources(s, r));
        s.signedIn.put(b + "famous/app/uploadFiles.do", r -> upload(s, r));
        s.signedIn.put(b + "famous/app/uploadVideo.do", r -> upload(s, r));
        s.signedIn.put(b + "famous/app/updateFamousInfo.do", r -> updateFamousInfo(s, r));
    }

    /** A profile field: the teacherProfiles record's value, else the teacher record's, else "". */
    private static JsonElement value(StandInServer s, int fmid, String key) {
        JsonObject profile = s.first("teacherProfiles", "fmid", fmid);
        if (profile != null && profile.has(key)) {
            return profile.get(key);
        }
        JsonObject teacher = s.first("teachers", "fmid", fmid);
        return teacher != null && teacher.has(key) ? teacher.get(key) : new JsonPrimitive("");
    }

    private static int number(StandInServer s, int fmid, String key) {
        String v = value(s, fmid, key).getAsString();
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static String name(String[] names, int id) {
        return id > 0 && id < names.length ? names[id] : "";
    }

    private static JsonObject basicInfo(StandInServer s, int fmid) {
        JsonObject school = s.first("schools", "id", number(s, fmid, "schoolId"));
        JsonObject area = school == null ? null : s.first("areas", "id", school.get("areaId"));
        JsonObject city = area == null ? null : s.first("areas", "id", area.get("parentId"));
        JsonObject province = city == null ? null : s.first("areas", "id", city.get("parentId"));
        int education = number(s, fmid, "education");
        int degree = number(s, fmid, "highEducation");
        int title = number(s, fmid, "teachNicalId");
        return s.obj("fmid", fmid, "realName", value(s, fmid, "name"), "sex", number(s, fmid, "sex"),
                "qq", value(s, fmid, "qq"), "school", value(s, fmid, "school"), "schoolId", number(s, fmid, "schoolId"),
                "education", education, "educationName", name(STAGES, education),
                "subjectName", SubjectCodeUtils.subjectCodeToName(value(s, fmid, "subject").getAsString()),
                "highEducation", degree, "highEducationName", name(DEGREES, degree),
                "teachNicalId", title, "teachNical", name(TITLES, title), "teachTime", value(s, fmid, "teachTime"),
                "districtId", area == null ? 0 : area.get("id"), "areaName", area == null ? "" : area.get("name"),
                "cityId", city == null ? 0 : city.get("id"), "cityName", city == null ? "" : city.get("name"),
                "provinceId", province == null ? 0 : province.get("id"),
                "provinceName", province == null ? "" : province.get("name"));
    }

    private static JsonObject students(StandInServer s, StandInServer.Request r) {
        JsonArray students = new JsonArray();
        for (JsonObject st : s.where("famousStudents", "fmid", r.getInt("fmid"))) {
            students.add(s.obj("studentName", st.get("studentName"), "schoolName", st.get("schoolName"),
                    "content", st.get("content"), "picPath", st.get("picPath")));
        }
        return s.ok(students);
    }

    /** The signed-in teacher's showcase: work photos (pic), the VCR (vcr) and qualification photos (teachPic). */
    private static JsonObject resources(StandInServer s, StandInServer.Request r) {
        JsonArray pic = new JsonArray(), vcr = new JsonArray(), teachPic = new JsonArray();
        for (JsonObject res : s.where("teacherResources", "fmid", r.teacher.get("fmid"))) {
            String kind = res.get("kind").getAsString();
            if (kind.equals("pic")) {
                pic.add(s.obj("resourceContent", res.get("path")));
            } else if (kind.equals("vcr")) {
                vcr.add(s.obj("resourceContent", res.get("path"), "vedioPic", res.get("cover")));
            } else {
                teachPic.add(s.obj("filePath", res.get("path")));
            }
        }
        return s.ok(s.obj("pic", pic, "vcr", vcr, "teachPic", teachPic));
    }

    /**
     * Keeps the file part's bytes and answers the path they are served under; type 1 (avatar) becomes the teacher's photo.
     * The stand-in takes no frame from an uploaded video: its cover (vcrPic) is a plain grey placeholder picture.
     */
    private static JsonObject upload(StandInServer s, StandInServer.Request r) {
        byte[] file = r.files.get("file");
        if (file == null) {
            return StandInServer.envelope(NO_FILE, null);
        }
        String path = "upload/famous/" + UUID.randomUUID().toString().replace("-", "")
                + (r.path.endsWith("uploadVideo.do") ? ".mp4" : ".jpg");
        s.uploads.put("/" + path, file);
        if (r.getInt("type") == 1) {
            r.teacher.addProperty("photoPic", path);
        }
        if (!r.path.endsWith("uploadVideo.do")) {
            return s.ok(s.obj("filePath", path));
        }
        s.uploads.put("/" + cover(path), StandInServer.png(160, 90, (x, y) -> 0x9E9E9E));
        return s.ok(s.obj("filePath", path, "vcrPic", cover(path)));
    }

    /** Where the cover of the video at path is served. */
    private static String cover(String video) {
        return video.replace(".mp4", ".png");
    }

    /** The certification: the profile, students and showcase are replaced by the ones sent, and the teacher goes in review. */
    private static JsonObject updateFamousInfo(StandInServer s, StandInServer.Request r) {
        JsonElement fmid = r.teacher.get("fmid");
        JsonObject profile = s.first("teacherProfiles", "fmid", fmid);
        if (profile == null) {
            profile = s.obj("fmid", fmid);
            s.db.getAsJsonArray("teacherProfiles").add(profile);
        }
        String[] sent = {"realName", "school", "schoolId", "qq", "sex", "subject", "education", "highEducation",
                "teachTime", "teachNicalId"};
        for (int i = 0; i < sent.length; i++) {
            if (r.params.containsKey(sent[i])) {
                profile.addProperty(FIELDS[i], r.get(sent[i]));
            }
        }
        profile.addProperty("personInfo", r.get("personalInfo"));
        profile.addProperty("personSuccess", r.get("personalSuccess"));

        JsonArray students = s.db.getAsJsonArray("famousStudents");
        for (JsonObject st : s.where("famousStudents", "fmid", fmid)) {
            students.remove(st);
        }
        for (JsonElement e : JsonParser.parseString(r.get("studentJsonStr")).getAsJsonArray()) {
            JsonObject st = e.getAsJsonObject();
            st.add("fmid", fmid);
            students.add(st);
        }

        JsonArray resources = s.db.getAsJsonArray("teacherResources");
        for (JsonObject res : s.where("teacherResources", "fmid", fmid)) {
            resources.remove(res);
        }
        addResources(s, resources, fmid, "pic", r.get("famouslifePhotos"));
        addResources(s, resources, fmid, "vcr", r.get("vcrVideo"));
        addResources(s, resources, fmid, "teachPic", r.get("famousTeachPhotos"));
        r.teacher.addProperty("authStatus", IN_REVIEW);
        return s.ok(null);
    }

    private static void addResources(StandInServer s, JsonArray resources, JsonElement fmid, String kind, String paths) {
        for (String path : paths.split(",")) {
            if (!path.isEmpty()) {
                resources.add(s.obj("fmid", fmid, "kind", kind, "path", path, "cover", kind.equals("vcr") ? cover(path) : ""));
            }
        }
    }
}
