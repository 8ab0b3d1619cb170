/*
 * Drives the teacher profile and certification screens through Robolectric. Each test signs in
 * through the sign-in screen, opens RegisterMyInfomationActivity and moves on by tapping and
 * building the page started last from its Intent. Pickers, gallery and crop are answered with
 * receiveResult, so no real picker runs. Checks read what the pages keep in PreferenceUtils and
 * the local student database, and what StandInServer holds, through get and bytes, which request
 * URLs directly. The job tests reuse three step methods, and the submit test runs all three before
 * submitting.
 */
package com.velvalin.teacherplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalin.teacherplatform.activity.*;
import com.velvalin.teacherplatform.model.StudentBean;
import com.velvalin.teacherplatform.util.DbOperations;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StorageUtils;
import com.velvalin.teacherplatform.util.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-11: the teacher's profile and certification, through the screens, against the stand-in server. */
public class ProfileJobsTest extends ServerTestBase {

    /**
     * The service root that get puts before each call path.
     */
    private static final String BASE = "http://teacher.teachsite.example/service/teacher-client/";

    // ------------------------------------------------------------------ the jobs

    /** Every part filled in through its editor, then the submit; the server puts the teacher in review. */
    @Test
    public void certificationIsSubmittedAndReadBackInReview() throws Exception {
        // Account 13900139000 is the one being certified; the server calls below use fmid=1002 for
        // it, while 13800138000 is used as the approved account.
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        writeResumeAndAchievement(info);
        addStudent(info);
        fillShowcase(info);

        click(info, R.id.btn_submit);
        // Submitting is asynchronous; status 2 is the in-review state, and the button text changes
        // to 审核中 with it.
        runUntil(() -> PreferenceUtils.getInt("key_type_auth_status", 1) == 2);
        assertTrue(PreferenceUtils.getBoolean("key_user_info_completion", false));
        assertEquals("审核中...", ((TextView) info.findViewById(R.id.btn_submit)).getText().toString());
        // After the submit the locally kept introduction is empty, while the server's personInfo
        // holds the text.
        assertEquals("", PreferenceUtils.getString("key_teacher_introduction", ""));
        JSONObject sent = new JSONObject(get("famous/getPersonInfoAndSuccess.do?fmid=1002"));
        assertEquals("热爱语文教学", sent.getJSONObject("data").getString("personInfo"));
        String students = get("famous/app/getFamousStudents.do?fmid=1002");
        assertTrue(students, students.contains("王小华") && students.contains("upload/famous/"));
        // approvalType=1 lists the showcase pictures; fillShowcase uploaded three work photos.
        assertEquals(3, new JSONObject(get("famous/app/getTeacherResouces.do?approvalType=1"))
                .getJSONObject("data").getJSONArray("pic").length());
    }

