/*
 * Shows one published task, read from the Serializable intent extra "data", with two fragment tabs
 * beneath it. initData fills the header through fillTaskDetails: the time, an optional video card,
 * the success ratio, and either a text message or a voice clip whose bubble widens with its
 * length. onViewClick handles every registered click: republishing through TaskPublishHelper,
 * copying the message, toggling voice playback, or opening the video full screen. Playback goes
 * through the single SoundPlayer kept in audioPlayer. The error listener and onPause release it
 * and set it to null, so the next tap builds a new player.
 */
package com.velvalin.teacherplatform.activity;

import android.content.ClipboardManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.MainFragmentPagerAdapter;
import com.velvalin.teacherplatform.callback.TaskHost;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.fragment.StudentTaskFragment;
import com.velvalin.teacherplatform.fragment.TaskStudentFragment;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.task.TaskPublishHelper;
import com.velvalin.teacherplatform.util.DateUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.view.MyBadgeRadioButton;
import com.velvalin.teacherplatform.view.SimpleRadioGroupIndicator4ViewPager;
import com.velvalin.teacherplatform.voideMessageDemo.SoundPlayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布任务详情页
 */
public class TaskDetailsActivity extends CommonToolBarActivity implements ViewPager.OnPageChangeListener, TaskHost {
    private TextView timeText;
    private TextView videoTitleText;
    private TextView messageText;
    private TextView successText;
    private ImageView coverImage;
    private LinearLayout videoDetailLayout;
    private List<Fragment> fragments;
    /**
     * monthRankRadio carries the 未完成任务 count and totalRankRadio the 完成任务 count, set through
     * setUnfinishedCount and setCompletedCount.
     */
    private MyBadgeRadioButton monthRankRadio, totalRankRadio;
    private SimpleRadioGroupIndicator4ViewPager contentIndicator;
    private ViewPager contentPager;
    private MainFragmentPagerAdapter pagerAdapter;
    private TaskDetailsBean taskData;
    /**
     * At most one player exists at a time. It is replaced when the task's audio path differs from
     * its file, and it is released and nulled on a play error and in onPause.
     */
    private SoundPlayer audioPlayer = null;

	private RelativeLayout soundLayout;
	private ImageView playSoundAnim;
    private TextView playSoundTime;

    /**
     * Holds the frame animation started when the player reports state 2.
     */
    private AnimationDrawable animDrawable;
    private AVLoadingIndicatorView loadingView;


	@Override
    public int getLayoutId() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void initView(View view) {
        timeText = ((TextView) view.findViewById(R.id.tv_time));
        videoTitleText = ((TextView) view.findViewById(R.id.tv_vedio_title));
        messageText = ((TextView) view.findViewById(R.id.tv_vedio_message));
        successText = ((TextView) view.findViewById(R.id.tv_sucess_detail));
        coverImage = ((ImageView) view.findViewById(R.id.iv_vedio_photo));
        videoDetailLayout = ((LinearLayout) view.findViewById(R.id.ll_vedio_detail));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentPager = (ViewPager)findViewById(R.id.vp_message_content);
        contentIndicator = (SimpleRadioGroupIndicator4ViewPager)findViewById(R.id.srg_indicator);
        monthRankRadio = (MyBadgeRadioButton)findViewById(R.id.srb_month_rank);
        totalRankRadio = (MyBadgeRadioButton)findViewById(R.id.srb_total_rank);

		soundLayout = (RelativeLayout)view.findViewById(R.id.has_sound_file);
		playSoundAnim = (ImageView)view.findViewById(R.id.play_sound_anim);
        playSoundTime = (TextView)view.findViewById(R.id.play_sound_time);
        loadingView = (AVLoadingIndicatorView)view.findViewById(R.id.wait_to_play_avloadingIndicatorView);

        bindListeners();
    }

