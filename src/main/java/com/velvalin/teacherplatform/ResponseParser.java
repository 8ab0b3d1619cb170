/*
 * Reads the server's response envelope. It rejects a reply without a state code, turns the
 * not-logged-in code into a NotLoginException, and otherwise wraps the code and the data text in a
 * BaseJsonInfo for the caller to judge.
 */
package com.velvalin.teacherplatform;

import android.content.Context;

import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的响应外壳：{"stateCode":3000,"data":...}
 * stateCode 为状态码（3000 成功），data 为业务数据（对象、数组或 null）。
 */
public class ResponseParser {

    // 状态码的键
    public static final String KEY_STATE_CODE = "stateCode";
    // 业务数据的键
    public static final String KEY_DATA = "data";
    // 未登录或登录已失效
    public static final int CODE_NOT_LOGIN = 3002;

    private ResponseParser() {
    }

    /**
     * 解析响应外壳，返回状态码和 data 的文本（JSON null 为 "null"，缺少 data 为 ""）。
     */
    public static BaseJsonInfo parseBaseJsonInfo(String json, Context context)
            throws JsonNotstatusException, NotLoginException, JSONException {
        // Throws JSONException if the text is not a JSON object.
        JSONObject object = new JSONObject(json);
        if (!object.has(KEY_STATE_CODE)) {
            throw new JsonNotstatusException("no " + KEY_STATE_CODE + " in response");
        }
        int stateCode = object.getInt(KEY_STATE_CODE);
        // Only 3002 is raised here; every other code, including failures, is returned in the
        // result.
        if (stateCode == CODE_NOT_LOGIN) {
            throw new NotLoginException("not login, stateCode = " + stateCode);
        }
        // optString gives the data as text whether it is an object, an array or a JSON null.
        return new BaseJsonInfo(stateCode, object.optString(KEY_DATA));
    }
}
