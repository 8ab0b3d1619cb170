/*
 * Sends two kinds of teacher action on a task to the server through xUtils HttpUtils: posting a
 * study message, and praising or roll-calling a student. A response with code 3000 posts a
 * TokenEvent on the event bus and shows a success toast. A different code, unreadable JSON or a
 * network failure shows a failure toast. Callbacks run asynchronously after send returns.
 */
package com.velvalin.teacherplatform.task;

import android.content.Context;
import android.widget.TextView;

import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.event.TokenEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.EventBusUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务的操作辅助类,包括点名,留言
 *
 */
public class TaskActionHelper {
    
    /**
     * praiseOrRollCall takes its type as a string and compares it only with "1" for praise; any
     * other value is treated as roll call.
     */
    public static final int TYPE_ROLL_CALL=0;
    public static final int TYPE_PRAISE=1;
    
    private Context context;
    private HttpUtils httpUtils;
    
    public TaskActionHelper(Context context){
        this.context=context;
        // The HttpUtils instance comes from BitmapHelper.createHttpConfig and is reused for every
        // request of this helper.
        httpUtils=BitmapHelper.createHttpConfig();
    }
    public void leaveMessage(String taskId,int taskStudentId,String content){
        // Whitespace-only text is rejected before any request is made. A null content throws
        // NullPointerException at trim.
        if (StringUtils.isEmptyOrNull(content.trim())) {
            ToastUtils.showToast("留言不能为空");
            return;
        }
        RequestParams params = new RequestParams(context.getApplicationContext());
        params.put("message", content);
        params.put("taskId", taskId);
        // The int id is sent as a decimal string, for example 42 becomes "42".
        params.put("taskStudentId", taskStudentId + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getAddStudyMessageUrl(), params.getHttpParams(), new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Stays 0 when the response has no stateCode, which counts as failure; only 3000
                // counts as success.
                int stateCode = 0;
                try {
                    JSONObject object = new JSONObject(responseInfo.result.toString());
                    if (object.has("stateCode")) {
                        stateCode = object.getInt("stateCode");
                    }
                    if (stateCode == 3000) {
                        // Subscribers receive a TokenEvent carrying this exact string.
                        EventBusUtils.postEvent(new TokenEvent("sucess"));
                        ToastUtils.showToast("留言成功");
                    } else {
                        ToastUtils.showToast("留言失败");
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast("留言失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.showToast("留言失败");
            }
            
       
        });
    
        
    }
    
    /**
     * The view is made unclickable before the request to block repeated taps. It becomes clickable
     * again whenever the request does not end with code 3000.
     */
    public void praiseOrRollCall(String studentId, String taskStudentId,final String type,final TextView textView){
        // Blocked before the request so that a second tap cannot send a duplicate.
        textView.setClickable(false);
        RequestParams params = new RequestParams(context.getApplicationContext());
        params.put("type", type);
        // status is always "1", and the student is identified by studentId; type chooses praise or
        // roll call.
        params.put("status", "1");
        params.put("id", studentId);//学生id
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getEvaStudentUrl(), params.getHttpParams(), new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    // parseBaseJsonInfo can throw three checked exceptions. Each catch below
                    // restores clickability and shows the same failure toast as a non-3000 code.
                    if (ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), context.getApplicationContext()).getErrorCode() == 3000) {
                        textView.setClickable(false);// 设置点击不能再点击
                        // The event carries the context's class name, so subscribers can tell
                        // which screen made the change.
                        EventBusUtils.postEvent(new TokenEvent(context.getClass().getName()));
                        if ("1".equals(type)) {
                            ToastUtils.showToast("点赞成功");
                            textView.setText("已点赞");
                        } else {
                            ToastUtils.showToast("点名成功");
                            textView.setText("已点名");
                        }

                    } else {
                        textView.setClickable(true);
                        if ("1".equals(type)) {
                            ToastUtils.showToast("点赞失败");
                        } else {
                            ToastUtils.showToast("点名失败");
                        }
                    }
                } catch (JSONException e) {
                    textView.setClickable(true);
                    ToastUtils.showToast("1".equals(type) ? "点赞失败" : "点名失败");
                    e.printStackTrace();
                } catch (NotLoginException e) {
                    textView.setClickable(true);
                    ToastUtils.showToast("1".equals(type) ? "点赞失败" : "点名失败");
                    e.printStackTrace();
                } catch (JsonNotstatusException e) {
                    textView.setClickable(true);
                    ToastUtils.showToast("1".equals(type) ? "点赞失败" : "点名失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                textView.setClickable(true);
                if ("1".equals(type)) {
                    ToastUtils.showToast("点赞失败");
                } else {
                    ToastUtils.showToast("点名失败");
                }
            }
        });

        
    }

    
}
