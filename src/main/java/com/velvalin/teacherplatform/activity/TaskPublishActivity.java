/*
 * Builds and submits a task to the classes or students checked in a list fetched from the server,
 * with either typed text or a held-to-record sound file as its description. On setup the views are
 * bound, the incoming TaskDetailsBean is applied to the form and the class list is loaded into an
 * expandable list whose checked flags publishTask later reads. A press-and-hold button drives
 * SoundRecorder and a one-second Timer, tapping the recorded clip drives SoundPlayer, and the type
 * toggle flips isVoiceMode between the text input and the recorder panel. Publishing validates the
 * selection and description, POSTs a form with target, type and recipient ids, and finishes on
 * error code 3000. Recorder, timer, player and dialog are shared fields released in onPause and
 * onDestroy.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.adapter.ClassStudentAdapter;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.ContentEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.ClassHaveStudentBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.FileUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.Md5Utils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.velvalin.teacherplatform.voideMessageDemo.SoundPlayer;
import com.velvalin.teacherplatform.voideMessageDemo.SoundRecorder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * 任务发布页面
 */
public class TaskPublishActivity extends CommonToolBarActivity implements View.OnClickListener {


    private RelativeLayout videoInfoLayout;
    private ImageView videoPhotoView;
    private TextView videoTitleText;
    private EditText messageInput;
    private LinearLayout videoNoneLayout;
    private MultiStateView multiStateView;
    private ExpandableListView expandableListView;
    private RelativeLayout soundFileLayout;
    private AnimationDrawable playAnimation;
    private ImageView soundPlayAnim;
    private ImageView recordAnim;
    private AnimationDrawable recordAnimation;
    private TextView soundTimeText;
    private SoundRecorder recorder;
    private AVLoadingIndicatorView soundLoadingIndicator;
    private Button recordButton;
    private TextView recordRemindText;
    private Timer recordTimer;
    private LinearLayout recorderLayout;
    private TextView taskTypeText;
    /**
     * Holds the task passed in by the starting Intent or returned with result code 1; its type,
     * title and image drive both the form and the publish request.
     */
    private TaskDetailsBean taskDetails = new TaskDetailsBean();
    /**
     * Kept as a string; "0" shows the empty video layout when there is also no image, and forces
     * publishType to "5" for task types 0 to 4.
     */
    private String videoId = "0";
    private String message = "";
    private ClassStudentAdapter classAdapter;
    /**
     * Default used when the task type matches none of the branches in publishTask, and kept from a
     * previous attempt otherwise.
     */
    private String publishType = "1";
    /**
     * Replaced by each successful class load; publishTask reads the checked flags from these same
     * beans, which the adapter is given.
     */
    private ArrayList<ClassHaveStudentBean> classList = new ArrayList<ClassHaveStudentBean>();
    /**
     * Copied from taskDetails.isChange(); decides whether tapping the video area opens
     * ClassFactoryPublicClassActivity or simply finishes this screen.
     */
    private boolean changed = false;
    private android.support.v7.app.AlertDialog dialog;
    String placeholderText;
    /**
     * One client shared by the class list GET and the publish POST.
     */
    HttpUtils httpUtils = BitmapHelper.createHttpConfig();
    /**
     * True shows the text input and hides the recorder panel; false does the opposite and makes
     * publishing require the recorded file.
     */
    private boolean isVoiceMode = true;
    /**
     * Created lazily on the first tap of the clip; released and nulled when a new recording starts
     * and in onPause, so the next tap rebuilds it for the current file.
     */
    private SoundPlayer voicePlayer = null;
    /**
     * A single fixed path, set in initData: the recorder writes it, the player reads it, the
     * publish request uploads it, and success or a back press deletes it.
     */
    private String soundFilePath;
    /**
     * The value returned by stopRecording; it sets the clip width, the seconds label and the
     * playTimes parameter.
     */
    int recordDuration = 0;
    /**
     * Volatile because the Timer thread increments it while the UI thread reads and resets it.
     */
    volatile int recordSeconds = 0;