    /**
     * All three clicks go to onViewClick, which dispatches by view id; the message text and the
     * video card get this listener in fillTaskDetails.
     */
    private void bindListeners() {
        monthRankRadio.setOnClickListener(this);
        totalRankRadio.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setToolbarTitle("任务详情");
        setRightText("重新发布");
        if (getIntent() != null) {
            // Stays null if the extra is absent, in which case fillTaskDetails fills nothing.
            taskData = (TaskDetailsBean) getIntent().getSerializableExtra("data");
        }
        fillTaskDetails();
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        // Tab order follows list order: index 0 is StudentTaskFragment and index 1 is
        // TaskStudentFragment.
        fragments.add(StudentTaskFragment.newInstance(0));
        fragments.add(TaskStudentFragment.newInstance(1));
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        contentPager.setAdapter(pagerAdapter);
        contentIndicator.setViewPager(contentPager);
        // The page-change callbacks in this class are all empty.
        contentIndicator.setOnPageChangeListener(this);
    }

    public void setCompletedCount(int count){
        // For example, count 5 makes the label 完成任务(5).
        totalRankRadio.setText("完成任务(" + count + ")");
    }

    public void setUnfinishedCount(int count){
        monthRankRadio.setText("未完成任务(" + count + ")");
    }

    private void fillTaskDetails(){
        if (taskData != null) {
            // The time string is passed to DateUtils and shown only when non-empty; otherwise the
            // layout's text stays.
            if (StringUtils.isNotEmptyOrNull(taskData.getTime())) {
                timeText.setText(DateUtils.formatMinuteFromMillis(taskData.getTime()));
            }

            messageText.setOnClickListener(this);
            // A video id of "0" marks a task without video. The card is then hidden, so the click
            // listener set on it below never fires for such tasks.
            if (taskData.getVedioId().equals("0")) { // 无视频
                videoDetailLayout.setVisibility(View.GONE);
            } else { // 有视频
                videoDetailLayout.setVisibility(View.VISIBLE);
                videoTitleText.setText(StringUtils.isNotEmptyOrNull(taskData.getVedioTitle()) ? taskData.getVedioTitle() : "");
                // The placeholder is configured before display so that it applies to this cover
                // load.
                bitmapUtils.configDefaultLoadingImage(R.mipmap.tspackage_3x);
                bitmapUtils.display(coverImage, StringUtils.toAbsoluteUrl(taskData.getImgUrl()));
            }
            videoDetailLayout.setOnClickListener(this);
            // Appends to the label already in the layout: with 3 successes out of 10, the view
            // shows that label followed by 3/10.
            successText.setText("" + successText.getText() + taskData.getSucessPeople() + "/" + taskData.getAllPeople());
            // Description type 0 is text and 1 is voice; any other type leaves both views as the
            // layout declares them.
            if (taskData.getTaskDescType() == 0) {
                messageText.setText(StringUtils.isNotEmptyOrNull(taskData.getMessage()) ? taskData.getMessage() : "");
                messageText.setVisibility(View.VISIBLE);
                soundLayout.setVisibility(View.GONE);
            }else if (taskData.getTaskDescType() == 1) {
				messageText.setVisibility(View.GONE);
				soundLayout.setVisibility(View.VISIBLE);
				// Bubble width in px is the dp60 dimension plus 6 px per unit of playtimes;
				// playtimes 10 gives dp60 plus 60, and the label then reads 10''.
				soundLayout.getLayoutParams().width  =(int)getResources().getDimension(R.dimen.dp60)+taskData.getPlaytimes()*6;
				playSoundTime.setText(taskData.getPlaytimes()+"\'\'");
			}
        }
    }

