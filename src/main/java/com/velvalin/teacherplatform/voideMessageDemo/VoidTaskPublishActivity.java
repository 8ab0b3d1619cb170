/*
 * Drives a hold-to-record voice message screen. Pressing the record button records to a fixed file
 * on external storage, with a live volume icon and a 100-second limit; releasing stops the
 * recording and shows the local clip with its length. The local clip can be played, deleted or
 * uploaded as multipart with its duration and MD5. A successful upload turns the server's file URL
 * and duration into a second, remote clip. One SoundPlayer field is shared by both clips, a
 * SoundRecorder exists only while recording, and onDestroy cancels the timer, stops the recorder
 * and releases the player.
 */
package com.velvalin.teacherplatform.voideMessageDemo;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.api.RequestParams;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.Md5Utils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class VoidTaskPublishActivity extends Activity  {

	private AnimationDrawable animation;
	private ImageView soundIcon;
	private RelativeLayout recordingLayout;
	/**
	 * Non-null only from a press until release or the automatic stop; null tells the touch handler
	 * to create a fresh recorder on the next press.
	 */
	SoundRecorder recorder;
	private String localPath;
	private String remoteUrl;
	private Button recordButton;
	private RelativeLayout localSoundLayout;
	private TextView localSoundTime;
	private ImageView localPlayIcon;
	private Button deleteButton;
	private Button sendButton;
	private Timer timer;
	TextView reminderText;
	public static final int LEVEL_SILENT = 0;
	/**
	 * Exclusive upper bounds on toAmplitudeLevel results for icons sound1 to sound5; anything at
	 * or above LEVEL_5 shows sound6.
	 */
	public static final int LEVEL_1 = 3;
	public static final int LEVEL_2 = 4;
	public static final int LEVEL_3 = 9;
	public static final int LEVEL_4 = 12;
	public static final int LEVEL_5 = 15;
	public static final int LEVEL_6 = 18;
	private HttpUtils httpUtils;
	private AVLoadingIndicatorView localLoadingIndicator;
	private RelativeLayout remoteSoundLayout;
	private TextView remoteSoundTime;
	private ImageView remotePlayIcon;
	private AVLoadingIndicatorView remoteLoadingIndicator;
	/**
	 * Shared by the local and remote clips; the handlers release it before building a player for a
	 * different source, so at most one MediaPlayer is held.
	 */
	private SoundPlayer player = null;
	/**
	 * Seconds returned by the last stopRecording; shown on the local clip and sent as the
	 * playTimes upload field.
	 */
	int playTimes = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityt_void_task_publish);
		// 通过jar包添加网络请求方法
		httpUtils = BitmapHelper.createHttpConfig();
		bindViews();
		// Every recording writes to this same path, so a new recording replaces the previous local
		// clip.
		localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		localPath+="/soundMessage.aac";
		recordButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	LogUtils.log("", "recording in mainroom: ButtonRecord any"+event.getAction() );
                // The handler always returns false, so the touch event is not consumed.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN :
                    	recordingLayout.setVisibility(View.VISIBLE);
						if(recorder == null){
							// Any player, local or remote, is released before a new recording
							// starts writing the local file.
							if (null != player) {
				 				player.releasePlayer();
				 				player = null;
				 			}
							recorder = new SoundRecorder(localPath);
							recorder.startRecording();
						}else{
							// A second press while a recorder is active feeds the current peak
							// straight to the listener to refresh the icon.
							amplitudeListener.onAmplitude(recorder.getRecorder().getMaxAmplitude());
						}
						recorder.setAmplitudeListener(amplitudeListener);
						elapsedSeconds = 0;
						// Each press gets a new Timer that ticks once a second, starting one
						// second after the press.
						timer=new Timer();  
						timer.schedule(new TimerTask() {  
						    @Override  
						    public void run() {  
						        // Runs on the Timer thread while the UI thread reads and resets
						        // the counter, hence the volatile field.
						        elapsedSeconds++;
						        // The countdown appears once 95 seconds have passed; at 97 it
						        // reads 3 seconds left. The tick where the count passes 99 ends
						        // the recording exactly as a release would.
						        if((100-elapsedSeconds)<=5){
						        	runOnUiThread(new Runnable() {
	
										@Override
										public void run() {
											reminderText.setVisibility(View.VISIBLE);
											reminderText.setText("录音还剩"+(100-elapsedSeconds)+"秒");
											if(elapsedSeconds > 99){

												//录制满100秒后自动停止录制
												recordingLayout.setVisibility(View.GONE);
												elapsedSeconds = 0;
												timer.cancel();
												if(recorder != null){
													playTimes = recorder.stopRecording();
													reminderText.setVisibility(View.GONE);
													if(playTimes>0){
														localSoundLayout.setVisibility(View.VISIBLE);
														localSoundTime.setText("本地音频"+playTimes+"''");
													}else{
														localSoundLayout.setVisibility(View.GONE);
													}
													recorder = null;
												}
											}
										}
						        		
						        	});
						        }
						    }  
						}, 1000, 1000);// 1s后执行task,经过1s再次执行 
                        break;
                        
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL :
                    	elapsedSeconds = 0;
                    	// After an automatic stop the recorder is already null, so only the views
                    	// are reset here.
                    	timer.cancel();
                    	recordingLayout.setVisibility(View.GONE);
                    	reminderText.setVisibility(View.GONE);
                       	if(recorder != null){
	                		playTimes = recorder.stopRecording();
	                		if(playTimes>0){
	                			localSoundLayout.setVisibility(View.VISIBLE);
	                			localSoundTime.setText("本地音频"+playTimes+"''");
							}else{
								localSoundLayout.setVisibility(View.GONE);
							}
	                		recorder = null;
                		}
                    	break;
                }
                
                return false;
            }
        });
		localSoundLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click steps the player through its states: IDLE plays, PREPARING resets
				// back to IDLE, PLAYING pauses, and PAUSED resumes from the start.
				if(player != null){
					switch (player.getState()) {
					case SoundPlayer.STATE_IDLE:{
						player.play();
					}
						break;
					case SoundPlayer.STATE_PREPARING:{
						player.reset();
					}
						break;
					case SoundPlayer.STATE_PLAYING:{
						player.pause();
					}
						break;
					case SoundPlayer.STATE_PAUSED:{
						player.resume();
					}
						break;
					default:
						break;
					}
				}else{
					// The listener maps states to views: a spinner during PREPARING, an animated
					// background while PLAYING, and the static icon for IDLE, PAUSED and anything
					// else.
					player = new SoundPlayer(localPath, new SoundPlayer.StateListener() {

						@Override
						public void onStateChanged(int state) {
							switch (state) {
							case SoundPlayer.STATE_IDLE:{
								localPlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
								localLoadingIndicator.setVisibility(View.GONE);
								localPlayIcon.setVisibility(View.VISIBLE);
							}
									break;
							case SoundPlayer.STATE_PREPARING:{
								localLoadingIndicator.setVisibility(View.VISIBLE);
								localPlayIcon.setVisibility(View.GONE);
							}
									break;
							case SoundPlayer.STATE_PLAYING:{
								localLoadingIndicator.setVisibility(View.GONE);
								localPlayIcon.setVisibility(View.VISIBLE);
								localPlayIcon.setBackgroundResource(R.drawable.play_void_anim);
								// The cast requires play_void_anim to inflate to an
								// AnimationDrawable.
								animation = (AnimationDrawable) localPlayIcon.getBackground();
								animation.start();
							}
									break;
							case SoundPlayer.STATE_PAUSED:{
								localPlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
								localLoadingIndicator.setVisibility(View.GONE);
								localPlayIcon.setVisibility(View.VISIBLE);
							}
									break;
							default:
								localPlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
									break;
							}
						}
					});
					player.play();
				}
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls the path-taking deleteFile defined below, not the name-based Context
				// version.
				deleteFile(localPath);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadFile(localPath);
			}
		});
		remoteSoundLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(player != null){
					// This is a reference comparison. It is true only when the player was built
					// from the String object now held in remoteUrl; each upload assigns a new
					// string, so the player is replaced.
					if(player.getFilePath()==remoteUrl){
						switch (player.getState()) {
						case SoundPlayer.STATE_IDLE:{
							player.play();
						}
							break;
						case SoundPlayer.STATE_PREPARING:{
							player.reset();
						}
							break;
						case SoundPlayer.STATE_PLAYING:{
							player.pause();
						}
							break;
						case SoundPlayer.STATE_PAUSED:{
							player.resume();
						}
							break;
						default:
							break;
						}
					}else{
						// The current player, local or an older remote one, is released before the
						// new URL gets its own MediaPlayer.
						player.releasePlayer();
						player = new SoundPlayer(remoteUrl, new SoundPlayer.StateListener() {

							@Override
							public void onStateChanged(int state) {
								switch (state) {
								case SoundPlayer.STATE_IDLE:{
									remotePlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
									remoteLoadingIndicator.setVisibility(View.GONE);
									remotePlayIcon.setVisibility(View.VISIBLE);
								}
										break;
								case SoundPlayer.STATE_PREPARING:{
									remoteLoadingIndicator.setVisibility(View.VISIBLE);
									remotePlayIcon.setVisibility(View.GONE);
								}
										break;
								case SoundPlayer.STATE_PLAYING:{
									remoteLoadingIndicator.setVisibility(View.GONE);
									remotePlayIcon.setVisibility(View.VISIBLE);
									remotePlayIcon.setBackgroundResource(R.drawable.play_void_anim);
									animation = (AnimationDrawable) remotePlayIcon.getBackground();
									animation.start();
								}
										break;
								case SoundPlayer.STATE_PAUSED:{
									remotePlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
									remoteLoadingIndicator.setVisibility(View.GONE);
									remotePlayIcon.setVisibility(View.VISIBLE);
								}
										break;
								default:
									remotePlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
										break;
								}
							}
						});
						player.play();
					}
				}else{
					player = new SoundPlayer(remoteUrl, new SoundPlayer.StateListener() {

						@Override
						public void onStateChanged(int state) {
							switch (state) {
							case SoundPlayer.STATE_IDLE:{
								remotePlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
								remoteLoadingIndicator.setVisibility(View.GONE);
								remotePlayIcon.setVisibility(View.VISIBLE);
							}
									break;
							case SoundPlayer.STATE_PREPARING:{
								remoteLoadingIndicator.setVisibility(View.VISIBLE);
								remotePlayIcon.setVisibility(View.GONE);
							}
									break;
							case SoundPlayer.STATE_PLAYING:{
								remoteLoadingIndicator.setVisibility(View.GONE);
								remotePlayIcon.setVisibility(View.VISIBLE);
								remotePlayIcon.setBackgroundResource(R.drawable.play_void_anim);
								animation = (AnimationDrawable) remotePlayIcon.getBackground();
								animation.start();
							}
									break;
							case SoundPlayer.STATE_PAUSED:{
								remotePlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
								remoteLoadingIndicator.setVisibility(View.GONE);
								remotePlayIcon.setVisibility(View.VISIBLE);
							}
									break;
							default:
								remotePlayIcon.setBackgroundResource(R.mipmap.play_void_high_3x);
									break;
							}
						}
					});
					player.play();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (recorder != null) {
			recorder.stopRecording();
			recorder = null;
		}
		if (player != null) {
			player.releasePlayer();
			player = null;
		}
		super.onDestroy();
	}

	/**
	 * Uploads only an existing regular file. If computing the MD5 fails, the request still goes
	 * out without an md5Code field.
	 */
	public void uploadFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			RequestParams params = new RequestParams(getApplicationContext());
			params.put("playTimes", ""+playTimes);
			try {
				Md5Utils.init();
				String md5Code = Md5Utils.getFileMd5(localPath);
				params.put("md5Code", md5Code);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			params.getHttpParams().addBodyParameter("file", file, "multipart/form-data");// 二进制文件
			String Netaddress = "http://172.16.14.151:8080/teacher-client/data/uploadTest.do?";
			// On success the body is parsed into BaseJsonInfo and then its data into UploadResult,
			// which sets remoteUrl and reveals the remote clip. Parse exceptions are only logged.
			httpUtils.send(HttpRequest.HttpMethod.POST, Netaddress, params.getHttpParams(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> result) {

							BaseJsonInfo jsonInfo = null;
							try {
								jsonInfo = ResponseParser
										.parseBaseJsonInfo(result.result, VoidTaskPublishActivity.this);
								if (jsonInfo != null) {
   		 							Gson gson=new Gson();
 									UploadResult uploadReslt = gson.fromJson(jsonInfo.getJsonData(), UploadResult.class);
 									if(null != uploadReslt){
 										remoteUrl = uploadReslt.fileUrl;
 										remoteSoundLayout.setVisibility(View.VISIBLE);
 										remoteSoundTime.setText("服务器音频"+uploadReslt.duration+"''");
 									}
								}
								LogUtils.log("sendfile jsonInfo =" + jsonInfo);
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtils.log("sendfile e =" + e.toString());
							} catch (NotLoginException e) {
								e.printStackTrace();
								LogUtils.log("sendfile e =" + e.toString());
							} catch (JsonNotstatusException e) {
								e.printStackTrace();
								LogUtils.log("sendfile e =" + e.toString());
							}
							// Success is reported only for error code 3000; a null jsonInfo,
							// including after a parse exception, counts as failure.
							if (jsonInfo != null && jsonInfo.getErrorCode() == 3000) {
								ToastUtils.showToast("发布成功");

							} else {
								ToastUtils.showToast("发布失败");

							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							ToastUtils.showToast("发布失败");

							LogUtils.log("sendfile e =" + error.toString());

						}

					});
		} else {
			ToastUtils.showToast("文件不错在");
		}
	}

	/**
	 * Must run after setContentView and before onCreate wires listeners onto these fields.
	 */
	public void bindViews(){
		recordButton = (Button)findViewById(R.id.ione_recordbtn);//录音按钮
		remotePlayIcon = (ImageView)findViewById(R.id.play_soung_anim);
		remoteSoundTime = (TextView)findViewById(R.id.play_sound_time);
		remoteSoundLayout = (RelativeLayout)findViewById(R.id.msg_attached_sound_layout);
		remoteLoadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.wait_to_play_avloadingIndicatorView);
		localSoundTime = (TextView)findViewById(R.id.play_local_sound_time);
		localPlayIcon = (ImageView)findViewById(R.id.play_sound_anim);
		localLoadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.wait_to_play_avloadingIndicatorView1);
		localSoundLayout = (RelativeLayout)findViewById(R.id.has_sound_file);
		recordingLayout = (RelativeLayout)findViewById(R.id.recording_layout);
		soundIcon = (ImageView)findViewById(R.id.sound);
		deleteButton = (Button)findViewById(R.id.ione_deletebtn);
		sendButton = (Button)findViewById(R.id.ione_sendbtn);
		reminderText = (TextView)findViewById(R.id.remind_text);
	}

	public volatile int elapsedSeconds = 0;
	/**
	 * 将空气中的声压转换为声级的方法
	 * 
	 * @param soundPressure
	 * @return 分贝
	 */
	public static double toAmplitudeLevel(double soundPressure) {
		 double log = Math.log10(soundPressure) - 1;
		 log = log < 0 ? 0 : log;
		return 5.0 * log;
	}
	/**
	 * Called on the UI thread from the sampler's progress updates, or directly from the touch
	 * handler on a repeated press.
	 */
	private SoundRecorder.AmplitudeListener amplitudeListener = new SoundRecorder.AmplitudeListener() {

		@Override
		public void onAmplitude(double amplitude) {
			double amplitudeLevel = toAmplitudeLevel(amplitude);
			LogUtils.log("", "MaxAmplitude====+++======="+amplitudeLevel);
			if (amplitudeLevel < LEVEL_1) {
				soundIcon.setImageResource(R.mipmap.sound1);
			} else if (amplitudeLevel < LEVEL_2) {
				 soundIcon.setImageResource(R.mipmap.sound2);
			} else if (amplitudeLevel < LEVEL_3) {
				 soundIcon.setImageResource(R.mipmap.sound3);
			} else if (amplitudeLevel < LEVEL_4) {
				 soundIcon.setImageResource(R.mipmap.sound4);
			} else if (amplitudeLevel < LEVEL_5) {
				 soundIcon.setImageResource(R.mipmap.sound5);
			} else {
				 soundIcon.setImageResource(R.mipmap.sound6);
			}
		}
	}; 
	/**
	 * 删除文件
	 * @param filePath 要删除的文件路径
	 * @return 删除成功返回true
	 */
	@Override
	public boolean deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			if(file.delete()){
				ToastUtils.showToast("删除成功");
				localSoundLayout.setVisibility(View.GONE);
				return true;
			}else{
				ToastUtils.showToast("删除失败");
				return false;
			}
		} else {
			ToastUtils.showToast("文件不存在");
			return false;
		}

	}
	
}
