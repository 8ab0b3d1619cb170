/*
 * Lets a teacher fill in or update a base profile: real name, QQ number, gender, location,
 * education stage, school, subject, degree, work start time and professional title. Each picker
 * result, location event or gender click updates the screen and writes a "saved_" draft preference
 * key. saveBaseInfo checks the on-screen values, copies the drafts into the matching "user_" keys,
 * raises the is_modified_base_info flag and posts a TitleEvent. On start, initData fills the form
 * in one of two ways: from the "user_" keys, with the session user as fallback, once
 * is_loaded_base_info is set; otherwise from a network request that applyUserInfo writes to the
 * screen and to the "user_" keys. Leaving by the back key or the back button goes through
 * exitWithConfirm. It offers to save when drafts or edits exist.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.LocationEvent;
import com.velvalin.teacherplatform.event.TitleEvent;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.SchoolBean;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserDataCleaner;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

/**
 * 注册或更新基本资料信息 的页面
 */
public class RegisterUpdateBaseInformationActivity extends CommonToolBarActivity {

    /**
     * Gender codes stored in saved_user_gender and user_gender. A session or server user whose
     * getSex() is 1 maps to "M", and any other value maps to "F".
     */
    private static final String GENDER_MALE = "M";
    private static final String GENDER_FEMALE = "F";
    /**
     * Text shown on a row that has no value. Every check treats it like an empty string. It is
     * also put into the name field when no name is known. It is three ideographs, so it would pass
     * the name pattern, which is why saveBaseInfo rejects it by name.
     */
    private static final String placeholderText = "请选择";
    /**
     * Request codes passed to startActivityForResult. onActivityResult uses them to route each
     * picker's result to its handleXxxResult method.
     */
    public static final int REQUEST_SCHOOL = 0X001;
    public static final int REQUEST_GRADE = 0X002;
    public static final int REQUEST_SUBJECT = 0X003;
    public static final int REQUEST_ACADEMIC = 0X004;
    public static final int REQUEST_WORK_TIME = 0X005;
    public static final int REQUEST_PROFESSIONAL = 0X006;
    /**
     * Order matters here: handleGradeResult turns the picked position into gradeId, and
     * openSubjectPicker compares the grade name against these same labels.
     */
    private String[] educationStages = {"小学","初中","高中"};
    /**
     * A degree's position sets academicId in handleAcademicResult, as index plus 2.
     */
    private String[] academicDegrees = {"博士","硕士","本科","专科","中师"};
    /**
     * A title's position sets professionalId in handleProfessionalResult, counting down from the
     * array length.
     */
    private String[] professionalTitles = {"初级","中级","高级","特级(荣誉)"};

    private TextView locationText, schoolText, subjectText, gradeText, academicText, workTimeText, professionalText;
    private RelativeLayout locationLayout, schoolLayout, gradeLayout,subjectLayout, academicLayout, workTimeLayout, professionalLayout;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private String realName ;
    private String qq;
    /**
     * Gender as loaded by loadSavedInfo or applyUserInfo. The gender row clicks do not change it;
     * they write the saved_user_gender draft instead. saveBaseInfo uses this value only when no
     * draft exists.
     */
    private String selectedGender = "";
    // 本地已保存的性别
    private String userGender = "";
    /**
     * District sent to the school picker as "areaId". It is -1 when loadSavedInfo finds no
     * locationDistrictId key.
     */
    private int districtId;
    private String locationName;
    private String schoolName;
    /**
     * School id from the stored profile, the server or the last school pick. Only
     * handleSchoolResult writes it to the draft key.
     */
    private int schoolId;
    private String gradeName;
    /**
     * Sent to the school picker as "education". It starts at 0 and becomes -1 when loadSavedInfo
     * finds no gradeId key. A grade pick sets it to 3, 1 or 2.
     */
    private int gradeId = 0;
    private String subjectName;
    private String academicName;
    private int academicId = 0;
    private String workTime;
    private int professionalId = 0;
    private String professionalTitle;
    /**
     * Subject lists read from resources in initData. openSubjectPicker chooses one of them by the
     * education stage.
     */
    private String[] primarySubjects, middleSubjects, seniorSubjects;
    /**
     * Kept so that dismissSaveDialog can close the dialog from either of its buttons.
     */
    private Dialog saveDialog;
    /**
     * Loading indicator shown while loadUserInfo waits for the server. It is closed on success, on
     * parse errors and on failure.
     */
    private PopupWindow loadingPopup;
    private EditText realNameEdit, qqEdit;
    private LinearLayout maleLayout, femaleLayout;

    /**
     * eventbus 事件监听
     * @param event
     */
    public void onEvent(LocationEvent event) {
        // Once this object is registered, EventBus delivers each posted LocationEvent here by the
        // onEvent method name. Location results arrive this way because openDistrictPicker starts
        // its screen without asking for a result.
        if (event != null) {
            // districtId, locationName, the on-screen text and the draft keys change only when
            // the event is valid and has a name.
            String eventName = event.getName();
            boolean isValid = event.isValid();
            if (!StringUtils.isEmptyOrNull(eventName)&&isValid){
                districtId = event.getDistrictId();
                locationName = eventName;
                locationText.setText(locationName);
                // Grade, school and subject depend on the location, so only their displayed text
                // is reset. gradeName, schoolName and their draft keys stay as they were.
                // saveBaseInfo therefore refuses to save until those three rows are chosen again.
                gradeText.setText(placeholderText);
                schoolText.setText(placeholderText);
                subjectText.setText(placeholderText);
                PreferenceUtils.putString("saved_user_location",event.getName());
                PreferenceUtils.putInt("saved_locationDistrictId",event.getDistrictId());
            }

        }
    }