    public String getStudyTaskId(){
        // Concatenating with an empty string turns the id into text; taskData must already be set.
        return taskData.getTaskId()+"";
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bt_feed_back:
                // Marks the task as changed before handing it to TaskPublishHelper to publish
                // again.
                taskData.setChange(true);
                TaskPublishHelper helper = new TaskPublishHelper(this);
                helper.publishTask(taskData);
                break;
            case R.id.tv_vedio_message:
                copyMessage();
                break;
				
			case R.id.has_sound_file:{
				if(audioPlayer!=null){
					// For the same clip, the player's state code picks the action: 0 plays, 1
					// resets, 2 pauses and 3 resumes. Any other code does nothing.
					if(audioPlayer.getFilePath().equals(taskData.getTaskAudioDesc())){
						switch(audioPlayer.getState()){
							case 0:{
								audioPlayer.play();
							}
							break;
							case 1:{
								audioPlayer.reset();
							}
							break;
							case 2:{
								audioPlayer.pause();
							}
							break;
							case 3:{
								audioPlayer.resume();
							}
							break;
						}
					}else{
						// For a different clip, the old player is released first, then replaced by
						// a player for this task's audio, which is started.
						audioPlayer.releasePlayer();
						audioPlayer = new SoundPlayer(taskData.getTaskAudioDesc(), new SoundPlayer.StateListener() {
							@Override
							public void onStateChanged(int i) {
								// Maps player states to the icon: 1 shows the loading spinner in
								// place of the icon, 2 swaps in play_void_anim and starts it, and
								// 0 and 3 show the static icon.
								switch(i){
									case 1 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.GONE);
									}
									break;
									case 2 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.GONE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.drawable.play_void_anim);
										// getBackground returns the drawable just set, which must
										// be an AnimationDrawable for the cast and start to work.
										TaskDetailsActivity.this.animDrawable = (AnimationDrawable)playSoundAnim.getBackground();
										TaskDetailsActivity.this.animDrawable.start();
									}
									break;
									case 0 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.GONE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
									}
									break;
									case 3 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.GONE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
									}
									break;
									default:{
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
										}
									}
							}
						});
						audioPlayer.play();
					}
				}else{
					// On the first tap, the player is built with the same state-to-icon mapping as
					// above, except that an unknown state also shows a toast.
					audioPlayer = new SoundPlayer(taskData.getTaskAudioDesc(), new SoundPlayer.StateListener() {
						@Override
						public void onStateChanged(int i) {
							switch(i){
										case 1 :{
											TaskDetailsActivity.this.loadingView.setVisibility(View.VISIBLE);
											TaskDetailsActivity.this.playSoundAnim.setVisibility(View.GONE);
	}
									break;
									case 2 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.GONE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.drawable.play_void_anim);
										TaskDetailsActivity.this.animDrawable = (AnimationDrawable)playSoundAnim.getBackground();
										TaskDetailsActivity.this.animDrawable.start();
									}
									break;
									case 0 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.GONE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
									}
									break;
									case 3 :{
										TaskDetailsActivity.this.loadingView.setVisibility(View.GONE);
										TaskDetailsActivity.this.playSoundAnim.setVisibility(View.VISIBLE);
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
									}
									break;
									default:{
										ToastUtils.showToast("你想知道什么");
										TaskDetailsActivity.this.playSoundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
									}
								}
						}
					});
					// On a play error the player is released and cleared, so the next tap takes
					// this first-tap branch again.
					audioPlayer.setErrorListener(new SoundPlayer.ErrorListener() {
						@Override
						public void onPlayError() {
							TaskDetailsActivity.this.audioPlayer.releasePlayer();
							TaskDetailsActivity.this.audioPlayer = null;
							ToastUtils.showToast("播放出错啦");
                        }});
					audioPlayer.play();
				}
            }
            break;
            case R.id.ll_vedio_detail:
                // Passes the video's title, id and path to the full-screen player. This is
                // reachable only when the card is visible, that is, when the video id is not "0".
                BaseVDBean b = new BaseVDBean();
                b.setTitile(taskData.getVedioTitle());
                b.setVideoId(taskData.getVedioId());
                b.setVideoUrl(taskData.getVedioPath());
                new BaseFullScreenVDActivity.Launcher().launch(this,b);
                break;
            case R.id.tv_back_button:
                // Only the back button falls back to the base class handler; other unlisted ids
                // are ignored.
                super.onViewClick(v);
                break;
        }
    }

	private void copyMessage(){
		// Uses android.content.ClipboardManager, whose setText copies the message as plain text.
		ClipboardManager cmb = (ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(messageText.getText());
        ToastUtils.showToast("已复制");
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and frees playback, and clearing the field makes the next tap
        // create a new player.
        if(audioPlayer!=null){
            audioPlayer.releasePlayer();
            audioPlayer = null;
        }
    }
}