    @Override
    public int getLayoutId() {


        return R.layout.activityt_task_publish;

    }

    @Override
    protected void initView(View view) {

        soundFileLayout = (RelativeLayout) view.findViewById(R.id.has_sound_file);
        soundPlayAnim = (ImageView) findViewById(R.id.play_sound_anim);
        soundTimeText = (TextView) findViewById(R.id.play_local_sound_time);
        soundLoadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.wait_to_play_avloadingIndicatorView);
        recordRemindText = (TextView) view.findViewById(R.id.record_remind);
        recordAnim = (ImageView) view.findViewById(R.id.record_anim);
        recordButton = (Button) view.findViewById(R.id.record_button);
        recorderLayout = (LinearLayout) findViewById(R.id.recorder_layout);
        // Each ImageView gets an animation-list background and its AnimationDrawable is kept so
        // start and stop can be called later; the play one is fetched again whenever state 2 swaps
        // the background back in.
        soundPlayAnim.setBackgroundResource(R.drawable.play_void_anim);
        recordAnim.setBackgroundResource(R.drawable.record_void_anim);
        playAnimation = (AnimationDrawable) soundPlayAnim.getBackground();
        recordAnimation = (AnimationDrawable) recordAnim.getBackground();
        taskTypeText = (TextView) view.findViewById(R.id.task_type);
        taskTypeText.setOnClickListener(this);
        soundFileLayout.setOnClickListener(this);
        // Returning false from onTouch lets the Button handle each event itself as well.
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A fresh Timer is made on every press, because a cancelled
                        // java.util.Timer cannot schedule again.
                        recordTimer = new Timer();
                        recordAnim.setVisibility(View.VISIBLE);
                        soundFileLayout.setVisibility(View.INVISIBLE);

                        recordRemindText.setVisibility(View.INVISIBLE);
                        // A recorder is started only when none is active; any player is released
                        // first since recording targets the same path the player reads.
                        if (recorder == null) {
                            if (voicePlayer != null) {
                                voicePlayer.releasePlayer();
                                voicePlayer = null;
                            }
                            recorder = new SoundRecorder(soundFilePath);
                            recorder.startRecording();
                        }