    /** The basic information with the pickers; kept locally until the submit. */
    @Test
    public void basicInformationIsPickedAndKeptLocally() throws Exception {
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        click(info, R.id.rl_base_info);
        RegisterUpdateBaseInformationActivity base = next(info, RegisterUpdateBaseInformationActivity.class);
        // The page loads the teacher's base information from the server and sets this flag when
        // done; the checks below read what was loaded.
        runUntil(() -> PreferenceUtils.getBoolean("is_loaded_base_info", false));
        assertEquals("陈思远", text(base, R.id.et_register_real_name));
        assertEquals("广东省天河区广州市", text(base, R.id.tv_location));

        click(base, R.id.rl_location);
        Activity district = next(base, RegisterDistrictActivity.class);
        // Province and city each open a further RegisterDistrictActivity from the current one; the
        // district is the last level and opens nothing, and its choice appears in tv_location.
        for (String name : new String[] {"广东省", "广州市", "越秀区"}) {
            tapRow(district, R.id.lv_sort, name);
            if (!name.equals("越秀区")) {
                district = next(district, RegisterDistrictActivity.class);
            }
        }
        assertEquals("广东省广州市越秀区", text(base, R.id.tv_location));
        click(base, R.id.rl_grade);
        pick(base, "小学");
        click(base, R.id.rl_school);
        // The school page is opened for a result, so its result Intent is handed back to base with
        // receiveResult.
        Intent schoolRequest = shadowOf(base).getNextStartedActivity();
        Activity school = Robolectric.buildActivity(RegisterSchoolActivity.class, schoolRequest).setup().get();
        tapRow(school, R.id.lv_sort, "越秀小学");
        shadowOf(base).receiveResult(schoolRequest, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        click(base, R.id.rl_subject);
        pick(base, "数学");

        // The save keeps the choices locally and finishes the page. The server still has the old
        // school, as the last check shows.
        click(base, R.id.tv_bt_feed_back);
        assertTrue(base.isFinishing());
        assertEquals("越秀小学", PreferenceUtils.getString("user_school", ""));
        assertEquals(204, PreferenceUtils.getInt("schoolId", -1));
        assertEquals(3, PreferenceUtils.getInt("gradeId", -1));
        assertEquals("数学", PreferenceUtils.getString("user_subject", ""));
        assertEquals("M", PreferenceUtils.getString("user_gender", ""));   // as the server has him; never tapped
        assertTrue(get("famous/getFamousBasicInfo.do?fmid=1002").contains("天河第一小学"));
    }

    /** The introduction and the achievements; the back key leaves the choice to the save dialog. */
    @Test
    public void introductionAndAchievementAreSavedAndBackAsksFirst() throws Exception {
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        click(info, R.id.tv_individual_resume);
        RegisterIndividualResumeActivity resume = next(info, RegisterIndividualResumeActivity.class);
        // 301 copies of one character are typed; the field keeps 300, so input stops at 300
        // characters.
        type(resume, R.id.et_individual_resume, new String(new char[301]).replace('\0', '教'));
        assertEquals(300, text(resume, R.id.et_individual_resume).length());
        type(resume, R.id.et_individual_resume, "未保存的简介");
        // The unsaved text makes back open a dialog instead of leaving; its positive button saves
        // and then finishes the editor.
        pressBack(resume);
        assertFalse(resume.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((android.support.v7.app.AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(resume.isFinishing());
        assertEquals("未保存的简介", PreferenceUtils.getString("key_teacher_introduction", ""));
        // The hub shows the saved introduction as soon as the editor is gone.
        assertEquals("未保存的简介", text(info, R.id.tv_resume));

        writeResumeAndAchievement(info);
        assertEquals("全国优秀教师", PreferenceUtils.getString("key_teacher_achievement", ""));
    }

    /** A favourite student with a photo, stored locally; shown, edited and deleted from the list. */
    @Test
    public void favouriteStudentIsAddedEditedAndDeleted() throws Exception {
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        RegisterLocalFavouriteStudentListActivity list = addStudent(info);
        List<StudentBean> saved = DbOperations.getAllStudents(list, false);
        assertEquals(1, saved.size());
        assertEquals("王小华", saved.get(0).getName());
        assertTrue(saved.get(0).getPicPath().startsWith("upload/famous/"));
        // The photo the page wrote to its cache directory must equal, byte for byte, what the
        // media host serves at the student's stored picPath.
        File uploaded = new File(StorageUtils.getCacheDirectory(list), "student_upload_photo.jpg");
        assertArrayEquals(Files.readAllBytes(uploaded.toPath()), bytes("http://www.media-site.example/"
                + saved.get(0).getPicPath()));

        ListView rows = (ListView) list.findViewById(R.id.lv_favourite_student);
        assertEquals(1, rows.getAdapter().getCount());
        // getView with a null convert view builds a fresh row to click; tapping rl_favourite_list
        // opens the show-and-delete page.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_favourite_list).performClick();
        RegisterShowAndDeleteFavouriteStudentActivity show = next(list, RegisterShowAndDeleteFavouriteStudentActivity.class);
        type(show, R.id.et_stu_school, "越秀小学");
        click(show, R.id.tv_bt_feed_back);
        assertTrue(show.isFinishing());
        assertEquals("越秀小学", DbOperations.getAllStudents(list, false).get(0).getSchool());

        // The first show page finished on save, so the row is tapped again to open a new one for
        // the delete.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_favourite_list).performClick();
        show = next(list, RegisterShowAndDeleteFavouriteStudentActivity.class);
        click(show, R.id.tv_delete);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(DbOperations.getAllStudents(list, false).isEmpty());
    }

    /** Three work photos, the VCR and a qualification photo uploaded, then committed with 完成. */
    @Test
    public void showcaseIsUploadedAndCommitted() throws Exception {
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        fillShowcase(info);
        String vcr = PreferenceUtils.getString("key_teacher_vcr", "");
        assertTrue(vcr.endsWith(".mp4"));
        // The VCR path kept after 完成 serves exactly the three bytes that fillShowcase wrote to the
        // picked file.
        assertArrayEquals("VCR".getBytes(StandardCharsets.UTF_8), bytes("http://teacher.teachsite.example/" + vcr));
        assertFalse(PreferenceUtils.getString("key_teacher_identificaton_photo_1", "").isEmpty());
        // The keys fillShowcase waited on are empty again after 完成, while the non-"saved" key of
        // the qualification photo is set.
        assertEquals("", PreferenceUtils.getString("key_teacher_work_saved_photo_1", ""));

        // a gallery video of 51 MB, whose stream does not tell its length ahead, is refused
        click(info, R.id.tv_teacher_presence);
        RegisterUpdateTeacherPreferenceActivity showcase = next(info, RegisterUpdateTeacherPreferenceActivity.class);
        Uri large = Uri.parse("content://media/external/video/media/51");
        // The stream reports no length and yields 51 × 1024 × 1024 = 53,477,376 zero bytes before
        // ending, so the size can only be found by reading; it is above the 50 MB the toast names.
        shadowOf(showcase.getContentResolver()).registerInputStream(large, new InputStream() {
            long left = 51L * 1024 * 1024;

            @Override
            public int read() {
                return left-- > 0 ? 0 : -1;
            }
        });
        click(showcase, R.id.iv_vcr);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo).performClick();
        // The gallery result hands back the registered content URI, whose stream the page reads.
        shadowOf(showcase).receiveResult(shadowOf(showcase).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(large));
        assertEquals("请选择小于50MB的视频文件", ShadowToast.getTextOfLatestToast());
    }

    /** The avatar picked, cropped and uploaded as type 1; the hub shows it and sign-in returns it. */
    @Test
    public void avatarIsUploadedAndBecomesTheTeachersPhoto() throws Exception {
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        click(info, R.id.rl_identification_info);
        RegisterIdentificationInfomaitonActivity id = next(info, RegisterIdentificationInfomaitonActivity.class);
        click(id, R.id.rl_identifi_photo);
        // The avatar goes through the crop, whose result supplies the bitmap that is uploaded.
        choosePicture(id, true);
        runUntil(() -> UserSession.getInstance(id).getUser().getPhotoPath().startsWith("upload/famous/"));
        String photo = UserSession.getInstance(id).getUser().getPhotoPath();
        // Signing in again refreshes the session from the server, so an equal path shows the
        // server kept the upload.
        signIn("13900139000");
        assertEquals(photo, UserSession.getInstance(id).getUser().getPhotoPath());
    }

    /** An approved teacher sees the base information, the showcase and the students read-only. */
    @Test
    public void approvedTeacherSeesProfileReadOnly() throws Exception {
        signIn("13800138000");
        // Status 3 is written after sign-in, so the hub opens the read-only pages and hides the
        // submit button.
        PreferenceUtils.putInt("key_type_auth_status", 3);
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        assertEquals(View.GONE, info.findViewById(R.id.btn_submit).getVisibility());

        click(info, R.id.rl_base_info);
        RegisterShowBaseInformationActivity base = next(info, RegisterShowBaseInformationActivity.class);
        runUntil(() -> !text(base, R.id.et_register_school).isEmpty());
        assertEquals("实验中学", text(base, R.id.et_register_school));
        assertEquals("数学", text(base, R.id.et_register_subject));
        assertFalse(base.findViewById(R.id.et_register_real_name).isEnabled());

        click(info, R.id.tv_teacher_presence);
        RegisterShowTeacherPreferenceActivity showcase = next(info, RegisterShowTeacherPreferenceActivity.class);
        // The showcase loads its pictures asynchronously; the wait covers the last work photo, the
        // qualification photo and the VCR cover.
        runUntil(() -> ((ImageView) showcase.findViewById(R.id.iv_work_photo_3)).getDrawable() != null
                && ((ImageView) showcase.findViewById(R.id.iv_identification_photo_1)).getDrawable() != null
                && shows(showcase.findViewById(R.id.iv_vcr), 4));

        click(info, R.id.tv_favourite_student);
        RegisterNetFavouriteStudentListActivity students = next(info, RegisterNetFavouriteStudentListActivity.class);
        ListView rows = (ListView) students.findViewById(R.id.lv_favourite_student);
        // The server's student list has two entries for this teacher, and the read-only list has
        // no add button.
        runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals(View.GONE, students.findViewById(R.id.btn_add_student).getVisibility());
    }

    // ------------------------------------------------------------------ the checks these screens make

    @Test
    public void inputChecksStopWithTheirMessage() throws Exception {
        signIn("13900139000");
        RegisterMyInfomationActivity info = open(RegisterMyInfomationActivity.class);
        // With nothing filled in, submit stops at the introduction, the first part it checks.
        click(info, R.id.btn_submit);
        assertEquals("您的资料不完整，请填写个人简介！", ShadowToast.getTextOfLatestToast());

        click(info, R.id.tv_individual_resume);
        Activity resume = next(info, RegisterIndividualResumeActivity.class);
        click(resume, R.id.tv_bt_feed_back);
        assertEquals("请填写个人简介", ShadowToast.getTextOfLatestToast());

        click(info, R.id.tv_favourite_student);
        Activity list = next(info, RegisterLocalFavouriteStudentListActivity.class);
        click(list, R.id.btn_add_student);
        Activity add = next(list, RegisterAddFavouriteStudentActivity.class);
        // Each case types a name and a school and expects the toast; the description is never
        // typed, so the last case, with a valid name and school, stops at the description.
        String[][] cases = {{"Tom", "越秀小学", "姓名不正确，2-10个汉字"}, {"王小华", "", "学校不能为空"},
                {"王小华", "School", "学校格式不正确，2-20个汉字"}, {"王小华", "越秀小学", "描述不能为空"}};
        for (String[] c : cases) {
            type(add, R.id.et_stu_name, c[0]);
            type(add, R.id.et_stu_school, c[1]);
            click(add, R.id.tv_bt_feed_back);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(add.isFinishing());

        click(info, R.id.tv_teacher_presence);
        Activity showcase = next(info, RegisterUpdateTeacherPreferenceActivity.class);
        click(showcase, R.id.tv_bt_feed_back);
        assertEquals("必须上传三张工作照！", ShadowToast.getTextOfLatestToast());

        click(info, R.id.rl_base_info);
        Activity base = next(info, RegisterUpdateBaseInformationActivity.class);
        runUntil(() -> PreferenceUtils.getBoolean("is_loaded_base_info", false));
        // A QQ number with letters is refused and the page stays open.
        type(base, R.id.et_register_qq, "12ab");
        click(base, R.id.tv_bt_feed_back);
        assertEquals("您填写的qq格式有误", ShadowToast.getTextOfLatestToast());
        assertFalse(base.isFinishing());
    }

    // ------------------------------------------------------------------ steps shared by the jobs

    private void writeResumeAndAchievement(RegisterMyInfomationActivity info) {
        // Each editor is opened from the hub, filled and saved with tv_bt_feed_back, and the save
        // must finish it.
        click(info, R.id.tv_individual_resume);
        Activity resume = next(info, RegisterIndividualResumeActivity.class);
        type(resume, R.id.et_individual_resume, "热爱语文教学");
        click(resume, R.id.tv_bt_feed_back);
        assertTrue(resume.isFinishing());
        click(info, R.id.tv_teacher_achievement);
        Activity achievement = next(info, RegisterTeacherAchievementActivity.class);
        type(achievement, R.id.et_teacher_achievement, "全国优秀教师");
        click(achievement, R.id.tv_bt_feed_back);
        assertTrue(achievement.isFinishing());
    }

    /**
     * Adds one favourite student from the hub and returns the list page that opened the add page.
     * The photo comes first: it is uploaded and the wait ends when key_favourite_student holds the
     * answer, before the fields are typed and saved.
     */
    private RegisterLocalFavouriteStudentListActivity addStudent(RegisterMyInfomationActivity info) throws Exception {
        click(info, R.id.tv_favourite_student);
        RegisterLocalFavouriteStudentListActivity list = next(info, RegisterLocalFavouriteStudentListActivity.class);
        click(list, R.id.btn_add_student);
        RegisterAddFavouriteStudentActivity add = next(list, RegisterAddFavouriteStudentActivity.class);
        click(add, R.id.rl_register_stu_photo);
        choosePicture(add, true);
        runUntil(() -> !PreferenceUtils.getString("key_favourite_student", "").isEmpty());
        type(add, R.id.et_stu_name, "王小华");
        type(add, R.id.et_stu_school, "天河第一小学");
        type(add, R.id.et_description, "全市作文比赛一等奖");
        click(add, R.id.tv_bt_feed_back);
        assertTrue(add.isFinishing());
        return list;
    }

    /**
     * Fills the showcase and commits it with 完成. The four slots are paired with the four keys by
     * index; after each pick the loop waits until that key is set, because the next pick works on
     * the latest dialog and the latest started activity. The VCR is a cache file holding "VCR",
     * and the wait covers both its saved key and the cover shown for it.
     */
    private void fillShowcase(RegisterMyInfomationActivity info) throws Exception {
        click(info, R.id.tv_teacher_presence);
        RegisterUpdateTeacherPreferenceActivity showcase = next(info, RegisterUpdateTeacherPreferenceActivity.class);
        String[] keys = {"key_teacher_work_saved_photo_1", "key_teacher_work_saved_photo_2",
                "key_teacher_work_saved_photo_3", "key_teacher_identificaton_saved_photo_1"};
        int[] slots = {R.id.iv_work_photo_1, R.id.iv_work_photo_2, R.id.iv_work_photo_3, R.id.fl_identification_material1};
        for (int i = 0; i < slots.length; i++) {
            click(showcase, slots[i]);
            choosePicture(showcase, false);
            String key = keys[i];
            runUntil(() -> !PreferenceUtils.getString(key, "").isEmpty());
        }
        click(showcase, R.id.iv_vcr);
        File video = new File(showcase.getCacheDir(), "vcr-picked.mp4");
        Files.write(video.toPath(), "VCR".getBytes(StandardCharsets.UTF_8));
        chooseFromGallery(showcase, video);
        runUntil(() -> !PreferenceUtils.getString("key_teacher_saved_vcr", "").isEmpty());
        ImageView cover = showcase.findViewById(R.id.iv_vcr);
        runUntil(() -> shows(cover, 160)); // the cover that the server answered for the upload
        click(showcase, R.id.tv_bt_feed_back);
        assertTrue(showcase.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in through the sign-in screen, as the user does. */
    private void signIn(String loginName) throws Exception {
        // Each call builds a new sign-in page, types the account and the shared password and waits
        // until the page finishes.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_user_name, loginName);
        type(login, R.id.et_pwd, "teach123");
        click(login, R.id.bt_login);
        runUntil(login::isFinishing);
    }

    private static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    /** The page that from started last, opened from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> page) {
        // Robolectric removes the Intent it returns, so each started page can be opened from it
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * Idling after the click lets posted work, dialogs and started pages settle before the next
     * step.
     */
    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void pressBack(Activity page) {
        // Both key events are sent, down then up, as the back key produces them.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** A category picker opened for result: taps the row with the text and hands its answer back. */
    private static void pick(Activity page, String item) throws Exception {
        // The picker is built from the request its caller started, so the caller's request code is
        // kept for the result.
        Intent request = shadowOf(page).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(RegisterCategoryActivity.class, request).setup().get();
        // The row list is found by type from the decor view, because the picker's layout is
        // searched without an id.
        android.support.v7.widget.RecyclerView rows = find(picker.getWindow().getDecorView(),
                android.support.v7.widget.RecyclerView.class);
        // Measuring and laying out a 1000 × 4000 area makes the rows exist as children before they
        // are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        // Each matching row is clicked, not only the first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (contains(rows.getChildAt(i), item)) {
                rows.getChildAt(i).findViewById(R.id.rl_category).performClick();
            }
        }
        // The picker's result Intent is handed back to the calling page as RESULT_OK.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Taps the list row showing the text, once the list has it. */
    private static void tapRow(Activity page, int listId, String name) throws Exception {
        ListView list = (ListView) page.findViewById(listId);
        // Rows come from the server, so the wait ends once the adapter exists and holds at least
        // one row.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView and searched for the text, so rows off screen are
            // found too; the first match is clicked and the method returns.
            if (contains(list.getAdapter().getView(i, null, list), name)) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No row with the text fails the test here.
        fail("no row " + name);
    }

    private static boolean contains(View view, String text) {
        // Unlike the substring search in PlayerJobsTest, a TextView matches only when its whole
        // text equals the given text.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <V> V find(View view, Class<V> type) {
        // Depth-first search; the first view of the type wins, and null comes back when there is
        // none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture the test made, as a JPEG file. */
    private static File picture(Activity page) throws Exception {
        File file = new File(page.getCacheDir(), "test-picture.jpg");
        // The picture is written once into the cache directory and reused by later calls: a 40 ×
        // 40 blank bitmap compressed as JPEG at quality 90.
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return file;
    }

    /** From the photo sheet: the gallery gives the test's picture; where the page asks, the crop returns it too. */
    private static void choosePicture(Activity page, boolean cropped) throws Exception {
        chooseFromGallery(page, picture(page));
        if (cropped) {
            // Pages that crop start the system crop action after the gallery result, so that
            // Intent is the next one started.
            Intent crop = shadowOf(page).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            // The crop answer carries a 130 × 130 bitmap in the "data" extra.
            Intent result = new Intent().putExtra("data", Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888));
            shadowOf(page).receiveResult(crop, Activity.RESULT_OK, result);
        }
    }

    private static void chooseFromGallery(Activity page, File file) {
        // tv_pick_photo on the latest dialog is the gallery choice of the photo sheet; it must
        // start ACTION_PICK, answered with the file's URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_photo).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A call of the signed-in teacher to the stand-in server, as the app makes it; the body. */
    private static String get(String call) throws Exception {
        com.velvalin.teacherplatform.model.User user = UserSession.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).getUser();
        // The token and user id are added with "&" when the call already has a query and with "?"
        // otherwise.
        return new String(bytes(BASE + call + (call.contains("?") ? "&" : "?") + "token=" + user.getAuthorkey()
                + "&userId=" + user.getMid()), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws Exception {
        // Reads the whole body in 8 KiB chunks and closes the stream when done or on failure.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
