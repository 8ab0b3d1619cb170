/*
 * Stand-in for the backend's account calls (test code): registration (mobile check, SMS code, areas,
 * schools, authorisation codes, quickRegist) and the forgotten-password reset by SMS code. Also stands in
 * for the SMS gateway and the phone that receives the message: no SMS is sent; the code issued for a
 * mobile is kept in the state and shown by sms.example/inbox, which the tests read as the phone would.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Random;
import java.util.UUID;

final class AccountRoutes {

    static final int WRONG_CODE = 3105;
    /** Any code but 3000: the app reads no other for a refused authorisation code or registration. */
    static final int REFUSED = 3199;

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        String b = StandInServer.BASE;
        s.open.put(b + "registation/validateMobile.do", r -> validateMobile(s, r));
        s.open.put(b + "registation/getValidateCode.do", r -> sendCode(s, r.get("mobile"), new JsonPrimitive("SUCCESS")));
        s.open.put(b + "registation/validateCode.do", r -> checkRegisterCode(s, r));
        s.open.put(b + "registation/getAreaByParentId.do", r -> areas(s, r));
        s.open.put(b + "registation/getSchoolByArea.do", r -> schools(s, r));
        s.open.put(b + "registation/app/getAuthCodeInfo.do", r -> authCodeInfo(s, r));
        s.open.put(b + "registation/checkAuthCode.do", r -> checkAuthCode(s, r));
        s.open.put(b + "registation/app/quickRegist.do", r -> quickRegist(s, r));
        s.open.put(b + "member/getChkCode.do", r -> s.first("teachers", "loginName", r.get("phone")) == null
                ? StandInServer.envelope(StandInServer.NO_USER, null) : sendCode(s, r.get("phone"), null));
        s.open.put(b + "member/checkChkCode.do", r -> checkResetCode(s, r));
        s.open.put(b + "member/updatePassWordByPhone.do", r -> updatePassword(s, r));
        s.open.put("sms.example/inbox", r -> s.ok(sms(s, r.get("mobile")).get("code")));
    }

    /** A list of the state, made when it is still missing. */
    private static JsonArray list(StandInServer s, String name) {
        if (!s.db.has(name)) {
            s.db.add(name, new JsonArray());
        }
        return s.db.getAsJsonArray(name);
    }

    /** "1" when a teacher signs in with this mobile, else "0". */
    private static JsonObject validateMobile(StandInServer s, StandInServer.Request r) {
        return s.ok(new JsonPrimitive(s.first("teachers", "loginName", r.get("mobile")) == null ? "0" : "1"));
    }

    /** A new six-digit code for the mobile, replacing the one it had; the answer carries data. */
    private static JsonObject sendCode(StandInServer s, String mobile, JsonPrimitive data) {
        JsonObject sms = sms(s, mobile);
        if (sms == null) {
            sms = s.obj("mobile", mobile);
            list(s, "smsCodes").add(sms);
        }
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("verified", false);
        sms.remove("key");
        return s.ok(data);
    }

    private static JsonObject sms(StandInServer s, String mobile) {
        return s.first("smsCodes", "mobile", mobile);
    }

    private static boolean codeMatches(JsonObject sms, String code) {
        return sms != null && sms.has("code") && sms.get("code").getAsString().equals(code);
    }

    private static JsonObject checkRegisterCode(StandInServer s, StandInServer.Request r) {
        JsonObject sms = sms(s, r.get("mobile"));
        if (!codeMatches(sms, r.get("validCode"))) {
            return StandInServer.envelope(WRONG_CODE, null);
        }
        sms.addProperty("verified", true);
        return s.ok(new JsonPrimitive("SUCCESS"));
    }

    /** The areas under parent, each with whether it is a county (the last level). */
    private static JsonObject areas(StandInServer s, StandInServer.Request r) {
        JsonArray areas = new JsonArray();
        for (JsonObject a : s.where("areas", "parentId", r.getInt("parent"))) {
            areas.add(s.obj("id", a.get("id"), "name", a.get("name"), "areacode", a.get("areacode"),
                    "isCounty", a.get("isCounty")));
        }
        return s.ok(areas);
    }

    /** The schools of the county areaId that teach the stage education (3 primary, 1 junior, 2 senior). */
    private static JsonObject schools(StandInServer s, StandInServer.Request r) {
        JsonArray schools = new JsonArray();
        for (JsonObject school : s.where("schools", "areaId", r.getInt("areaId"))) {
            if (school.getAsJsonArray("educations").contains(new JsonPrimitive(r.getInt("education")))) {
                schools.add(s.obj("id", school.get("id"), "name", school.get("name"), "fullName", school.get("fullName"),
                        "areaId", school.get("areaId"), "status", 1));
            }
        }
        return s.ok(schools);
    }

    /** The school's authorisation code that no registration has used yet; empty when all are used. */
    private static JsonObject authCodeInfo(StandInServer s, StandInServer.Request r) {
        for (JsonObject code : s.where("authCodes", "schoolId", r.getInt("schoolId"))) {
            if (code.get("status").getAsInt() == 0) {
                return s.ok(code);
            }
        }
        return s.ok(new JsonPrimitive(""));
    }

    private static JsonObject unusedAuthCode(StandInServer s, StandInServer.Request r) {
        JsonObject code = s.first("authCodes", "id", r.getInt("authCodeId"));
        return code != null && code.get("status").getAsInt() == 0 && code.get("name").getAsString().equals(r.get("authCode"))
                ? code : null;
    }

    private static JsonObject checkAuthCode(StandInServer s, StandInServer.Request r) {
        return StandInServer.envelope(unusedAuthCode(s, r) == null ? REFUSED : StandInServer.OK, null);
    }

    /**
     * A new teacher signing in with the mobile and the password (sent encrypted), once the mobile's SMS code
     * was checked and the authorisation code is the school's and unused; the code is then used up.
     */
    private static JsonObject quickRegist(StandInServer s, StandInServer.Request r) {
        JsonObject sms = sms(s, r.get("mobile"));
        JsonObject code = unusedAuthCode(s, r);
        String password = StandInServer.decrypt(r.get("pwd"));
        if (sms == null || !sms.get("verified").getAsBoolean() || code == null || password == null
                || code.get("schoolId").getAsInt() != r.getInt("schoolId")
                || s.first("teachers", "loginName", r.get("mobile")) != null) {
            return StandInServer.envelope(REFUSED, null);
        }
        int fmid = 0;
        for (JsonObject t : s.all("teachers")) {
            fmid = Math.max(fmid, t.get("fmid").getAsInt());
        }
        list(s, "teachers").add(s.obj("fmid", fmid + 1, "loginName", r.get("mobile"), "password", password,
                "name", r.get("realName"), "school", r.get("school"), "schoolId", r.getInt("schoolId"),
                "qq", r.get("qq"), "sex", r.getInt("sex"), "subject", r.get("subject"), "education", r.getInt("education"),
                "highEducation", r.getInt("highEducation"), "teachTime", r.get("teachTime"),
                "teachNicalId", r.getInt("teachNicalId"), "photoPic", "", "authStatus", 1, "schoolBookId", 0));
        code.addProperty("status", 1);
        list(s, "smsCodes").remove(sms);
        return StandInServer.envelope(StandInServer.OK, null);
    }

    /** The right code gives a one-time key that allows the password change. */
    private static JsonObject checkResetCode(StandInServer s, StandInServer.Request r) {
        JsonObject sms = sms(s, r.get("phone"));
        if (!codeMatches(sms, r.get("chkCode"))) {
            return StandInServer.envelope(WRONG_CODE, null);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sms.remove("code");
        sms.addProperty("key", key);
        return s.ok(s.obj("chkCodeScucessKey", key));
    }

    private static JsonObject updatePassword(StandInServer s, StandInServer.Request r) {
        JsonObject sms = sms(s, r.get("phone"));
        String password = StandInServer.decrypt(r.get("newpw"));
        JsonObject t = s.first("teachers", "loginName", r.get("phone"));
        if (sms == null || !sms.has("key") || !sms.get("key").getAsString().equals(r.get("chkCodeScucessKey"))
                || password == null || t == null) {
            return StandInServer.envelope(WRONG_CODE, null);
        }
        t.addProperty("password", password);
        list(s, "smsCodes").remove(sms);
        return StandInServer.envelope(StandInServer.OK, null);
    }
}
