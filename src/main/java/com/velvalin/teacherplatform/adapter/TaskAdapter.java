/*
 * Renders a teacher's task timeline in a RecyclerView, one row per TaskDetailsBean. A row shows
 * its month and day only when its date differs from the row above. Each row shows either a text
 * message or a voice clip, an optional video block, and a completion count. Taps open the task
 * details, play the video full screen, or drive the voice clip. One SoundPlayer is shared by all
 * rows, and its file path decides which row mirrors its state. The player's callbacks reach a row
 * only while isBoundTo confirms the holder still shows that task. The add, insert, replace and
 * remove methods edit the shared task list and notify the view.
 */
package com.velvalin.teacherplatform.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.activity.BaseFullScreenVDActivity;
import com.velvalin.teacherplatform.activity.TaskDetailsActivity;
import com.velvalin.teacherplatform.model.BaseVDBean;
import com.velvalin.teacherplatform.model.TaskDetailsBean;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.DateUtils;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.voideMessageDemo.SoundPlayer;
import com.lidroid.xutils.BitmapUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BitmapUtils bitmapUtils;
    private Context context;
    private ArrayList<TaskDetailsBean> tasks;
    private ArrayList<String> pendingUrls = new ArrayList();
    private View headerView;
    private View footerView;
    private String lastDate;
    /**
     * Holds the animation most recently started by showAudioState for the playing row.
     */
    private AnimationDrawable animationDrawable;

    /**
     * getItemViewType returns ITEM_TYPE_CONTENT for every position, so the check in
     * onBindViewHolder passes for every row, and adapter positions index tasks directly.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_FOOTER = 2;
    /**
     * Null until the first voice tap or setAudioPlayer. At most one player is held, and its file
     * path is compared with each row's audio path.
     */
    private SoundPlayer audioPlayer = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SoundPlayer getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * Replaces the shared player; rows pick up the change at their next bind or tap.
     */
    public void setAudioPlayer(SoundPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    /**
     * The list is kept by reference, so every mutation method below also changes the caller's
     * list.
     */
    public TaskAdapter(Context context, ArrayList<TaskDetailsBean> tasks) {
        this.context = context;
        this.tasks = tasks;
        //初始化图片加载器
        this.bitmapUtils = BitmapHelper.createBitmapConfig(this.context);
    }

    /**
     * viewType is ignored, so every row uses item_task.
     */
    public TaskViewHolder createHolder(ViewGroup parent, int viewType) {
        //将布局变成View对象，方便之后传进ViewHolder里
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        // The row is inflated against the RecyclerView without being attached, so the root's
        // layout params from the XML take effect.
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == ITEM_TYPE_CONTENT && viewHolder instanceof TaskViewHolder) {
            final TaskViewHolder holder = (TaskViewHolder) viewHolder;
            // No header offset is applied: position 0 is the first task.
            final TaskDetailsBean task = tasks.get(position);
            // 如果是第一条的话，就要显示日期，否则看上一条是否与其日期相同，同则隐藏
            if (position == 0) {
                // The first row always shows its month and day, since there is no earlier row to
                // compare with.
                String month = DateUtils.formatMonthFromMillis(task.getTime());
                String day = DateUtils.formatDayFromMillis(task.getTime());
                holder.monthText.setText(!StringUtils.isNotEmptyOrNull(month) ? "" : month);
                holder.dayText.setText(!StringUtils.isNotEmptyOrNull(day) ? "" : day);
                holder.monthText.setVisibility(View.VISIBLE);
                holder.dayText.setVisibility(View.VISIBLE);
            } else if (position <= tasks.size()) {
                // 否则看上一条是否与自己日期一致，若一致则不显示，不一致则显示
                String date1 = DateUtils.formatDateFromMillis(tasks.get(position).getTime());
                // Same-day neighbours format to equal strings, so only the first task of a day
                // shows the date. INVISIBLE keeps the date column's space so rows stay aligned,
                // and both branches set visibility because holders are recycled.
                String date2 = DateUtils.formatDateFromMillis(tasks.get(position - 1).getTime());

                if (date1.equals(date2)) {
                    holder.monthText.setVisibility(View.INVISIBLE);
                    holder.dayText.setVisibility(View.INVISIBLE);
                } else {
                    lastDate = task.getTime();
                    String month = DateUtils.formatMonthFromMillis(task.getTime());
                    String day = DateUtils.formatDayFromMillis(task.getTime());
                    holder.monthText.setText(!StringUtils.isNotEmptyOrNull(month) ? "" : month);
                    holder.dayText.setText(!StringUtils.isNotEmptyOrNull(day) ? "" : day);
                    holder.monthText.setVisibility(View.VISIBLE);
                    holder.dayText.setVisibility(View.VISIBLE);
                }
            }

            // 如果是文字的话显示文字内容，隐藏语音布局
            if (task.getTaskDescType() == 0) {
                // Type 0 is a text task; a type other than 0 or 1 leaves both views' visibility as
                // the recycled holder had it.
                holder.messageText.setText(!StringUtils.isNotEmptyOrNull(task.getMessage()) ? "" : task.getMessage());
                holder.messageText.setVisibility(View.VISIBLE);
                holder.soundLayout.setVisibility(View.GONE);
                // 否则隐藏文字部分显示语音布局
            } else if (task.getTaskDescType() == 1) {
                // Type 1 is a voice task: the message is hidden and the voice bubble shown.
                holder.messageText.setVisibility(View.GONE);
                holder.soundLayout.setVisibility(View.VISIBLE);
                // The bubble grows by 6 px per unit of playtimes over the R.dimen.dp60 size in
                // pixels; if that size is 180 px, a playtimes of 10 gives 240 px.
                holder.soundLayout.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.dp60) + task.getPlaytimes() * 6;
                // A playtimes of 12 shows as 12''.
                holder.soundTimeText.setText(task.getPlaytimes() + "''");

                // Only the row whose audio path matches the shared player mirrors its state. Other
                // rows reset to the static icon, so a recycled holder does not keep a spinner or
                // animation.
                if (this.audioPlayer != null && this.audioPlayer.getFilePath().equals(task.getTaskAudioDesc())) {
                    showAudioState(holder, audioPlayer.getState());
                } else {
                    holder.soundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                    holder.loadingIndicator.setVisibility(View.GONE);
                    holder.soundAnim.setVisibility(View.VISIBLE);
                }

            }
            // An empty or null time shows nothing; otherwise the millisecond value is formatted as
            // a time of day.
            holder.timeText.setText(!StringUtils.isNotEmptyOrNull(task.getTime()) ? "" : DateUtils.formatTimeFromMillis(task.getTime()));
            // A video id of "0" marks a task without a video, and the detail block is hidden; the
            // id must be non-null for equals to be called.
            if (!task.getVedioId().equals("0")) {
                holder.titleText.setText(!StringUtils.isNotEmptyOrNull(task.getVedioTitle()) ? "" : task.getVedioTitle());

                bitmapUtils.display(holder.videoPic, task.getImgUrl());
                holder.detailLayout.setVisibility(View.VISIBLE);
            } else {
                holder.detailLayout.setVisibility(View.GONE);
            }
            // The count reads "done/total", e.g. 3 of 10 people gives "完成度： 3/10".
            holder.successCountText.setText("完成度： " + task.getSucessPeople() + "/" + task.getAllPeople());

            //加载图片
            bitmapUtils.display(holder.videoPic, StringUtils.toAbsoluteUrl(task.getImgUrl()), BitmapHelper.createBitmapUtils(this.context, R.mipmap.main_task_default_3x));

            /**事件监听*/
            // 当任务点击后的处理
            holder.taskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){

                    // Opens the details screen with the whole task under the "data" key.
                    Intent intent = new Intent(context, TaskDetailsActivity.class);
                    intent.putExtra("data", task);
                    context.startActivity(intent);
                }
            });

            // 视频点击监听
            holder.videoPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the task's video title, path, id and image URL into a BaseVDBean and
                    // passes it to the full-screen launcher; String.valueOf turns a null image URL
                    // into "null".
                    BaseVDBean vdBean = new BaseVDBean();
                    vdBean.setTitile(task.getVedioTitle());
                    vdBean.setVideoUrl(task.getVedioPath());
                    vdBean.setVideoId(String.valueOf( task.getVedioId()));
                    vdBean.setImgUrl(String.valueOf( task.getImgUrl()));
                    BaseFullScreenVDActivity.Launcher launcher  = new BaseFullScreenVDActivity.Launcher();
                    launcher.launch(context, vdBean);
                }
            });

            // 音频播放监听
            holder.soundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap either steers the current player or builds a new one for this row.
                    if (audioPlayer != null) {

                        if (audioPlayer.getFilePath().equals(task.getTaskAudioDesc())) {
                            // The player's current state decides the action: 0 plays, 1 resets, 2
                            // pauses and 3 resumes; any other state does nothing.
                            switch (audioPlayer.getState()) {
                                case 0:
                                    audioPlayer.play();
                                    break;
                                case 1:
                                    audioPlayer.reset();
                                    break;
                                case 2:
                                    audioPlayer.pause();
                                    break;
                                case 3:
                                    audioPlayer.resume();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A tap on a different clip releases the old player before the new one
                            // starts, so at most one clip plays through this adapter.
                            audioPlayer.releasePlayer();
                            audioPlayer = newAudioPlayer(holder, task);
                            audioPlayer.play();
                        }
                    } else {
                        // First voice tap since the adapter had no player: create one for this
                        // clip and start it.
                        audioPlayer = newAudioPlayer(holder, task);
                        audioPlayer.play();
                    }
                }
            });
        }
    }

    public void addHeaderView(RecyclerView v) {
        // The header is inflated with the RecyclerView as parent for layout params. It is stored
        // for getHeaderView and for the identity check in TaskViewHolder, and every row is then
        // redrawn.
        this.headerView = LayoutInflater.from(context).inflate(R.layout.task_view_header, v, false);
        notifyDataSetChanged();
    }

    public void addFooterView(RecyclerView v) {
        // Same as addHeaderView, but for the footer, inflated from R.layout.view_item.
        this.footerView = LayoutInflater.from(this.context).inflate(R.layout.view_item, v, false);
        notifyDataSetChanged();
    }

    /** Shows a player state on the row: 0 and 3 the static icon, 1 the spinner, 2 the animation. */
    private void showAudioState(TaskViewHolder holder, int state) {
        switch (state) {
            case 0:
                holder.soundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                holder.loadingIndicator.setVisibility(View.GONE);
                holder.soundAnim.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.loadingIndicator.setVisibility(View.VISIBLE);
                holder.soundAnim.setVisibility(View.GONE);
                break;
            case 2:
                holder.loadingIndicator.setVisibility(View.GONE);
                holder.soundAnim.setVisibility(View.VISIBLE);
                holder.soundAnim.setBackgroundResource(R.drawable.play_void_anim);
                // This cast holds because R.drawable.play_void_anim, just set as the background,
                // yields an AnimationDrawable.
                animationDrawable = (AnimationDrawable)holder.soundAnim.getBackground();
                animationDrawable.start();
                break;
            case 3:
                holder.soundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                holder.loadingIndicator.setVisibility(View.GONE);
                holder.soundAnim.setVisibility(View.VISIBLE);
                break;
            // Unknown states only restore the static icon and leave the spinner and icon
            // visibility untouched.
            default:
                holder.soundAnim.setBackgroundResource(R.mipmap.play_void_high_3x);
                break;
        }
    }

    /**
     * A player for this task's audio. Its listener updates this holder's icon and spinner using the
     * same state codes as the bind, while the holder still shows this task.
     */
    private SoundPlayer newAudioPlayer(final TaskViewHolder holder, final TaskDetailsBean task) {
        // The player is tied to this task's audio path, which later binds and taps compare
        // against.
        SoundPlayer player = new SoundPlayer(task.getTaskAudioDesc(), new SoundPlayer.StateListener() {
            @Override
            public void onStateChanged(int newState) {
                // If the holder has since scrolled away and been rebound to a task with another
                // clip, the callback is dropped, so another row's icon is not changed.
                if (!isBoundTo(holder, task)) {
                    return;
                }
                showAudioState(holder, newState);
            }
        });
        player.setErrorListener(new SoundPlayer.ErrorListener() {
            @Override
            public void onPlayError() {
                // Acts on the adapter's field, not the local player; clearing the field makes the
                // next tap build a fresh player.
                audioPlayer.releasePlayer();
                audioPlayer = null;
                ToastUtils.showToast("播放出错啦");
                LogUtils.log("uplayer error  = " + task.getTaskAudioDesc());
            }
        });
        return player;
    }

    private boolean isBoundTo(RecyclerView.ViewHolder holder, TaskDetailsBean task) {
        // getAdapterPosition gives NO_POSITION for a holder removed or awaiting layout, which
        // counts as not bound.
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < tasks.size()
                && task.getTaskAudioDesc().equals(tasks.get(pos).getTaskAudioDesc());
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public View getFooterView() {
        return this.footerView;
    }

    /**
     * The incoming list is used as scratch space: with argument [n1, n2] and current [o1], the
     * argument becomes [n1, n2, o1]. The adapter's own list is then emptied and refilled with that
     * order.
     */
    public void prependTasks(ArrayList<TaskDetailsBean> tasks) {
        tasks.addAll(this.tasks);
        this.tasks.removeAll(this.tasks);
        this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }

    public void insertTask(TaskDetailsBean t, int index) {
        // Index may range from 0 to size; the insert animation covers only that row.
        tasks.add(index, t);
        notifyItemInserted(index);
    }

    public void replaceTasks(ArrayList<TaskDetailsBean> tasks) {
        // Clears and refills the same list object instead of reassigning it, so outside references
        // to that list see the new contents.
        this.tasks.clear();
        this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }

    public void appendTasks(ArrayList<TaskDetailsBean> task) {
        tasks.addAll(task);
        notifyDataSetChanged();
    }

    public void removeTask(TaskDetailsBean task) {
        // Lookup uses equals, and the task must be in the list, since remove is called with
        // whatever index indexOf returns.
        int index = tasks.indexOf(task);
        tasks.remove(index);
        notifyItemRemoved(index);
    }

    public void removeTaskAt(int position) {
        // Position must be a valid list index; only that row is animated out.
        tasks.remove(position);
        notifyItemRemoved(position);
    }

    public void clearTasks() {
        tasks.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only tasks are counted; the header and footer views add no rows.
        return tasks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_CONTENT;
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private ImageView videoPic;
        public LinearLayout taskLayout;
        public LinearLayout detailLayout;
        public TextView monthText;
        public TextView dayText;
        public TextView titleText;
        public TextView successCountText;
        public TextView messageText;
        public TextView timeText;
        private RelativeLayout soundLayout;
        private TextView soundTimeText;
        private ImageView soundAnim;
        private AVLoadingIndicatorView loadingIndicator;

        public TaskViewHolder(View v) {
            super(v);
            // A holder built around the stored header or footer view leaves every child field
            // null.
            if (v == headerView || v == footerView) {
                return;
            } else {
                videoPic = (ImageView) v.findViewById(R.id.iv_video_pic);
                taskLayout = (LinearLayout) v.findViewById(R.id.ll_task_item);
                detailLayout = (LinearLayout) v.findViewById(R.id.ll_task_detail);
                monthText = (TextView) v.findViewById(R.id.tv_task_month);
                dayText = (TextView) v.findViewById(R.id.tv_task_day);
                titleText = (TextView) v.findViewById(R.id.tv_task_title);
                successCountText = (TextView) v.findViewById(R.id.tv_task_sucess_count);
                messageText = (TextView) v.findViewById(R.id.tv_task_message);
                timeText = (TextView) v.findViewById(R.id.tv_task_time);
                soundLayout = (RelativeLayout) v.findViewById(R.id.has_sound_file);
                soundTimeText = (TextView) v.findViewById(R.id.play_sound_time);
                soundAnim = (ImageView) v.findViewById(R.id.play_sound_anim);
                loadingIndicator = (AVLoadingIndicatorView)v.findViewById(R.id.wait_to_play_avloadingIndicatorView);
            }
        }
    }
}
