/*
 * Robolectric tests of the teaching screens: the task list and voice notes, publishing text and
 * voice tasks, task details and student chats, class management, the Me tab and the message
 * centre. Most tests sign in, then use openTab, openTasks, openPublish, openTaskDetails or
 * openClasses to reach their screen with its data loaded. openTab stores the main activity in a
 * field that the later steps read. waitFor polls while also advancing the looper clock, so delayed
 * loads and server answers both complete. The text and row helpers flatten visible text, so a test
 * can find a list row by what it shows.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.CreateClassAccountActivity;
import com.velvalin.teacherplatform.activity.CreateClassesActivity;
import com.velvalin.teacherplatform.activity.HomeworkDetailSessionActivity;
import com.velvalin.teacherplatform.activity.MainActivity;
import com.velvalin.teacherplatform.activity.MessageCenterActivity;
import com.velvalin.teacherplatform.activity.MessageDetailActivity;
import com.velvalin.teacherplatform.activity.MyClassesActivity;
import com.velvalin.teacherplatform.activity.TaskDetailsActivity;
import com.velvalin.teacherplatform.activity.TaskPublishActivity;
import com.velvalin.teacherplatform.activity.TaskSessionActivity;
import com.velvalin.teacherplatform.adapter.TaskAdapter;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.util.MessageStore;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.voideMessageDemo.SoundPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Teaching jobs: tasks, their students and messages, classes, comment and order messages, the Me tab. */
@Config(qualifiers = "h1600dp") // a tall screen, so that the lists lay out every row
public class TeachingJobsTest extends ServerTestBase {

    /**
     * Set only by openTab; steps that read main need openTab, directly or through openTasks,
     * openPublish or openTaskDetails, to have run first.
     */
    private MainActivity main;

    // ---------------------------------------------------------------- my tasks, a voice note

    @Test
    public void myTasksListWithCountsAndAVoiceNotePlaysAndPauses() throws Exception {
        RecyclerView tasks = openTasks();
        assertTrue(text(tasks).contains("看完视频，完成课本第5页练习"));
        // A row's width equals the list's, so rows fill the list across.
        assertEquals(tasks.getWidth(), row(tasks, "看完视频").getWidth());
        // The row of this task shows its completion count of 1/3.
        assertTrue(text(row(tasks, "看完视频")).contains("完成度： 1/3"));

        String audio = "http://cm.teachsite.example/upload/task/402.aac";
        decoderReads(audio, 12000);
        // The voice task is found by its 1/1 count, not by a description.
        View voiceTask = row(tasks, "完成度： 1/1");
        // The row shows the note's length in seconds; 12000 given above appears as 12''.
        assertTrue(text(voiceTask).contains("12''"));
        View voiceNote = voiceTask.findViewById(R.id.has_sound_file);
        voiceNote.performClick();
        // The adapter owns one player for all rows, so the same instance shows both play and
        // pause.
        SoundPlayer player = ((TaskAdapter) tasks.getAdapter()).getAudioPlayer();
        // Playing starts only after the player prepares, so the test polls for the state.
        waitFor(() -> player.getState() == SoundPlayer.STATE_PLAYING);
        assertEquals(audio, player.getFilePath());
        // A second click on the same note pauses instead of starting over.
        voiceNote.performClick();
        assertEquals(SoundPlayer.STATE_PAUSED, player.getState());
    }

    // ---------------------------------------------------------------- publish a task