                        recordAnimation.start();
                        // Ticks once after one second and then every second on the Timer thread.
                        // From the 90th tick the remaining time 100 - recordSeconds is shown (tick
                        // 90 shows 10, tick 99 shows 1), and on the 100th tick recording stops as
                        // if the finger had lifted. UI work is posted through runOnUiThread
                        // because the tick runs off the main thread.
                        recordTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                recordSeconds++;
                                if (recordSeconds >= 90) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recordRemindText.setVisibility(View.VISIBLE);
                                            recordRemindText.setText("录音还剩" + (100 - recordSeconds) + "秒");
                                            if (recordSeconds > 99) {
                                                recordAnimation.stop();
                                                recordAnim.setVisibility(View.GONE);
                                                recordSeconds = 0;
                                                recordTimer.cancel();
                                                if (recorder != null) {
                                                    recordDuration = recorder.stopRecording();
                                                    recordRemindText.setText("按下录音");
                                                    // A duration of zero or less hides the clip instead
                                                    // of showing an empty one.
                                                    if (recordDuration > 0) {
                                                        soundFileLayout.setVisibility(View.VISIBLE);
                                                        // Width grows with length: the dp60 dimension in
                                                        // pixels plus 6 px per second, so a 12 second clip
                                                        // is dp60 plus 72 px.
                                                        soundFileLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp60) + recordDuration * 6;
                                                        soundTimeText.setText(recordDuration + "''");
                                                    } else {
                                                        soundFileLayout.setVisibility(View.INVISIBLE);
                                                    }
                                                    // Clearing recorder here makes the later ACTION_UP
                                                    // skip a second stopRecording and only reset the
                                                    // texts and animation.
                                                    recorder = null;
                                                }


                                            }
                                        }
                                    });

                                }
                            }
                        }, 1000, 1000);
                        break;
                    // Releasing the finger, or a cancelled press, does the same stop and display
                    // work as the 100 second limit. The tick counter is reset here so the next
                    // press starts counting from zero.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recordSeconds = 0;
                        recordTimer.cancel();
                        recordAnimation.stop();
                        recordAnim.setVisibility(View.GONE);
                        recordRemindText.setVisibility(View.VISIBLE);
                        recordRemindText.setText("按下录音");
                        // Recorder is already null here when the 100 second limit stopped it, so
                        // the clip shown by the timer path stays as it is.
                        if (recorder != null) {
                            recordDuration = recorder.stopRecording();
                            if (recordDuration > 0) {
                                soundFileLayout.setVisibility(View.VISIBLE);
                                soundFileLayout.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp60) + recordDuration * 6;
                                soundTimeText.setText(recordDuration + "''");
                            } else {
                                soundFileLayout.setVisibility(View.INVISIBLE);
                            }
                            recorder = null;
                        }
                        break;
                }
                return false;
            }
        });


        videoPhotoView = (ImageView) view.findViewById(R.id.iv_vedio_photo);
        videoTitleText = (TextView) view.findViewById(R.id.tv_vedio_title);
        messageInput = (EditText) view.findViewById(R.id.et_input_message);
        videoInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_vedio_info);
        videoNoneLayout = (LinearLayout) view.findViewById(R.id.ll_vedio_none);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        multiStateView = (MultiStateView) findViewById(R.id.msv_container);
        // The empty state's button retries the class list request; the empty texts set below are
        // shared by the no-network, empty-list, parse-error and HTTP-failure cases.
        multiStateView.findViewById(R.id.tv_empty_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadClassList();
            }
        });
        TextView tip = (TextView) multiStateView.findViewById(R.id.tv_empty_tip);
        TextView go = (TextView) multiStateView.findViewById(R.id.tv_empty_go);
        ImageView icon = (ImageView) multiStateView.findViewById(R.id.iv_empty_tip);
        tip.setText("班级信息加载失败");
        go.setText("请重新加载");
        icon.setVisibility(View.INVISIBLE);
        videoPhotoView.setOnClickListener(this);
        videoInfoLayout.setOnClickListener(this);
        // Must run after every view it touches is bound above. It may set isVoiceMode from the
        // task's description type, and the block below then applies that flag, or the default true
        // when the Intent carries no task.
        loadIntentData();
        if (isVoiceMode) {
            messageInput.setVisibility(View.VISIBLE);
            recorderLayout.setVisibility(View.GONE);
            taskTypeText.setText("语音");
        } else {
            messageInput.setVisibility(View.GONE);
            recorderLayout.setVisibility(View.VISIBLE);
            taskTypeText.setText("文字");

        }


    }


    @Override
    protected void initData() {
        setToolbarTitle("发布任务");
        setRightText("发布");
        // Every recording goes to the same file, the external storage root plus soundMessage.aac,
        // overwriting the previous one.
        soundFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        soundFilePath += "/soundMessage.aac";
    }

    /****
     * 加载数据（判断视频传入模式和图文传入模式是否存在）
     */
    private void loadIntentData() {
        Intent intent = getIntent();

        applyIntentData(intent);
        // The list is emptied before the request so publishTask sees no classes until a load
        // succeeds.
        classList = new ArrayList<ClassHaveStudentBean>();
        loadClassList();
    }


    /***
     * 重新编辑视频返回数据
     *
     * @param data 传回的数据 TaskDetailsBean 任务的详细参数
     */
    private void applyVideoResult(Intent data) {
        // The returned extra replaces taskDetails; the views are updated only when it is present.
        // Unlike applyIntentData, this always shows the cover and leaves the text input and
        // description mode as they are.
        taskDetails = (TaskDetailsBean) data.getSerializableExtra("data");
        if (taskDetails != null) {

            videoNoneLayout.setVisibility(View.GONE);
            videoPhotoView.setVisibility(View.VISIBLE);
            message = taskDetails.getMessage();
            changed = taskDetails.isChange();
            // Concatenating with "" turns the numeric id into the string later compared with "0".
            videoId = taskDetails.getVedioId() + "";
            videoPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
            bitmapUtils
                    .display(videoPhotoView, StringUtils.toAbsoluteUrl(taskDetails.getImgUrl()), BitmapHelper.createBitmapUtils(this, R.mipmap.main_task_default_3x));
            videoTitleText.setText(StringUtils.isNotEmptyOrNull(taskDetails.getVedioTitle()) ? taskDetails.getVedioTitle() : "");
        }
    }

    /***
     * 从传入的Intent中读取任务数据
     * 注意：videoId为"0"且没有图片时显示无视频布局
     */

    private void applyIntentData(Intent data) {
        // Reads the same "data" extra as applyVideoResult; when absent, the fields keep their
        // defaults and initView's own mode block sets the views.
        taskDetails = (TaskDetailsBean) data.getSerializableExtra("data");
        if (taskDetails != null) {
            message = taskDetails.getMessage();
            changed = taskDetails.isChange();
            messageInput.setText(StringUtils.isNotEmptyOrNull(message) ? message : "");
            videoId = taskDetails.getVedioId() + "";

            // An empty image URL with id "0" shows the empty video layout; either a URL or a
            // non-zero id shows the cover.
            if (StringUtils.isNotEmptyOrNull(taskDetails.getImgUrl()) || !"0".equals(videoId)) {
                videoNoneLayout.setVisibility(View.GONE);
                videoPhotoView.setVisibility(View.VISIBLE);
                bitmapUtils.display(videoPhotoView, StringUtils.toAbsoluteUrl(taskDetails.getImgUrl()), BitmapHelper.createBitmapUtils(this, R.mipmap.main_task_default_3x));
            } else {
                videoNoneLayout.setVisibility(View.VISIBLE);
                videoPhotoView.setVisibility(View.GONE);
            }

            videoTitleText.setText(StringUtils.isNotEmptyOrNull(taskDetails.getVedioTitle()) ? taskDetails.getVedioTitle() : "");

            // Description type 0 selects the text input and 1 the recorder; any other value leaves
            // isVoiceMode and the views unchanged.
            if (taskDetails.getTaskDescType() == 0) {
                isVoiceMode = true;
                messageInput.setVisibility(View.VISIBLE);
                recorderLayout.setVisibility(View.GONE);
                taskTypeText.setText("语音");

            } else if (taskDetails.getTaskDescType() == 1) {
                isVoiceMode = false;
                messageInput.setVisibility(View.GONE);
                recorderLayout.setVisibility(View.VISIBLE);
                taskTypeText.setText("文字");
            }
        }
    }

    /***
     * 加载班级列表数据
     */
    private void loadClassList() {


        // Without a network no request is sent and the empty state with its retry button is shown
        // at once.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        } else {

            // Common parameters are appended to the class list URL by UrlBuilder before the GET.
            String api = ApiUrls.getTrainingClassAndStudentListUrl();
            String url = UrlBuilder.appendCommonParams(api, this.getApplicationContext());
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                    // CONTENT is set first and then overridden with EMPTY when the list is empty
                    // or parsing throws.
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    BaseJsonInfo baseJsonInfo;
                    try {
                        baseJsonInfo = ResponseParser.parseBaseJsonInfo(response.result, getApplicationContext());
                        classList = JsonParser.parseClassHaveStudents(baseJsonInfo.getJsonData());
                        if (classList != null && classList.size() != 0) {


                            // The adapter gets the same list instance that publishTask iterates,
                            // and also serves as the child click listener.
                            classAdapter = new ClassStudentAdapter(TaskPublishActivity.this, classList);
                            expandableListView.setAdapter(classAdapter);
                            expandableListView.setOnChildClickListener(classAdapter);
                        } else {
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (JSONException e) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            });

        }


    }

    /***
     * 发布任务
     */
    private void publishTask() {
        // Nothing happens, not even a tip, while no classes are loaded.
        if (classList != null && classList.size() != 0) {


            // Built up front because the recorder-mode check and the success cleanup both use it.
            final File soundFile = new File(soundFilePath);

            String tcIds = "", studentIds = "";
            // A checked class adds its id to tcIds and none of its students; an unchecked class
            // adds its student check data, when non-empty, to studentIds. So class 7 checked and
            // class 9 unchecked with student data put 7 only in tcIds and class 9's data only in
            // studentIds, each appended through UrlBuilder.append with a comma separator.
            for (int i = 0; i < classList.size(); i++) {
                if (classList.get(i).isChecked()) {
                    tcIds = UrlBuilder.append(tcIds, String.valueOf(classList.get(i).getId()), ",");
                } else if (StringUtils.isNotEmptyOrNull(classList.get(i).getStudentCheckData())) {
                    studentIds = UrlBuilder.append(studentIds, classList.get(i).getStudentCheckData(), ",");
                }
            }
            // An empty id string becomes "0", which is sent as is and tested below.
            if (StringUtils.isEmptyOrNull(studentIds)) {
                studentIds = "0";
            }
            if (StringUtils.isEmptyOrNull(tcIds)) {
                tcIds = "0";
            }

            // The description is checked before the selection, so a missing description is
            // reported ahead of a missing class.
            if (isVoiceMode) {
                // Blank text, judged after trimming, is refused with a dialog; more than 500
                // characters, counted untrimmed, is refused with a toast.
                if (StringUtils.isEmptyOrNull(messageInput.getText().toString().trim())) {
                    showTipDialog("您还没有进行任务描述，现在不能发布任务哦~");
                    return;
                }
                if (messageInput.getText().length() > 500) {
                    ToastUtils.showToast("输入内容不能超过500个字符");
                    return;
                }
            } else {
                // In recorder mode only the file's existence is checked; its content and
                // recordDuration are sent as they are.
                if (!(soundFile.isFile() && soundFile.exists())) {
                    ToastUtils.showToast("文件不存在");
                    return;
                }
            }


            // Both strings still "0" means no class and no student was chosen.
            if ("0".equals(studentIds) && "0".equals(tcIds)) {
                showTipDialog("您还没有选择班级，现在不能发布任务哦~");
            } else {
                if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
                    ToastUtils.showToast("检查网络");
                } else {
                    RequestParams params = new RequestParams(this.getApplicationContext());


                    // Only one description form is sent: taskDesc for text, or playTimes, md5Code
                    // and the file part for a recording.
                    if (isVoiceMode) {
                        params.put("taskDesc", messageInput.getText().toString());
                    } else {
                        params.put("playTimes", recordDuration + "");//声音文件时间长度
                        // If hashing throws, the error is printed and the request goes on without
                        // md5Code.
                        try {
                            Md5Utils.init();
                            params.put("md5Code", (Md5Utils.getFileMd5(soundFilePath)));//MD5验证码
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.putFile("file", soundFile);
                    }

                    // A missing title is sent as an empty string, and targetId carries videoId,
                    // "0" included.
                    params.put("targetName", StringUtils.isEmptyOrNull(taskDetails.getVedioTitle()) ? "" : taskDetails.getVedioTitle());
                    //加入视频ID
                    params.put("targetId", videoId);
                    //加入发布的类别
                    if (taskDetails.getType() == 1) {
                        publishType = videoId.equals("0") ? "5" : "1";
                    } else if (taskDetails.getType() == 2) {
                        publishType = videoId.equals("0") ? "5" : "2";
                    } else if (taskDetails.getType() == 3) {
                        publishType = videoId.equals("0") ? "5" : "3";
                    } else if (taskDetails.getType() == 4) {
                        publishType = videoId.equals("0") ? "5" : "4";
                    } else if (taskDetails.getType() == 0) {
                        publishType = videoId.equals("0") ? "5" : "2";
                    } else if (taskDetails.getType() == 5) {
                        publishType = "5";
                    }

                    params.put("type", publishType);

                    params.put("tcIds", tcIds);
                    params.put("studentIds", studentIds);
                    LogUtils.log("---->" + params.toString() + "/n");
                    LogUtils.log("---->" + isVoiceMode);
                    // The loading view is hidden in both callbacks.
                    showLoading();
                    httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.getAddStudyTaskUrl(), params.getHttpParams(), new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                        @Override
                        public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
                            hideLoading();
                            BaseJsonInfo baseJsonInfo = null;
                            try {
                                // Parse exceptions are printed and leave baseJsonInfo null, which
                                // falls to the failure toast like any code other than 3000.
                                baseJsonInfo = ResponseParser.parseBaseJsonInfo(response.result, TaskPublishActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NotLoginException e) {
                                e.printStackTrace();
                            } catch (JsonNotstatusException e) {
                                e.printStackTrace();
                            }
                            if (baseJsonInfo != null && baseJsonInfo.getErrorCode() == 3000) {
                                // On code 3000 a ContentEvent is posted on the default EventBus,
                                // the recording is deleted, an analytics event records the type
                                // and target, and the screen closes.
                                de.greenrobot.event.EventBus.getDefault().post(new ContentEvent("msg_sucess"));
                                FileUtils.deleteFile(soundFile);
                                ToastUtils.showToast("发布成功");
                                Map<String, String> map = new HashMap<String, String>();

                                map.put("type", publishType);
                                map.put("targetId", videoId);
                                MobclickAgent.onEvent(TaskPublishActivity.this, "publish", map);
                                finishActivity();
                            } else {
                                ToastUtils.showToast("发布失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            hideLoading();
                            // Network failures only toast and log; the form stays filled so the
                            // user can tap publish again.
                            ToastUtils.showToast("发布失败");
                            LogUtils.log("TaskPublishActivity httpbug" + e.toString());
                        }
                    });

                }
            }
        }
    }


    @Override
    public void onEvent(Object event) {
        // Only the base class handling runs; this screen reacts to no events itself.
        super.onEvent(event);

    }


    /**
     * Messages delivered to this handler are ignored.
     */
    @Override
    protected void handleMessage(Message msg) {

    }


    /**
     * Reports a touch outside the view only for an EditText, comparing the event coordinates with
     * the view's window position. The bounds are strict, so a point exactly on an edge counts as
     * outside; a null or non-EditText view always gives false.
     */
    public boolean isTouchOutsideView(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {


            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        // On each press the keyboard is hidden when the focused EditText lies outside the touch,
        // then normal dispatch continues so the tap still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideView(view, event)) {
                //系统方法,常用
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//隐藏键盘
                }
            }
            ret = super.dispatchTouchEvent(event);
        } else {
            // Other actions go to the window first and fall back to onTouchEvent when nothing
            // consumed them.
            ret = getWindow().superDispatchTouchEvent(event) ? true : onTouchEvent(event);
        }
        return ret;
    }

    @Override
    protected void onViewClick(View v) {
        // Clicks arrive here through the base class; its handling runs before this switch.
        super.onViewClick(v);
        switch (v.getId()) {

            // The publish entry point; all validation happens inside publishTask.
            case R.id.tv_bt_feed_back:
                publishTask();

                break;
            //播放声音文件
            case R.id.has_sound_file:
                if (voicePlayer != null) {
                    // An existing player is advanced by its current state: 0 plays, 1 resets, 2
                    // pauses and 3 resumes, where the numbers are SoundPlayer's state codes.
                    switch (voicePlayer.getState()) {
                        case 0:
                            voicePlayer.play();
                            break;
                        case 1:
                            voicePlayer.reset();
                            break;
                        case 2:
                            voicePlayer.pause();
                            break;
                        case 3:
                            voicePlayer.resume();
                            break;
                    }
                } else {
                    // The first tap creates the player on the recorded path with a listener that
                    // mirrors its state in the icon: state 1 shows the loading indicator, state 2
                    // starts the animation, and 0, 3 and any other value show the static icon.
                    voicePlayer = new SoundPlayer(soundFilePath, new SoundPlayer.StateListener() {
                        @Override
                        public void onStateChanged(int state) {
                            switch (state) {
                                case 0:
                                    soundPlayAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                                    soundLoadingIndicator.setVisibility(View.GONE);
                                    soundPlayAnim.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    soundLoadingIndicator.setVisibility(View.VISIBLE);
                                    soundPlayAnim.setVisibility(View.GONE);
                                    break;
                                case 2:

                                    soundLoadingIndicator.setVisibility(View.GONE);
                                    soundPlayAnim.setVisibility(View.VISIBLE);
                                    soundPlayAnim.setBackgroundResource(R.drawable.play_void_anim);
                                    // Fetched again because setBackgroundResource just replaced
                                    // the previous background object, so the old AnimationDrawable
                                    // would no longer be on screen.
                                    playAnimation = (AnimationDrawable) soundPlayAnim.getBackground();
                                    playAnimation.start();
                                    break;
                                case 3:
                                    soundPlayAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                                    soundLoadingIndicator.setVisibility(View.GONE);
                                    soundPlayAnim.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    soundPlayAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                            }
                        }
                    });
                    voicePlayer.play();
                }
                break;

            case R.id.iv_vedio_photo:
            case R.id.rl_vedio_info:

                // Non-empty typed text is saved to message; then a changed task opens
                // ClassFactoryPublicClassActivity with request code 1 and an unchanged one closes
                // this screen.
                if (StringUtils.isNotEmptyOrNull(messageInput.getText().toString())) {
                    message = messageInput.getText().toString();
                }
                if (changed) {
                    startActivityForResult(new Intent(this, ClassFactoryPublicClassActivity.class), 1);
                } else {
                    finish();
                }
                break;
            case R.id.task_type:
                // Switching keeps both the typed text and the recorded file; only which panel is
                // visible, and what publishTask sends, changes.
                isVoiceMode = !isVoiceMode;
                if (isVoiceMode) {
                    messageInput.setVisibility(View.VISIBLE);
                    recorderLayout.setVisibility(View.GONE);
                    taskTypeText.setText("语音");
                } else {
                    messageInput.setVisibility(View.GONE);
                    recorderLayout.setVisibility(View.VISIBLE);
                    taskTypeText.setText("文字");

                }
                break;


        }

    }

    /**
     * 子Activity传回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any child finishing with result code 1
        // and data refreshes the video part.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    applyVideoResult(data);
                }
                break;
        }
    }


    private void finishActivity() {
        // Used after a successful publish; the recording was already deleted there.
        finish();
    }

    /**
     * 界面销毁时，关闭Dialog
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the tip dialog, then stops the timer and any recording still running if the
        // screen is destroyed while the button is held.
        dismissDialog();
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
    }


    /**
     * Builds a new one-button dialog on each call: the two-button row is hidden and the OK text
     * shown, and both OK and the hidden cancel dismiss it. The dialog field keeps only the latest
     * dialog, which dismissDialog closes.
     */
    public void showTipDialog(String title) {


        View rootView = View.inflate(this, R.layout.dialog_user_auth_status, null);
        LinearLayout buttonLayout = (LinearLayout) rootView.findViewById(R.id.ll_common_button);
        TextView contentText = (TextView) rootView.findViewById(R.id.tv_dialog_content);
        TextView contentTextOk = (TextView) rootView.findViewById(R.id.tv_dialog_ok);
        TextView sureButton = (TextView) rootView.findViewById(R.id.tv_dialog_sure);
        TextView cancleButton = (TextView) rootView.findViewById(R.id.tv_dialog_cancle);
        contentTextOk.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        contentText.setText(title);
        contentTextOk.setText("我知道了");
        contentTextOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(rootView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 关闭提示Dialog
     */
    public void dismissDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared recording path is deleted whenever the user backs out, after the base class
        // has handled the press.
        FileUtils.deleteFile(new File(soundFilePath));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on pause; the next tap on the clip builds a new one that starts
        // from the beginning.
        if (voicePlayer != null) {
            voicePlayer.releasePlayer();
            voicePlayer = null;
        }
    }

}