    @Override
    protected void initView(View view) {
        // The toolbar's right-hand "完成" text is what the user taps to save.
        setToolbarTitle("基本资料");
        setRightText("完成");
        realNameEdit = (EditText) view.findViewById(R.id.et_register_real_name);
        qqEdit = (EditText) view.findViewById(R.id.et_register_qq);
        maleLayout = (LinearLayout) view.findViewById(R.id.ll_gender_male);
        femaleLayout = (LinearLayout) view.findViewById(R.id.ll_gender_female);
        maleIcon = (ImageView) view.findViewById(R.id.iv_gender_male);
        femaleIcon = (ImageView) view.findViewById(R.id.iv_gender_female);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        schoolText = (TextView) view.findViewById(R.id.tv_school);
        subjectText = (TextView) view.findViewById(R.id.tv_subject);
        gradeText = (TextView) view.findViewById(R.id.tv_grade);
        academicText = (TextView) view.findViewById(R.id.tv_academic);
        workTimeText = (TextView) view.findViewById(R.id.tv_work_time);
        professionalText = (TextView) view.findViewById(R.id.tv_professional);
        locationLayout = (RelativeLayout) view.findViewById(R.id.rl_location);
        schoolLayout = (RelativeLayout) view.findViewById(R.id.rl_school);
        gradeLayout = (RelativeLayout) view.findViewById(R.id.rl_grade);
        subjectLayout = (RelativeLayout) view.findViewById(R.id.rl_subject);
        academicLayout = (RelativeLayout) view.findViewById(R.id.rl_academic);
        workTimeLayout = (RelativeLayout) view.findViewById(R.id.rl_begin_work_time);
        professionalLayout = (RelativeLayout) view.findViewById(R.id.rl_professional_title);

        // Must run after all views are looked up above, because it attaches listeners to them.
        setClickListeners();
    }
    public void setClickListeners(){
        // A gender click changes only the icons and the draft key. selectedGender is left alone,
        // and exitWithConfirm treats any non-empty draft gender as an unsaved change.
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleIcon.setBackgroundResource(R.mipmap.gender_checked);
                femaleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                PreferenceUtils.putString("saved_user_gender",GENDER_MALE);
        }
    });
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleIcon.setBackgroundResource(R.mipmap.gender_checked);
                maleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                PreferenceUtils.putString("saved_user_gender",GENDER_FEMALE);
            }
        });

    // The activity itself is the click listener for the seven picker rows, which requires it to be
    // a View.OnClickListener. Their ids are dispatched in onViewClick.
    locationLayout.setOnClickListener(this);
    schoolLayout.setOnClickListener(this);
    gradeLayout.setOnClickListener(this);
    subjectLayout.setOnClickListener(this);
    academicLayout.setOnClickListener(this);
    workTimeLayout.setOnClickListener(this);
    professionalLayout.setOnClickListener(this);
}

    /**
     * Validates the screen in a fixed order, stopping at the first failure with a toast and
     * writing nothing. When every check passes, it stores the name and QQ from the edit fields.
     * Every other committed "user_" value comes from its draft key, not from the screen text. A
     * row the user never changed therefore keeps its committed value.
     */
    public void saveBaseInfo(){
        String userRealName = realNameEdit.getText().toString();
        String userQQ = qqEdit.getText().toString();
        String userLocation = locationText.getText().toString();
        String userSchool = schoolText.getText().toString();
        String userGrade = gradeText.getText().toString();
        String userSubject = subjectText.getText().toString();
        String userAcademic = academicText.getText().toString();
        String userWorkTime = workTimeText.getText().toString();
        String userTitle = professionalText.getText().toString();
        // The placeholder is tested separately because it is made of three ideographs and would
        // otherwise pass the pattern below.
        if(StringUtils.isEmptyOrNull(userRealName)||placeholderText.equals(userRealName)){
            Toast.makeText(RegisterUpdateBaseInformationActivity.this,"您填写的姓名格式错误",Toast.LENGTH_SHORT).show();
        }else if(!StringUtils.isEmptyOrNull(userRealName)&&!userRealName.matches("^[\\u4e00-\\u9fa5]{0,15}$")){
            Toast.makeText(RegisterUpdateBaseInformationActivity.this,"您填写的姓名格式错误",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmptyOrNull(userQQ)){
            Toast.makeText(RegisterUpdateBaseInformationActivity.this,"您填写的qq格式有误",Toast.LENGTH_SHORT).show();
        }else if(!StringUtils.isEmptyOrNull(userQQ)&&!userQQ.matches("^\\d{5,13}$")){
            Toast.makeText(RegisterUpdateBaseInformationActivity.this,"您填写的qq格式有误",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isEmptyOrNull(userLocation)||placeholderText.equals(userLocation)){
            showToast("请先手动选择当前位置");
        }else if(StringUtils.isEmptyOrNull(userGrade)||placeholderText.equals(userGrade)){
            showToast("请先选择学段");
        }else if(StringUtils.isEmptyOrNull(userSchool)||placeholderText.equals(userSchool)){
            showToast("请先填写学校");
        }else if(StringUtils.isEmptyOrNull(userSubject)||placeholderText.equals(userSubject)){
            showToast("请先选择科目");
        }else if(StringUtils.isEmptyOrNull(userAcademic)||placeholderText.equals(userAcademic)){
            showToast("请先选择学历");
        }else if(StringUtils.isEmptyOrNull(userWorkTime)||placeholderText.equals(userWorkTime)){
            showToast("请先选择任职起始时间");
        }else if(StringUtils.isEmptyOrNull(userTitle)||placeholderText.equals(userTitle)){
            showToast("请选择职称");
        }else{
            if(!StringUtils.isEmptyOrNull(userRealName)&&userRealName.matches("^[\\u4e00-\\u9fa5]{0,15}$")&&!placeholderText.equals(userRealName)) {
                PreferenceUtils.putString("user_real_name", userRealName);
            }

            if(!StringUtils.isEmptyOrNull(userQQ)&&userQQ.matches("^\\d{5,13}$")&&!placeholderText.equals(userQQ)) {
                PreferenceUtils.putString("user_qq", userQQ);
            }
            // If no gender was clicked on this page, no draft exists and the gender shown on load
            // is written to user_gender.
            String saveGend = PreferenceUtils.getString("saved_user_gender",selectedGender);
            if(!StringUtils.isEmptyOrNull(saveGend)) {
                PreferenceUtils.putString("user_gender", saveGend);
            }
            // Each draft is copied only when its name is non-empty and, where it has an id, the id
            // is not -1. For example, if only a school was picked, just user_school and schoolId
            // change here. Subject and work time carry no id, so their name alone decides.
            String saveLocation = PreferenceUtils.getString("saved_user_location","");
            int saveLocationDistrictId = PreferenceUtils.getInt("saved_locationDistrictId",-1);
            if(!StringUtils.isEmptyOrNull(saveLocation)&&saveLocationDistrictId != -1) {
                PreferenceUtils.putString("user_location", saveLocation);
                PreferenceUtils.putInt("locationDistrictId",saveLocationDistrictId);
            }
            String saveSchoolGrade = PreferenceUtils.getString("saved_user_grade","");
            int saveGradeId = PreferenceUtils.getInt("saved_gradeId",-1);
            if(!StringUtils.isEmptyOrNull(saveSchoolGrade)&&saveGradeId != -1) {
                PreferenceUtils.putString("user_grade",saveSchoolGrade);
                PreferenceUtils.putInt("gradeId",saveGradeId);
            }
            String saveSchoolName = PreferenceUtils.getString("saved_user_school", "");
            int saveSchoolId = PreferenceUtils.getInt("saved_schoolId",-1);
            if(!StringUtils.isEmptyOrNull(saveSchoolName)&&saveSchoolId != -1){
                PreferenceUtils.putString("user_school",saveSchoolName);
                PreferenceUtils.putInt("schoolId",saveSchoolId);
            }
            String saveSubject = PreferenceUtils.getString("saved_user_subject","");
            if(!StringUtils.isEmptyOrNull(saveSubject)){
                PreferenceUtils.putString("user_subject",saveSubject);
            }
            String saveAcademicName = PreferenceUtils.getString("saved_user_academic","");
            int saveAcademicId = PreferenceUtils.getInt("saved_academicId",-1);
            if(!StringUtils.isEmptyOrNull(saveAcademicName)&&saveAcademicId != -1){
                PreferenceUtils.putString("user_academic",saveAcademicName);
                PreferenceUtils.putInt("academicId",saveAcademicId);
            }
            String saveWorkTime = PreferenceUtils.getString("saved_user_work_time","");
            if(!StringUtils.isEmptyOrNull(saveWorkTime)){
                // Keeps at most the first 11 characters. A longer string is cut to its first 11,
                // and a shorter one is stored unchanged.
                PreferenceUtils.putString("user_work_time", saveWorkTime.length()>11?saveWorkTime.substring(0,11):saveWorkTime);
            }
            String saveProfessional = PreferenceUtils.getString("saved_user_professional","");
            int saveProfessionalId = PreferenceUtils.getInt("saved_professionalId",-1);
            if(!StringUtils.isEmptyOrNull(saveProfessional)&&saveProfessionalId != -1){
                PreferenceUtils.putString("user_professional",saveProfessional);
                PreferenceUtils.putInt("professionalId",saveProfessionalId);
            }
            // Other screens learn of the change through this flag and the "fresh_user_info"
            // TitleEvent. Both are set only after every check has passed.
            PreferenceUtils.putBoolean("is_modified_base_info",true);
            EventBus.getDefault().post(new TitleEvent("fresh_user_info"));
            // Runs after the draft values have been copied above, so the reads of them come first.
            UserDataCleaner.clearSavedUserInfo();
            finish();
        }
    }

    /**
     * For each field, the committed "user_" key wins if it is non-empty. Otherwise the session
     * user's value is used, and last comes the placeholder (the QQ field is the exception: it
     * falls back to "").
     */
    public void loadSavedInfo() {
        realName = PreferenceUtils.getString("user_real_name","");
        userGender = PreferenceUtils.getString("user_gender","");
        qq = PreferenceUtils.getString("user_qq", "");
        locationName = PreferenceUtils.getString("user_location","");
        schoolName = PreferenceUtils.getString("user_school","");
        gradeName = PreferenceUtils.getString("user_grade","");
        subjectName = PreferenceUtils.getString("user_subject","");
        academicName = PreferenceUtils.getString("user_academic","");
        workTime = PreferenceUtils.getString("user_work_time","");
        professionalTitle = PreferenceUtils.getString("user_professional", "");
        // -1 stands for "not stored". saveBaseInfo uses the same value to skip copying a draft.
        schoolId = PreferenceUtils.getInt("schoolId",-1);
        gradeId = PreferenceUtils.getInt("gradeId",-1);
        professionalId = PreferenceUtils.getInt("professionalId",-1);
        academicId = PreferenceUtils.getInt("academicId",-1);
        districtId = PreferenceUtils.getInt("locationDistrictId",-1);
        User user = userSession.getUser();
        if(!StringUtils.isEmptyOrNull(realName)) {
            realNameEdit.setText(realName);
        } else if(!StringUtils.isEmptyOrNull(user.getName())){
            realNameEdit.setText(user.getName());
        }else {
            // The placeholder goes into the editable name field, where saveBaseInfo will reject it
            // until the user types a name.
            realNameEdit.setText(placeholderText);
        }
        if(!StringUtils.isEmptyOrNull(qq)) {
            qqEdit.setText(qq);
        } else if(!StringUtils.isEmptyOrNull(user.getQq())){
            qqEdit.setText(user.getQq());
        }else {
            // QQ has no placeholder; an unknown number leaves the field empty, which saveBaseInfo
            // rejects.
            qqEdit.setText("");
        }
        // A stored gender other than "M" or "F" changes neither icon and leaves selectedGender as
        // "".
        if(!StringUtils.isEmptyOrNull(userGender)) {
            if (userGender.equals(GENDER_MALE)) {
                maleIcon.setBackgroundResource(R.mipmap.gender_checked);
                femaleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                selectedGender = GENDER_MALE;
            } else if (userGender.equals(GENDER_FEMALE)) {
                femaleIcon.setBackgroundResource(R.mipmap.gender_checked);
                maleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                selectedGender = GENDER_FEMALE;
            }
        } else {
            // With no stored gender, getSex() of 1 shows male, and every other value, including 0,
            // shows female.
            if (user.getSex() == 1) {
                maleIcon.setBackgroundResource(R.mipmap.gender_checked);
                femaleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                selectedGender = GENDER_MALE;
            } else {
                femaleIcon.setBackgroundResource(R.mipmap.gender_checked);
                maleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                selectedGender = GENDER_FEMALE;
            }
        }
        if(!StringUtils.isEmptyOrNull(schoolName)){
            schoolText.setText(schoolName);
        } else {
            schoolText.setText(StringUtils.isEmptyOrNull(user.getSchool())?placeholderText:user.getSchool());
        }

        // When no location is stored, the text is built as province + district + city. The city is
        // dropped when it equals the district. If district and city are both empty, they are equal
        // and only the province shows; if all three are empty, the row is left blank.
        if (!StringUtils.isEmptyOrNull(locationName)){
            locationText.setText(locationName);
        } else {
            String initDistrictName = StringUtils.isEmptyOrNull(user.getDistrictName()) ? "" : user.getDistrictName();
            String initCityName = StringUtils.isEmptyOrNull(user.getCityName()) ? "" : user.getCityName();
            String initProvince = StringUtils.isEmptyOrNull(user.getProvinceName()) ? "" : user.getProvinceName();
            String initLocation;
            if (initDistrictName.equals(initCityName)) {
                initLocation = initProvince + initDistrictName;
            } else {
                initLocation = initProvince + initDistrictName + initCityName;
            }
            locationText.setText(initLocation);
        }

        if(!StringUtils.isEmptyOrNull(gradeName)){
            gradeText.setText(gradeName);
        } else {
            gradeText.setText(StringUtils.isEmptyOrNull(user.getGrade())?placeholderText:user.getGrade());
        }

        if(!StringUtils.isEmptyOrNull(subjectName)){
            subjectText.setText(subjectName);
        } else {
            subjectText.setText(StringUtils.isEmptyOrNull(user.getSubject())?placeholderText:user.getSubject());
        }

        if(!StringUtils.isEmptyOrNull(academicName)){
            academicText.setText(academicName);
        } else {
            academicText.setText(StringUtils.isEmptyOrNull(user.getEducationName())?placeholderText:user.getEducationName());
        }

        if(!StringUtils.isEmptyOrNull(workTime)){
            workTimeText.setText(workTime);
        } else {
            // The session user's work time is cut to its first 11 characters, the same length
            // saveBaseInfo stores.
            workTimeText.setText(StringUtils.isEmptyOrNull(user.getWorkTime())?placeholderText:(user.getWorkTime().length()>11?user.getWorkTime().substring(0,11):user.getWorkTime()));
        }

        if(!StringUtils.isEmptyOrNull(professionalTitle)) {
            professionalText.setText(professionalTitle);
        } else {
            professionalText.setText(StringUtils.isEmptyOrNull(user.getProfessionalTitle())?placeholderText:user.getProfessionalTitle());
        }


    }
    public void showToast(String showStr){
        Toast.makeText(this,showStr,Toast.LENGTH_SHORT).show();
    }
    /**
     * 选择地区
     */
    public void openDistrictPicker(){
        // Started without a request code: the chosen location comes back through
        // onEvent(LocationEvent), not onActivityResult.
        Intent intent = new Intent(this, RegisterDistrictActivity.class);
        startActivity(intent);
    }

    /**
     * 选择学校
     */
    public void openSchoolPicker(){
        // Once the profile has been loaded, the on-screen location and grade must both be set.
        // Before that, a row is refused only when both its field and its screen text are empty or
        // placeholder.
        boolean isloadInfoed = PreferenceUtils.getBoolean("is_loaded_base_info",false);
        String userLocation = locationText.getText().toString();
        String userGrade = gradeText.getText().toString();
        if(isloadInfoed) {
            if (StringUtils.isEmptyOrNull(userLocation) || placeholderText.equals(userLocation)) {
                showToast("请先手动选择当前位置");
                return;
            } else if (StringUtils.isEmptyOrNull(userGrade) || placeholderText.equals(userGrade)) {
                showToast("请先选择学段");
                return;
            }
        }else {
            // Either source is enough here. For example, a gradeName left by an earlier pick
            // unlocks the picker even if the grade row shows the placeholder.
            if ((StringUtils.isEmptyOrNull(locationName) || placeholderText.equals(locationName))
                    && (StringUtils.isEmptyOrNull(userLocation) || placeholderText.equals(userLocation))) {
                showToast("请先手动选择当前位置");
                return;
            } else if ((StringUtils.isEmptyOrNull(gradeName) || placeholderText.equals(gradeName))
                    && (StringUtils.isEmptyOrNull(userGrade) || placeholderText.equals(userGrade))) {
                showToast("请先选择学段");
                return;
            }
        }
        // The school list is filtered by the current gradeId and districtId. Either may still be 0
        // or -1 if nothing was loaded or picked.
        Intent intent = new Intent(this, RegisterSchoolActivity.class);
        intent.putExtra("education", gradeId);
        intent.putExtra("areaId", districtId);
        startActivityForResult(intent, REQUEST_SCHOOL);
    }

    /**
     * 选择年级
     */
    public void openGradePicker(){
        // The chosen label comes back under "item_category_arr" and is handled by
        // handleGradeResult. The animation call follows startActivityForResult so that it applies
        // to this transition.
        Intent intent = new Intent(this, RegisterCategoryActivity.class);
        intent.putExtra("arr_category", educationStages);
        startActivityForResult(intent, REQUEST_GRADE);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * 选择科目
     */
    public void openSubjectPicker(){
        // Subjects depend on the education stage, so a stage must be chosen first. Before the
        // profile has been loaded, both gradeName and the grade row must hold a real value.
        String userGrade = gradeText.getText().toString();
        boolean isloadInfoed = PreferenceUtils.getBoolean("is_loaded_base_info",false);
        if(isloadInfoed) {
            if (StringUtils.isEmptyOrNull(userGrade) || placeholderText.equals(userGrade)) {
                showToast("请先选择学段");
                return;
            }
        } else {
            if (StringUtils.isEmptyOrNull(gradeName) || placeholderText.equals(gradeName)
                    || StringUtils.isEmptyOrNull(userGrade) || placeholderText.equals(userGrade)) {
                showToast("请先选择学段");
                return;
            }
        }
        // primarySubjects is the default. It is used when the stage name matches none of the three
        // labels.
        String[] subjectsArray = primarySubjects;
        // When gradeName was never set, for example when the grade came from the session user, the
        // screen text is used instead and is kept in gradeName.
        if(StringUtils.isEmptyOrNull(gradeName))
            gradeName = gradeText.getText().toString();
        if (gradeName.equals("小学")) {
            subjectsArray = primarySubjects;
        } else if (gradeName.equals("初中")) {
            subjectsArray = middleSubjects;
        } else if (gradeName.equals("高中")) {
            subjectsArray = seniorSubjects;
        }
        Intent intent = new Intent(this, RegisterCategoryActivity.class);
        intent.putExtra("arr_category", subjectsArray);
        startActivityForResult(intent, REQUEST_SUBJECT);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * 选择学历
     */
    public void openAcademicPicker(){
        Intent intent = new Intent(this, RegisterCategoryActivity.class);
        intent.putExtra("arr_category", academicDegrees);
        startActivityForResult(intent, REQUEST_ACADEMIC);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * 选择职称
     */
    public void openProfessionalPicker(){
        Intent intent = new Intent(this, RegisterCategoryActivity.class);
        intent.putExtra("arr_category", professionalTitles);
        startActivityForResult(intent, REQUEST_PROFESSIONAL);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    /**
     * 选择任职起始时间
     */
    public void openWorkTimePicker() {
        Intent intent = new Intent(this, RegisterDatePickerActivity.class);
        startActivityForResult(intent, REQUEST_WORK_TIME);
        overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
    }

    @Override
    protected void onViewClick(View v) {
        // Routes the clicks from the seven picker rows, the tv_bt_feed_back view (which saves) and
        // the back button (which goes through the exit check).
        switch (v.getId()){
            case R.id.tv_bt_feed_back:
                saveBaseInfo();
                break;
            case R.id.rl_location:
                openDistrictPicker();
                break;
            case R.id.rl_grade:
                openGradePicker();
                break;
            case R.id.rl_school:
                openSchoolPicker();
                break;
            case R.id.rl_subject:
                openSubjectPicker();
                break;
            case R.id.rl_academic:
                openAcademicPicker();
                break;
            case R.id.rl_begin_work_time:
                openWorkTimePicker();
                break;
            case R.id.rl_professional_title:
                openProfessionalPicker();
                break;
            case R.id.tv_back_button:
                exitWithConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The exit check decides; the event goes no further.
        if(keyCode == 4){
            exitWithConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so every field and draft key stays as it was.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_SCHOOL:
                    handleSchoolResult(data);
                    break;
                case REQUEST_GRADE:
                    handleGradeResult(data);
                    break;
                case REQUEST_SUBJECT:
                    handleSubjectResult(data);
                    break;
                case REQUEST_ACADEMIC:
                    handleAcademicResult(data);
                    break;
                case REQUEST_WORK_TIME:
                    handleWorkTimeResult(data);
                    break;
                case REQUEST_PROFESSIONAL:
                    handleProfessionalResult(data);
                    break;
            }
        }
    }

    /**
     * schoolId is taken from any non-null SchoolBean. The name, the screen text and both draft
     * keys change only when the school name is non-empty.
     */
    public void handleSchoolResult(Intent data){
        if(data != null) {
            SchoolBean choosedSchool = (SchoolBean) data.getSerializableExtra("choose_school");
            if (null != choosedSchool) {
                String schoolName = choosedSchool.getName();
                this.schoolId = choosedSchool.getSchoolId();
                if (!StringUtils.isEmptyOrNull(schoolName)) {
                    this.schoolName = schoolName;
                    schoolText.setText(schoolName);
                    PreferenceUtils.putString("saved_user_school",schoolName);
                    PreferenceUtils.putInt("saved_schoolId",choosedSchool.getSchoolId());
                }
            }
        }
    }

    public void handleSubjectResult(Intent data){
        if(data != null) {
            String subjectName = data.getStringExtra("item_category_arr");
            if (null != subjectName && !(StringUtils.isEmptyOrNull(subjectName))) {
                this.subjectName = subjectName;
                subjectText.setText(subjectName);
                PreferenceUtils.putString("saved_user_subject",subjectName);
            }
        }
    }

    public void handleGradeResult(Intent data){
        if(data != null) {
            String gradeName = data.getStringExtra("item_category_arr");
            if (null != gradeName && !(StringUtils.isEmptyOrNull(gradeName))) {
                this.gradeName = gradeName;
                gradeText.setText(gradeName);
                // Maps a position to an id: 小学 (index 0) gives 3, 初中 (index 1) gives 1, 高中 (index
                // 2) gives 2. A name not found in the list leaves gradeId at its previous value.
                for(int i = 0; i < educationStages.length; i ++){
                    if(this.gradeName.equals(educationStages[i])){
                        if(i == 0){
                            gradeId = 3;
                        }else if( i ==1){
                            gradeId = 1;
                        }else if( i ==2){
                            gradeId = 2;
                        }
                    }
                }
                // The school list and the subject list both depend on the stage, so both rows
                // return to the placeholder and must be picked again.
                schoolText.setText(placeholderText);
                subjectText.setText(placeholderText);
                PreferenceUtils.putString("saved_user_grade",gradeName);
                PreferenceUtils.putInt("saved_gradeId",gradeId);
            }
        }
    }

    public void handleAcademicResult(Intent data){
        if(data != null) {
            String academicName = data.getStringExtra("item_category_arr");
            if (null != academicName && !(StringUtils.isEmptyOrNull(academicName))) {
                this.academicName = academicName;
                academicText.setText(academicName);
                // The id is the position plus 2: 博士 gives 2, 本科 (index 2) gives 4, 中师 gives 6. An
                // unknown name leaves academicId unchanged.
                for (int i = 1; i <= academicDegrees.length; i++) {
                    if (this.academicName.equals(academicDegrees[i - 1])) {
                        academicId = i + 1;
                    }
                }
                PreferenceUtils.putString("saved_user_academic",academicName);
                PreferenceUtils.putInt("saved_academicId",academicId);
            }
        }
    }

    /**
     * The workTime field keeps the full returned string, while the screen and the draft key get at
     * most its first 11 characters.
     */
    public void handleWorkTimeResult(Intent data){
        if(data != null) {
            String workTime = data.getStringExtra("user_choose_time");
            if (null != workTime && !(StringUtils.isEmptyOrNull(workTime))) {
                this.workTime = workTime;
                workTimeText.setText(workTime.length()>11?workTime.substring(0,11):workTime);
                PreferenceUtils.putString("saved_user_work_time",workTime.length()>11?workTime.substring(0,11):workTime);
            }
        }
    }
    public void handleProfessionalResult(Intent data){
        if(data != null) {
            String professionalName = data.getStringExtra("item_category_arr");
            if (null != professionalName && !(StringUtils.isEmptyOrNull(professionalName))) {
                professionalTitle = professionalName;
                professionalText.setText(professionalName);
                // For example, 初级 at index 0 gives 4 - 0 = 4, and 特级(荣誉) at index 3 gives 1. An
                // unknown name leaves professionalId unchanged.
                for (int i = 0; i < professionalTitles.length; i++) {
                    if (professionalTitle.equals(professionalTitles[i])) {
                        // 职称Id按列表倒序对应
                        professionalId = professionalTitles.length - i;
                    }
                }
                PreferenceUtils.putString("saved_user_professional",professionalName);
                PreferenceUtils.putInt("saved_professionalId",professionalId);
            }
        }
    }
    @Override
    protected void initData() {
        // The subject arrays are filled before either loading path so that openSubjectPicker has
        // lists to offer.
        primarySubjects = getResources().getStringArray(R.array.subjects_primary_school);
        middleSubjects = getResources().getStringArray(R.array.subjects_middle_school);
        seniorSubjects = getResources().getStringArray(R.array.subjects_senior_school);
        // The flag is set only after a successful server load. Until then, each visit asks the
        // server again.
        boolean isloadInfoed = PreferenceUtils.getBoolean("is_loaded_base_info",false);
        if(isloadInfoed){
            loadSavedInfo();
        }else {
            loadUserInfo();
        }
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_update_base_information;
    }

    /**
     * Confirming runs saveBaseInfo. If a check fails, only its toast appears, the dialog closes
     * and the page stays open. Cancelling calls UserDataCleaner.clearSavedUserInfo and finishes
     * without copying any draft into the "user_" keys.
     */
    public void showSaveDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("是否保存当前页面编辑内容");
        dialogBuilder.setPositiveButton(
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveBaseInfo();
                        dismissSaveDialog();
                    }
                });
        dialogBuilder.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清空sharedPreference
                        UserDataCleaner.clearSavedUserInfo();
                        dismissSaveDialog();
                        finish();
                    }
                });
        saveDialog = dialogBuilder.create();
        saveDialog.show();
    }

    /**
     * Checks for a null dialog as well as whether it is showing, so it can be called at any time.
     */
    public void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }
    /**
     * Closes the loading popup and shows the no-network tip when the network is unavailable,
     * returning false; otherwise it returns true.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            UiUtils.dismissPopup(loadingPopup, RegisterUpdateBaseInformationActivity.this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }

    /**
     * Without a network, only the tip is shown and the form keeps whatever its layout holds.
     * Otherwise, a GET request for the current user's basic info is sent with the session user's
     * mid as fmid.
     */
    public void loadUserInfo(){
        if(!NetworkUtils.isNetworkAvailable((Context) this)){
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
        }else {
            loadingPopup = UiUtils.showLoadingPopup(RegisterUpdateBaseInformationActivity.this, true, 0);
            String url = UrlBuilder.appendParam(ApiUrls.getFamousBasicInfoUrl(),"fmid=",""+ userSession.getUser().getMid());
            url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
            com.lidroid.xutils.util.LogUtils.d("dbg=loadUserInfo="+url);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
                    try {
                        // Parsing, applying and setting is_loaded_base_info happen in this order.
                        // Any of the three caught exceptions stops the sequence before the flag is
                        // set, so the next visit loads from the server again.
                        BaseJsonInfo baseJsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result,RegisterUpdateBaseInformationActivity.this);
                        com.lidroid.xutils.util.LogUtils.d("dbg= =loadUserInfo=="+baseJsonInfo.getJsonData());
                        User user = JsonParser.parseUser(baseJsonInfo.getJsonData());
                        applyUserInfo(user);
                        PreferenceUtils.putBoolean("is_loaded_base_info",true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    } finally {
                        // The popup is closed in finally, so it disappears whether parsing
                        // succeeds or throws one of the caught exceptions.
                        UiUtils.dismissPopup(loadingPopup,RegisterUpdateBaseInformationActivity.this);
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    UiUtils.dismissPopup(loadingPopup,RegisterUpdateBaseInformationActivity.this);
                }
            });
        }
    }

    /**
     * Shows the server profile, using "" rather than the placeholder for missing values;
     * saveBaseInfo rejects empty rows the same way. It also keeps districtId, schoolId and gradeId
     * for the school picker.
     */
    public void applyUserInfo(User user){
        if (null != user){
            districtId = user.getDistrict();
            schoolId = user.getSchoolId();
            gradeId = user.getGradeId();
            realNameEdit.setText(StringUtils.isEmptyOrNull(user.getName())?"":user.getName());
            if(user.getSex() == 1){
                maleIcon.setBackgroundResource(R.mipmap.gender_checked);
                femaleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                selectedGender = GENDER_MALE;
            }else {
                femaleIcon.setBackgroundResource(R.mipmap.gender_checked);
                maleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                selectedGender = GENDER_FEMALE;
            }
            qqEdit.setText(StringUtils.isEmptyOrNull(user.getQq())?"":user.getQq());

            String initDistrictName = StringUtils.isEmptyOrNull(user.getDistrictName()) ? "" : user.getDistrictName();
            String initCityName = StringUtils.isEmptyOrNull(user.getCityName()) ? "" : user.getCityName();
            String initProvince = StringUtils.isEmptyOrNull(user.getProvinceName()) ? "" : user.getProvinceName();
            String initLocation;
            if (initDistrictName.equals(initCityName)) {
                initLocation = initProvince + initDistrictName;
            } else {
                initLocation = initProvince + initDistrictName + initCityName;
            }
            locationText.setText(initLocation);
            schoolText.setText(StringUtils.isEmptyOrNull(user.getSchool())?"":user.getSchool());
            gradeText.setText(StringUtils.isEmptyOrNull(user.getGrade())?"":user.getGrade());
            subjectText.setText(StringUtils.isEmptyOrNull(user.getSubject())?"":user.getSubject());
            academicText.setText(StringUtils.isEmptyOrNull(user.getEducationName())?"":user.getEducationName());
            workTimeText.setText(StringUtils.isEmptyOrNull(user.getWorkTime())?"":(user.getWorkTime().length()>11?user.getWorkTime().substring(0,11):user.getWorkTime()));
            professionalText.setText(StringUtils.isEmptyOrNull(user.getProfessionalTitle())?"":user.getProfessionalTitle());

            // Each committed key is written only for a non-empty server value, so an existing
            // local value survives a blank one. Gender is always written, derived from getSex().
            if(!StringUtils.isEmptyOrNull(user.getName())){
                PreferenceUtils.putString("user_real_name", user.getName());
            }
            if(!StringUtils.isEmptyOrNull(user.getQq())){
                PreferenceUtils.putString("user_qq", user.getQq());
            }
            PreferenceUtils.putString("user_gender", user.getSex() == 1 ? GENDER_MALE : GENDER_FEMALE);
            if(!StringUtils.isEmptyOrNull(initLocation)){
                PreferenceUtils.putString("user_location", initLocation);
                PreferenceUtils.putInt("locationDistrictId", user.getDistrict());
            }
            if(!StringUtils.isEmptyOrNull(user.getGrade())){
                PreferenceUtils.putString("user_grade", user.getGrade());
                PreferenceUtils.putInt("gradeId", user.getGradeId());
            }
            if(!StringUtils.isEmptyOrNull(user.getSchool())){
                PreferenceUtils.putString("user_school", user.getSchool());
                PreferenceUtils.putInt("schoolId", user.getSchoolId());
            }
            if(!StringUtils.isEmptyOrNull(user.getSubject())){
                PreferenceUtils.putString("user_subject", user.getSubject());
            }
            if(!StringUtils.isEmptyOrNull(user.getAcademic())){
                PreferenceUtils.putString("user_academic", user.getAcademic());
            }
            if(!StringUtils.isEmptyOrNull(user.getWorkTime())){
                PreferenceUtils.putString("user_work_time", user.getWorkTime().length()>11?user.getWorkTime().substring(0,11):user.getWorkTime());
            }
            if(!StringUtils.isEmptyOrNull(user.getProfessionalTitle())){
                PreferenceUtils.putString("user_professional", user.getProfessionalTitle());
            }

        }
    }
    /**
     * Decides whether leaving needs the save prompt. Any non-empty draft key counts as a change.
     * The name and the QQ number count only when both the field and the committed value are
     * non-empty and differ.
     */
    public void exitWithConfirm() {

        PreferenceUtils.getString("saved_user_real_name", "");
        String saveGender = PreferenceUtils.getString("saved_user_gender", "");
        PreferenceUtils.getString("saved_user_qq","");
        String saveSchoolName = PreferenceUtils.getString("saved_user_school", "");
        String saveLocation = PreferenceUtils.getString("saved_user_location","");
        String saveSchoolGrade = PreferenceUtils.getString("saved_user_grade","");
        String saveSubject = PreferenceUtils.getString("saved_user_subject","");
        String saveAcademicName = PreferenceUtils.getString("saved_user_academic","");
        String saveWorkTime = PreferenceUtils.getString("saved_user_work_time", "");
        String saveProfessional = PreferenceUtils.getString("saved_user_professional", "");

        String realNameStr = realNameEdit.getText().toString();
        String qqStr = qqEdit.getText().toString();

        String realName = PreferenceUtils.getString("user_real_name", "");
        String qq = PreferenceUtils.getString("user_qq","");

        // For example, a name edited from one value to another triggers the dialog, but an emptied
        // name field does not, because an empty side is never compared.
        if(((!StringUtils.isEmptyOrNull(realNameStr)&& !StringUtils.isEmptyOrNull(realName)&&!realNameStr.equals(realName))
                ||!StringUtils.isEmptyOrNull(saveGender))
                ||((!StringUtils.isEmptyOrNull(qqStr)&& !StringUtils.isEmptyOrNull(qq)&&!qqStr.equals(qq)))
                ||!StringUtils.isEmptyOrNull(saveLocation)
                ||!StringUtils.isEmptyOrNull(saveSchoolGrade)
                ||!StringUtils.isEmptyOrNull(saveSchoolName)
                ||!StringUtils.isEmptyOrNull(saveSubject)
                ||!StringUtils.isEmptyOrNull(saveAcademicName)
                ||!StringUtils.isEmptyOrNull(saveWorkTime)
                ||!StringUtils.isEmptyOrNull(saveProfessional)){
            showSaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Writes the typed name and QQ and every non-empty draft into the "user_" keys without the
     * checks of saveBaseInfo. It also sets the name and QQ on the session user and does not finish
     * the page.
     */
    public void saveLocalChanges() {
        User user = userSession.getUser();
        PreferenceUtils.getString("saved_user_real_name", "");
        String saveGender = PreferenceUtils.getString("saved_user_gender", "");
        PreferenceUtils.getString("saved_user_qq","");
        String saveSchoolName = PreferenceUtils.getString("saved_user_school", "");
        String saveLocation = PreferenceUtils.getString("saved_user_location","");
        String saveSchoolGrade = PreferenceUtils.getString("saved_user_grade","");
        String saveSubject = PreferenceUtils.getString("saved_user_subject","");
        String saveAcademicName = PreferenceUtils.getString("saved_user_academic","");
        String saveWorkTime = PreferenceUtils.getString("saved_user_work_time", "");
        String saveProfessional = PreferenceUtils.getString("saved_user_professional", "");

        int saveSchoolId = PreferenceUtils.getInt("saved_schoolId", -1);
        int saveGradeId = PreferenceUtils.getInt("saved_gradeId", -1);
        int saveProfessionalId = PreferenceUtils.getInt("saved_professionalId", -1);
        int saveAcademicId = PreferenceUtils.getInt("saved_academicId", -1);
        int saveLocationDistrictId = PreferenceUtils.getInt("saved_locationDistrictId", -1);

        String realName = realNameEdit.getText().toString();
        String qq = qqEdit.getText().toString();

        if(!StringUtils.isEmptyOrNull(realName)){
            PreferenceUtils.putString("user_real_name", realName);
            user.setName(realName);
        }
        // Only a gender draft's presence is checked. The value written is selectedGender, not the
        // draft itself.
        if(!StringUtils.isEmptyOrNull(saveGender)){
            PreferenceUtils.putString("user_gender", selectedGender);
        }
        if(!StringUtils.isEmptyOrNull(qq)){
            PreferenceUtils.putString("user_qq", qq);
            user.setQq(qq);
        }
        // Unlike saveBaseInfo, ids are copied whenever the name draft is non-empty, even when the
        // id is -1.
        if(!StringUtils.isEmptyOrNull(saveSchoolName)){
            PreferenceUtils.putString("user_school", saveSchoolName);
            PreferenceUtils.putInt("schoolId", saveSchoolId);
        }
        if(!StringUtils.isEmptyOrNull(saveLocation)){
            PreferenceUtils.putString("user_location", saveLocation);
            PreferenceUtils.putInt("locationDistrictId", saveLocationDistrictId);
        }
        if(!StringUtils.isEmptyOrNull(saveSchoolGrade)){
            PreferenceUtils.putString("user_grade", saveSchoolGrade);
            PreferenceUtils.putInt("gradeId", saveGradeId);
        }
        if(!StringUtils.isEmptyOrNull(saveSubject)){
            PreferenceUtils.putString("user_subject", saveSubject);
        }
        if(!StringUtils.isEmptyOrNull(saveAcademicName)){
            PreferenceUtils.putString("user_academic", saveAcademicName);
            PreferenceUtils.putInt("academicId", saveAcademicId);
        }
        if(!StringUtils.isEmptyOrNull(saveWorkTime)){
            PreferenceUtils.putString("user_work_time", saveWorkTime.length()>11?saveWorkTime.substring(0,11):saveWorkTime);
        }
        if(!StringUtils.isEmptyOrNull(saveProfessional)){
            PreferenceUtils.putString("user_professional", saveProfessional);
            PreferenceUtils.putInt("professionalId", saveProfessionalId);
        }

        // Called last, after every draft has been read above.
        UserDataCleaner.clearSavedUserInfo();
    }
}
