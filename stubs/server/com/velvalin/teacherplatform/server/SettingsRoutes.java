/*
 * Stand-in for the backend's settings calls (test code): feedback, the choice of a textbook version, and
 * the apk of each release on apk.example, which the update downloads. The package itself can't be had: a
 * zip holding the release's record stands in for it.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SettingsRoutes {

    /** Any code but 3000: the app reads no other when a textbook version is refused. */
    static final int NO_SUCH_BOOK = 3199;

    private SettingsRoutes() {
    }

    static void register(StandInServer s) {
        String b = StandInServer.BASE;
        s.open.put(b + "feedBack/addFeedBack.do", r -> addFeedBack(s, r));
        s.signedIn.put(b + "teacher/base/chooseSchoolBook.do", r -> chooseSchoolBook(s, r));
        for (JsonObject app : s.all("appVersions")) {
            s.uploads.put(URI.create(app.get("apkUrl").getAsString()).getPath(), apk(app));
        }
    }

    /** Kept with the user it came from (userId, when signed in) and the device. */
    private static JsonObject addFeedBack(StandInServer s, StandInServer.Request r) {
        int id = s.all("feedbacks").size() + 1;
        s.db.getAsJsonArray("feedbacks").add(s.obj("id", id, "userId", r.getInt("userId"),
                "deviceId", r.get("deviceId"), "content", r.get("content")));
        return s.ok(s.obj("id", id));
    }

    /** The teacher's textbook becomes the one named by id; hasChoose as hasChooseSchoolBook tells it. */
    private static JsonObject chooseSchoolBook(StandInServer s, StandInServer.Request r) {
        JsonObject book = s.first("schoolBooks", "id", r.getInt("id"));
        if (book == null) {
            return StandInServer.envelope(NO_SUCH_BOOK, null);
        }
        r.teacher.add("schoolBookId", book.get("id"));
        return s.ok(s.obj("hasChoose", s.first("schoolBooks", "id", r.teacher.get("schoolBookId")) != null));
    }

    private static byte[] apk(JsonObject app) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.json"));
            zip.write(app.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