    @Test
    public void publishATextTaskToAWholeClass() throws Exception {
        TaskPublishActivity publish = openPublish();
        ExpandableListView classes = publish.findViewById(R.id.expandableListView);
        ((EditText) publish.findViewById(R.id.et_input_message)).setText("预习第二节，写出三个例子");
        // Ticking the first group's checkbox chooses the whole class.
        classes.getChildAt(0).findViewById(R.id.chbGroup).performClick();
        publish.findViewById(R.id.tv_bt_feed_back).performClick();
        waitFor(publish::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        RecyclerView tasks = main.findViewById(R.id.rv_task);
        // The task list in main reloads after publishing, so the new task appears after a wait.
        waitFor(() -> text(tasks).contains("预习第二节，写出三个例子"));
        // A new task has 0 done out of one or more students.
        assertTrue(text(row(tasks, "预习第二节")).matches(".*完成度： 0/[1-9].*"));
    }

    @Test
    public void publishAVoiceTaskRecordedUpToTheLimitToOneStudent() throws Exception {
        TaskPublishActivity publish = openPublish();
        // task_type switches the form to voice mode, which shows the recorder.
        publish.findViewById(R.id.task_type).performClick();
        assertEquals(View.VISIBLE, publish.findViewById(R.id.recorder_layout).getVisibility());

        // ACTION_DOWN starts recording; no ACTION_UP is sent, so the recording ends only when the
        // limit is reached.
        publish.findViewById(R.id.record_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The recording's 98th second, instead of waiting for it: the timer counts on from there.
        java.lang.reflect.Field clock = TaskPublishActivity.class.getDeclaredField("recordSeconds");
        // recordSeconds is private, so it is set by reflection, and the screen's timer counts on
        // from 98.
        clock.setAccessible(true);
        clock.setInt(publish, 98);
        TextView remind = publish.findViewById(R.id.record_remind);
        // Near the end, the hint counts down the seconds left.
        waitFor(() -> remind.getText().toString().equals("录音还剩1秒"));
        View bubble = publish.findViewById(R.id.has_sound_file);
        // When recording stops at the limit, the playback bubble appears and the hint goes back to
        // its idle text.
        waitFor(() -> bubble.getVisibility() == View.VISIBLE);
        assertEquals("按下录音", remind.getText().toString());
        String seconds = ((TextView) publish.findViewById(R.id.play_local_sound_time)).getText().toString();
        // The length label is whole seconds followed by two apostrophes.
        assertTrue(seconds.matches("\\d+''"));

        // What the device's encoder would have written; the shadow recorder writes nothing.
        File sound = new File(Environment.getExternalStorageDirectory(), "soundMessage.aac");
        // The shadow recorder writes no file, so the test writes these bytes itself to make the
        // file exist.
        Files.write(sound.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', '3', 'g', 'p', '4'});
        // Registering 2000 ms for this path lets the shadow MediaPlayer prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        bubble.performClick();
        View anim = publish.findViewById(R.id.play_sound_anim);
        // While playing, the bubble's animation view holds a running AnimationDrawable.
        waitFor(() -> anim.getBackground() instanceof AnimationDrawable && ((AnimationDrawable) anim.getBackground()).isRunning());
        bubble.performClick();
        // A second click stops playback and replaces the animation background.
        assertFalse(anim.getBackground() instanceof AnimationDrawable);

        ExpandableListView classes = publish.findViewById(R.id.expandableListView);
        classes.expandGroup(0);
        // Expanding the first class adds its students as children, so more than one child appears.
        waitFor(() -> classes.getChildCount() > 1);
        // Child view 1 is the first student below group 0; ticking it sends the task to one
        // student only.
        classes.getChildAt(1).findViewById(R.id.chbChild).performClick();
        publish.findViewById(R.id.tv_bt_feed_back).performClick();
        waitFor(publish::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The local recording is deleted once the task is published.
        assertFalse(sound.exists());
        RecyclerView tasks = main.findViewById(R.id.rv_task);
        waitFor(() -> text(tasks).contains("完成度： 0/1"));
        // The new task's row shows the same length label as the recorder did.
        assertTrue(text(row(tasks, "完成度： 0/1")).contains(seconds));
    }

    @Test
    public void publishChecksDescriptionLengthRecordingAndChoice() throws Exception {
        TaskPublishActivity publish = openPublish();
        EditText input = publish.findViewById(R.id.et_input_message);
        View send = publish.findViewById(R.id.tv_bt_feed_back);
        // With an empty description the first check shows a dialog, not a toast.
        send.performClick();
        assertEquals("您还没有进行任务描述，现在不能发布任务哦~", dialogText(R.id.tv_dialog_content));
        // new char[501] holds 501 '\0' chars; replace turns each into the same character, one more
        // than the 500 limit.
        input.setText(new String(new char[501]).replace('\0', '练'));
        send.performClick();
        assertEquals("输入内容不能超过500个字符", ShadowToast.getTextOfLatestToast());
        input.setText("完成练习");
        send.performClick();
        // A valid description reaches the class check.
        assertEquals("您还没有选择班级，现在不能发布任务哦~", dialogText(R.id.tv_dialog_content));
        publish.findViewById(R.id.task_type).performClick();
        send.performClick();
        // In voice mode the missing recording is reported even though no class is chosen yet, so
        // that check comes first.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }

    // ---------------------------------------------------------------- who finished; one student's chat

    @Test
    public void taskDetailsSplitTheStudentsByCompletion() throws Exception {
        TaskDetailsActivity details = openTaskDetails();
        // The undone tab title carries its count of 2.
        assertEquals("未完成任务(2)", ((TextView) details.findViewById(R.id.srb_month_rank)).getText().toString());
        View pages = details.findViewById(R.id.vp_message_content);
        // Both undone students appear in the pager once it loads.
        waitFor(() -> text(pages).contains("陈静") && text(pages).contains("周杰"));
    }

    @Test
    public void chatWithAStudentAndPraiseHer() throws Exception {
        TaskDetailsActivity details = openTaskDetails();
        row(details.findViewById(R.id.vp_message_content), "刘洋").performClick();
        // Clicking a student's row starts the chat screen, built here from the intent the details
        // screen started.
        HomeworkDetailSessionActivity chat = open(shadowOf(details).getNextStartedActivity(), HomeworkDetailSessionActivity.class);
        View messages = chat.findViewById(R.id.rv_message);
        waitFor(() -> text(messages).contains("很好，继续加油"));
        assertTrue(text(messages).contains("老师，我做完练习了"));
        // The bubble's message view has laid out with a nonzero width.
        assertTrue(row(messages, "老师，我做完练习了").findViewById(R.id.tv_message).getWidth() > 0);
        TextView replies = chat.findViewById(R.id.tv_message), notes = chat.findViewById(R.id.tv_reply);
        // The reply count is kept so the test can show that the teacher's own message leaves it
        // unchanged.
        String repliesBefore = replies.getText().toString();

        ((EditText) chat.findViewById(R.id.et_message)).setText("周末再复习一遍");
        chat.findViewById(R.id.tv_send).performClick();
        // Both the toast and the new message in the list must appear; either can come first.
        waitFor(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()) && text(chat.findViewById(R.id.rv_message)).contains("周末再复习一遍"));
        // the teacher's own message counts among her notes, not the student's replies
        assertEquals("留言 2", notes.getText().toString());
        assertEquals(repliesBefore, replies.getText().toString());
        TextView call = chat.findViewById(R.id.tv_call);
        assertEquals("点赞", call.getText().toString());
        call.performClick();
        // The label changes only after the server confirms the praise.
        waitFor(() -> "已点赞".equals(call.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // the completed tab reloads from the server after each
        waitFor(() -> text(row(details.findViewById(R.id.vp_message_content), "刘洋")).matches(".*已点赞.*留言（2\\).*"));
    }

    // ---------------------------------------------------------------- the task-session panel

    @Test
    public void sessionPanelSendsAQuickMessage() throws Exception {
        signIn();
        // taskId is passed as a String extra.
        TaskSessionActivity session = open(new Intent().putExtra("taskId", "401"), TaskSessionActivity.class);
        View pages = session.findViewById(R.id.vp_message_content);
        waitFor(() -> text(pages).contains("陈静"));
        row(pages, "陈静").performClick();
        // the page's own panel, beside the pager (the tabs' layout has views of the same ids)
        ViewGroup page = (ViewGroup) pages.getParent().getParent();
        // The panel is the sibling right after the pager's container, so the views with the same
        // ids inside the tabs are not picked.
        View panel = page.getChildAt(page.indexOfChild((View) pages.getParent()) + 1);
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((EditText) panel.findViewById(R.id.et_message)).setText("记得交作业");
        panel.findViewById(R.id.tv_send).performClick();
        // The panel hides as soon as send is clicked, before the server answers.
        assertEquals(View.GONE, panel.getVisibility());
        waitFor(() -> "留言成功".equals(ShadowToast.getTextOfLatestToast()));
        // The student's row shows one message once the list reloads.
        waitFor(() -> text(row(pages, "陈静")).contains("留言（1)"));
    }

    // ---------------------------------------------------------------- classes

    @Test
    public void renameAndDeleteAClass() throws Exception {
        signIn();
        MyClassesActivity classes = openClasses();
        View list = classes.findViewById(R.id.lv_classes);
        // Edit mode adds modify and delete controls to each row.
        classes.findViewById(R.id.edit_text).performClick();
        ShadowLooper.idleMainLooper();
        View modify = row(list, "七年级(2)班").findViewById(R.id.tv_modify);
        // The controls get their height only after layout, so the test waits for it.
        waitFor(() -> modify.getHeight() > 0);
        // 56 dp in pixels: 56 × density, rounded; at density 1 that is 56.
        assertEquals(Math.round(56 * modify.getResources().getDisplayMetrics().density), modify.getHeight());
        modify.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_content)).setText("七年级(3)班");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> text(list).contains("七年级(3)班"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        row(list, "七年级(3)班").findViewById(R.id.tv_delete).performClick();
        // Deleting a class that still has students first asks for confirmation.
        assertEquals("该班级中还有学生，确定要删除吗？", dialogText(R.id.tv_dialog_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After deletion the list reloads: the other class is back and the renamed one is gone.
        waitFor(() -> text(list).contains("七年级(1)班") && !text(list).contains("七年级(3)班"));
    }

    @Test
    public void createAClassAndGetItsCode() throws Exception {
        signIn();
        MyClassesActivity classes = openClasses();
        // iv_pic opens the create-class screen.
        classes.findViewById(R.id.iv_pic).performClick();
        CreateClassesActivity create = open(shadowOf(classes).getNextStartedActivity(), CreateClassesActivity.class);
        ((EditText) create.findViewById(R.id.et_class_name)).setText("八年级(1)班");
        create.findViewById(R.id.btn_create_classes).performClick();
        waitFor(create::isFinishing);

        // Creating a class sets this preference flag to true.
        assertTrue(PreferenceUtils.getBoolean("TeacherHasClass1001", false));
        CreateClassAccountActivity account = open(shadowOf(create).getNextStartedActivity(), CreateClassAccountActivity.class);
        // The class code is TC followed by four digits.
        assertTrue(((TextView) account.findViewById(R.id.iv_only_code)).getText().toString().matches("TC\\d{4}"));
        waitFor(() -> shows(account.findViewById(R.id.iv_qrcode), 200)); // the class code's QR code
        // The class list behind reloads and shows the new class.
        waitFor(() -> text(classes.findViewById(R.id.lv_classes)).contains("八年级(1)班"));
    }

    @Test
    public void noteAndRemoveAClassMember() throws Exception {
        signIn();
        MyClassesActivity classes = openClasses();
        row(classes.findViewById(R.id.lv_classes), "七年级(1)班").findViewById(R.id.ll_class_list).performClick();
        Intent open = shadowOf(classes).getNextStartedActivity();
        // The intent is kept, so the same member list can be opened again later.
        CreateClassAccountActivity account = open(open, CreateClassAccountActivity.class);
        View members = account.findViewById(R.id.lv_classes_accounts);
        waitFor(() -> text(members).contains("吴凡"));
        // Edit mode shows the note and delete controls on each member row.
        account.findViewById(R.id.tv_edit).performClick();
        ShadowLooper.idleMainLooper();
        row(members, "吴凡").findViewById(R.id.tv_notes).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_content)).setText("小凡");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // The list shows the note in place of the member's name.
        waitFor(() -> "添加备注成功".equals(ShadowToast.getTextOfLatestToast()) && text(members).contains("小凡"));

        row(members, "小凡").findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen from the same intent reloads from the server; neither the name nor the note
        // may remain.
        View reloaded = open(open, CreateClassAccountActivity.class).findViewById(R.id.lv_classes_accounts);
        waitFor(() -> text(reloaded).contains("刘洋"));
        assertFalse(text(reloaded).contains("小凡") || text(reloaded).contains("吴凡"));
    }

    @Test
    public void classAndNoteNamesAreChecked() throws Exception {
        signIn();
        // An empty Intent suffices; open sets its target class.
        CreateClassesActivity create = open(new Intent(), CreateClassesActivity.class);
        EditText name = create.findViewById(R.id.et_class_name);
        // Each pair is an input name and the toast the create screen must show for it; none may
        // create a class.
        for (String[] c : new String[][]{{"", "班级名称不能为空！"}, {"一二三四五六七八九十一", "班级名称长度为1-20个字"},
                {"七年级*1班", "班级名称长度为1-20个字，特殊字符只能为-和()"}}) {
            name.setText(c[0]);
            create.findViewById(R.id.btn_create_classes).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // No rejected name finished the screen.
        assertFalse(create.isFinishing());

        MyClassesActivity classes = openClasses();
        classes.findViewById(R.id.edit_text).performClick();
        ShadowLooper.idleMainLooper();
        // The rename dialog has its own wording and one more case: the unchanged name is refused.
        for (String[] c : new String[][]{{"", "班级名称不能为空"}, {"一二三四五六七八九十一", "班级名称长度为1-20个字符"},
                {"七年级*1班", "班级名称长度为1-20个字符，特殊字符只能为-和()"}, {"七年级(1)班", "班级名称相同，无需修改"}}) {
            // The modify control is clicked anew for each case, so each case uses a fresh dialog.
            row(classes.findViewById(R.id.lv_classes), "七年级(1)班").findViewById(R.id.tv_modify).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_content)).setText(c[0]);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }

        // The edit control is clicked again before the class row is clicked, so the row's click
        // opens the class.
        classes.findViewById(R.id.edit_text).performClick();
        ShadowLooper.idleMainLooper();
        row(classes.findViewById(R.id.lv_classes), "七年级(1)班").findViewById(R.id.ll_class_list).performClick();
        CreateClassAccountActivity account = open(shadowOf(classes).getNextStartedActivity(), CreateClassAccountActivity.class);
        View members = account.findViewById(R.id.lv_classes_accounts);
        waitFor(() -> text(members).contains("刘洋"));
        account.findViewById(R.id.tv_edit).performClick();
        ShadowLooper.idleMainLooper();
        // The note checks: a blank, the current name and a long one; the last expected message
        // ends with a newline.
        for (String[] c : new String[][]{{" ", "备注名称不能为空"}, {"刘洋", "备注名称相同"}, {"一二三四五六七八九十一", "备注名长度为1-20个字符\n"}}) {
            row(members, "刘洋").findViewById(R.id.tv_notes).performClick();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_content)).setText(c[0]);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    // ---------------------------------------------------------------- the Me tab and messages

    @Test
    public void meTabShowsMyHeaderAndTheActivityDot() throws Exception {
        // Tab 3 is the Me tab.
        View me = openTab(3);
        assertEquals("王晓梅", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("实验中学", ((TextView) me.findViewById(R.id.tv_school)).getText().toString());
        // The activity dot is shown only after its data arrives.
        waitFor(() -> me.findViewById(R.id.dot_red_activity_center).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.ll_my_classes).performClick();
        // The click starts the class list directly from main.
        assertEquals(MyClassesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageCentreListsAndStoresCommentsAndOrders() throws Exception {
        // The Me tab's info-centre row starts the message centre.
        openTab(3).findViewById(R.id.ll_info_center).performClick();
        MessageCenterActivity centre = open(shadowOf(main).getNextStartedActivity(), MessageCenterActivity.class);
        // Type 0 is comments and type 1 is orders; the store is polled until both lists have been
        // saved.
        waitFor(() -> stored(0).size() >= 2 && !stored(1).isEmpty());
        View pages = centre.findViewById(R.id.vp_message_content);
        assertTrue(text(pages).contains("例题很实用，希望多出几节"));
        for (MessageBean order : stored(1)) {
            // Each stored order has TYPE_DEFAULT as its seen state.
            assertEquals(MessageCenterActivity.TYPE_DEFAULT, order.getSeeStatus());
        }

        row(pages, "例题很实用").performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        // The detail intent carries the clicked comment.
        assertEquals(702, ((MessageBean) detail.getSerializableExtra("messageBean")).getMsgId());
        for (MessageBean comment : stored(0)) {
            // Only the clicked comment is marked; every other one keeps 0.
            assertEquals(comment.getMsgId() == 702 ? MessageCenterActivity.TYPE_DEFAULT : 0, comment.getSeeStatus());
        }
    }

    @Test
    public void commentDetailShowsTheCommentAndMarksItRead() throws Exception {
        signIn();
        MessageBean comment = new MessageBean();
        // Id 702 is the comment the server returns text for.
        comment.setMsgId(702);
        comment.setUserName("周敏");
        comment.setCreateTime("2016-09-13 19:40:00");
        MessageDetailActivity detail = open(new Intent().putExtra("messageBean", comment), MessageDetailActivity.class);
        // The detail screen loads the comment's text from the server; the bean above carries only
        // its id, name and time.
        waitFor(() -> text(detail.findViewById(android.R.id.content)).contains("例题很实用，希望多出几节"));
        String shown = text(detail.findViewById(android.R.id.content));
        // The author is shown with the no-school text, and the shown text also contains a 4.
        assertTrue(shown.contains("周敏") && shown.contains("暂无学校信息") && shown.contains("4"));

        // Opening the centre again reloads and stores the comments.
        open(new Intent(), MessageCenterActivity.class);
        waitFor(() -> stored(0).size() >= 2);
        for (MessageBean c : stored(0)) {
            // Opening the detail marked only comment 702 with seen state 1.
            assertEquals(c.getMsgId() == 702 ? 1 : 0, c.getSeeStatus());
        }
    }

    // ---------------------------------------------------------------- the ways in

    /** Signs in and opens the main page on a tab (2 任务, 3 我的); returns the tab's view. */
    private View openTab(int tab) throws Exception {
        signIn();
        // Kept in the field, so later steps can read the main screen and its started intents.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(tab);
        // Idling attaches the tab's fragment, so its view exists below.
        ShadowLooper.idleMainLooper();
        // The current tab's fragment is found by its tag; its root view is returned.
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    private RecyclerView openTasks() throws Exception {
        RecyclerView tasks = openTab(2).findViewById(R.id.rv_task);
        // Waiting for a known count proves the list has loaded from the server.
        waitFor(() -> text(tasks).contains("完成度： 1/3"));
        return tasks;
    }

    /** 任务 → 添加: the gate lets the teacher through once the home page has told that she has classes. */
    private TaskPublishActivity openPublish() throws Exception {
        openTasks();
        // The add button lets the teacher through only once this flag is set, so the click waits
        // for it.
        waitFor(() -> PreferenceUtils.getBoolean("TeacherHasClass1001", false));
        main.findViewById(R.id.tv_task_add).performClick();
        TaskPublishActivity publish = open(shadowOf(main).getNextStartedActivity(), TaskPublishActivity.class);
        ExpandableListView classes = publish.findViewById(R.id.expandableListView);
        // The publish screen's class list loads after it opens.
        waitFor(() -> classes.getChildCount() > 0);
        return publish;
    }

    private TaskDetailsActivity openTaskDetails() throws Exception {
        RecyclerView tasks = openTasks();
        row(tasks, "看完视频").findViewById(R.id.ll_task_item).performClick();
        TaskDetailsActivity details = open(shadowOf(main).getNextStartedActivity(), TaskDetailsActivity.class);
        // done and undone are the two tab titles; undone ends with ")" once its count is filled
        // in.
        TextView done = details.findViewById(R.id.srb_total_rank), undone = details.findViewById(R.id.srb_month_rank);
        // All three must hold: both counts shown and the student's row in the pager.
        waitFor(() -> done.getText().toString().equals("完成任务(1)") && undone.getText().toString().endsWith(")")
                && text(details.findViewById(R.id.vp_message_content)).contains("刘洋"));
        return details;
    }

    private MyClassesActivity openClasses() throws Exception {
        MyClassesActivity classes = open(new Intent(), MyClassesActivity.class);
        // The list has loaded once the first class's name appears.
        waitFor(() -> text(classes.findViewById(R.id.lv_classes)).contains("七年级(1)班"));
        return classes;
    }

    // ---------------------------------------------------------------- reading the screen

    /** As runUntil, letting the looper's clock run on too, for the pages' delayed first loads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each poll advances the looper clock 100 ms before checking, so delayed posts run while
        // runUntil waits.
        runUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static <T extends Activity> T open(Intent intent, Class<T> page) {
        // setClass sets the target on the caller's intent, so an empty Intent works and any extras
        // are kept.
        T activity = Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
        // Idling runs what the screen posts while opening, before the caller reads its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The text of every visible TextView under the view, in order. */
    private static String text(View view) {
        // A null or not VISIBLE view gives "" and its children are skipped, so hidden text never
        // matches.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Depth first: a TextView's own text, then its children's in order; a row with a name and
        // a count reads as the name followed by the count.
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The list row (a direct child of a list view) that shows the text. */
    private static View row(View list, String shown) {
        if (list instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) list;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Only a direct child of a RecyclerView or AdapterView counts as a row; other
                // groups are searched deeper, and null means no row shows the text.
                if ((group instanceof RecyclerView || group instanceof android.widget.AdapterView) && text(child).contains(shown)) {
                    return child;
                }
                View inner = row(child, shown);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads from the latest dialog; the view with this id must be a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<MessageBean> stored(int msgType) {
        List<MessageBean> stored = MessageStore.findMessagesByType(RuntimeEnvironment.getApplication(), msgType);
        // A null from the store becomes an empty list, so waitFor's size checks can run before
        // anything is stored.
        return stored == null ? java.util.Collections.<MessageBean>emptyList() : stored;
    }
}
