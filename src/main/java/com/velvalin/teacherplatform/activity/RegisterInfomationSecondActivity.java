/*
 * Collects the second registration step: location, school, grade level, subject, education,
 * teaching start date and professional title. Each row opens a picker activity with
 * startActivityForResult under its own request code, and onActivityResult sends the returned
 * Intent to a handler that updates both a field and the row's TextView. The location instead
 * arrives as a LocationEvent passed to onEvent. saveUserInput writes the shown values and ids to
 * preferences on back and on completion, and loadSavedInput restores them from initData. School
 * needs a location and a grade first, and subject needs a grade, so picking a new location or
 * grade resets the rows that depend on it to the placeholder.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.event.LocationEvent;
import com.velvalin.teacherplatform.model.SchoolBean;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;

/**
 * 注册资料第二环节
 */
public class RegisterInfomationSecondActivity extends CommonToolBarActivity {

	/**
	 * Placeholder text for every unset row; every check treats a row showing this text as empty,
	 * so the views and the comparisons must use the same constant.
	 */
	private static final String DEFAULT_HINT = "请选择" ;
	// 用户当前位置
	public static final String KEY_LOCATION_ADDRESS = "key_location_address";
	/**
	 * CODE_ONE to CODE_SIX tag the school, grade, subject, education, work time and title pickers;
	 * onActivityResult switches on the same constants, so a launch and its case must use the same
	 * one.
	 */
	public static final int CODE_ZERO=0;
	public static final int CODE_ONE=1;
	public static final int CODE_TWO=2;
	public static final int CODE_THREE=3;
	public static final int CODE_FOUR=4;
	public static final int CODE_FIVE=5;
	public static final int CODE_SIX=6;

	private RelativeLayout locationLayout;//选择当前位置
	private TextView locationView;
	private RelativeLayout schoolLayout;//选择学校
	private TextView schoolView;
	private RelativeLayout gradeLayout;//选择学段
	private TextView gradeView;
	private RelativeLayout subjectLayout;//选择科目
	private TextView subjectView;
	private RelativeLayout academicLayout;//选择学历
	private TextView academicView;
	private RelativeLayout workTimeLayout;//任教起始时间
	private TextView workTimeView;
	private RelativeLayout professionalLayout;//选择职称
	private TextView professionalView;
	private Button completeButton;
	private PopupWindow popupWindow;

	
	/**
	 * Order matters: handleGradeResult maps the index to gradeId (0 → 3, 1 → 1, 2 → 2), and
	 * chooseSubject compares against these exact strings.
	 */
	private String[] gradeLevels = {"小学", "初中", "高中"};
	/**
	 * handleAcademicResult sets academicId to index + 2, so 博士 gives 2 and 中师 gives 6; reordering
	 * changes the saved ids.
	 */
	private String[] academicLevels = {"博士","硕士","本科","专科","中师"};
	/**
	 * handleProfessionalResult sets professionalId to length − index, so 初级 gives 4 and 特级(荣誉)
	 * gives 1.
	 */
	private String[] professionalTitles = {"初级","中级","高级","特级(荣誉)"};
	/**
	 * Filled from string-array resources in initData and null before that; chooseSubject picks one
	 * by grade.
	 */
	private String[] primarySubjects;
	private String[] middleSubjects;
	private String[] seniorSubjects;
	
	
	

	
	/**
	 * These fields mirror the picked values; loadSavedInput overwrites them, and every id becomes
	 * −1 when nothing was saved, so the 0 initial values do not last past initData.
	 */
	private String location;
	private int locationDistrictId;
	private String schoolName;
	private int schoolId;
	private String grade;
	private int gradeId = 0;
	private String subject;
	private String academic;
	private int academicId = 0;
	private String workTime;
	private String professional;
	private int professionalId = 0;

	/**
	 * The district id and location are taken only from a valid event with a name, which also
	 * resets school and grade to the placeholder, because the school list depends on the area.
	 */
	public void onEvent(LocationEvent event) {
		if (event != null) {
			// Both a valid event and a non-empty name are needed; otherwise nothing changes.
			boolean isChanged = event.isValid();
			if (!StringUtils.isEmptyOrNull(event.getName()) && isChanged) {
				this.locationDistrictId = event.getDistrictId();
				this.location = event.getName();
				locationView.setText(location);
				// Only the TextViews are reset, while the grade field and gradeId keep their old
				// values, which is why chooseSchool and chooseSubject also check the shown text
				// against the placeholder.
				schoolView.setText(DEFAULT_HINT);
				gradeView.setText(DEFAULT_HINT);
			} 
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in initView, so the application's manager does not keep
		// a destroyed activity.
		TeacherPlatformApplication.activityManager.removeActivity(this);
	}

	@Override
	protected void initView(View rootView) {
		// Registers this screen with the application-wide activity manager; onDestroy removes it.
		TeacherPlatformApplication.activityManager.addActivity(this);
		setToolbarTitle("资料填写");
		completeButton = (Button) rootView.findViewById(R.id.bt_register_complete);
		locationView = (TextView) rootView.findViewById(R.id.tv_location);
		schoolView = (TextView) rootView.findViewById(R.id.tv_school);
		subjectView = (TextView) rootView.findViewById(R.id.tv_subject);
		gradeView = (TextView) rootView.findViewById(R.id.tv_grade);
		academicView = (TextView) rootView.findViewById(R.id.tv_academic);
		workTimeView = (TextView) rootView.findViewById(R.id.tv_work_time);
		professionalView = (TextView) rootView.findViewById(R.id.tv_professional);
		
		locationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_location);
		schoolLayout = (RelativeLayout) rootView.findViewById(R.id.rl_school);
		gradeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_grade);
		subjectLayout = (RelativeLayout) rootView.findViewById(R.id.rl_subject);
		academicLayout = (RelativeLayout) rootView.findViewById(R.id.rl_academic);
		workTimeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_begin_work_time);
		professionalLayout = (RelativeLayout) rootView.findViewById(R.id.rl_professional_title);
		// Must run after every findViewById above, because it calls methods on those views.
		setListeners();
	}
	
	public void setListeners(){
		// The activity itself is the click listener for the button and each row, and onViewClick
		// picks the action by view id.
		completeButton.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		schoolLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		subjectLayout.setOnClickListener(this);
		academicLayout.setOnClickListener(this);
		workTimeLayout.setOnClickListener(this);
		professionalLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_button:
			// Saves before finishing so loadSavedInput can refill the form the next time this
			// screen opens.
			saveUserInput();
			finish();
			break;
		case R.id.bt_register_complete:
			onCompleteClick();
			break;
		case R.id.rl_location:
			chooseLocation();
			break;
		case R.id.rl_school:
			chooseSchool();
			break;
		case R.id.rl_grade:
			chooseGrade();
			break;
		case R.id.rl_subject:
			chooseSubject();
			break;
		case R.id.rl_academic:
			chooseAcademic();
			break;
		case R.id.rl_begin_work_time:
			chooseWorkTime();
			break;
		case R.id.rl_professional_title:
			chooseProfessional();
			break;

		default:
			break;
		}
	}

	/**
	 * 缓存用户填写数据
	 */
	public void saveUserInput(){
		// Reads the shown text rather than the fields, so what is saved is what the user sees.
		String location = locationView.getText().toString();
		String schoolName = schoolView.getText().toString();
		String grade = gradeView.getText().toString();
		String subject = subjectView.getText().toString();
		String academic = academicView.getText().toString();
		String workTime = workTimeView.getText().toString();
		String professional = professionalView.getText().toString();
		// Empty or placeholder rows are skipped, so an older saved value for that key is kept.
		if (!StringUtils.isEmptyOrNull(location) && !DEFAULT_HINT.equals(location)) {
			PreferenceUtils.putString("user_location", location);
		}
		if (!StringUtils.isEmptyOrNull(schoolName) && !DEFAULT_HINT.equals(schoolName)) {
			PreferenceUtils.putString("user_school", schoolName);
		} 
		if (!StringUtils.isEmptyOrNull(grade) && !DEFAULT_HINT.equals(grade)) {
			PreferenceUtils.putString("user_grade", grade);
		}
		if (!StringUtils.isEmptyOrNull(subject) && !DEFAULT_HINT.equals(subject)) {
			PreferenceUtils.putString("user_subject", subject);
		} 
		if (!StringUtils.isEmptyOrNull(academic) && !DEFAULT_HINT.equals(academic)) {
			PreferenceUtils.putString("user_academic", academic);
		}
		if (!StringUtils.isEmptyOrNull(workTime) && !DEFAULT_HINT.equals(workTime)) {
			PreferenceUtils.putString("user_work_time", workTime);
		} 
		if (!StringUtils.isEmptyOrNull(professional) && !DEFAULT_HINT.equals(professional)) {
			PreferenceUtils.putString("user_professional", professional);
		}
		// The ids are written without any check, so a −1 restored by loadSavedInput or an id left
		// from an earlier pick is saved as it is.
		PreferenceUtils.putInt("schoolId", schoolId);
		PreferenceUtils.putInt("gradeId", gradeId);
		PreferenceUtils.putInt("professionalId", professionalId);
		PreferenceUtils.putInt("academicId", academicId);
		PreferenceUtils.putInt("locationDistrictId", locationDistrictId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key saves the form the same way as the toolbar back button, then
		// leaves the key to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			saveUserInput();
		} 
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * 完成按钮点击事件
	 */
	public void onCompleteClick() {
		String location = locationView.getText().toString();
		String schoolName = schoolView.getText().toString();
		String grade = gradeView.getText().toString();
		String subject = subjectView.getText().toString();
		String academic = academicView.getText().toString();
		String workTime = workTimeView.getText().toString();
		String professional = professionalView.getText().toString();
		// Checks run in the order location, grade, school, subject, education, work time, title,
		// and the first failing one shows its own toast; for example, with a location set but
		// grade still on the placeholder, the user sees 请先选择学段 even if school is also empty.
		if (!StringUtils.isEmptyOrNull(location) && !DEFAULT_HINT.equals(location)) {
			if (!StringUtils.isEmptyOrNull(grade) && !DEFAULT_HINT.equals(grade)) {
				if (!StringUtils.isEmptyOrNull(schoolName) && !DEFAULT_HINT.equals(schoolName)) {
					if (!StringUtils.isEmptyOrNull(subject) && !DEFAULT_HINT.equals(subject)) {
						if (!StringUtils.isEmptyOrNull(academic) && !DEFAULT_HINT.equals(academic)) {
							if (!StringUtils.isEmptyOrNull(workTime) && !DEFAULT_HINT.equals(workTime)) {
								if (!StringUtils.isEmptyOrNull(professional) && !DEFAULT_HINT.equals(professional)) {
									// Saves before moving on, so the values are stored whenever
									// the third step starts.
									saveUserInput();
									onInfoComplete();
								} else {
									showToast("请选择职称");
								}
							} else {
								showToast("请先选择任职起始时间");
							}
						} else {
							showToast("请先选择学历");
						}
					} else {
						showToast("请先选择科目");
					}
				} else {
					showToast("请先填写学校");
				}
			} else {
				showToast("请先选择学段");
			}
		} else {
			showToast("请先手动选择当前位置");
		}
	}
	
	/**
	 * 弹出Toast
	 * @param message
	 */
	public void showToast(String message) {
		Toast.makeText(RegisterInfomationSecondActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 资料完成
	 */
	public void onInfoComplete() {
		// Starts the third step without finishing this one, so back from there returns to this
		// filled form.
		Intent intent = new Intent(this,RegisterInfomationThirdActivity.class);
		startActivity(intent);
		Toast.makeText(RegisterInfomationSecondActivity.this, "欢迎您注册成为中国慕课学院的一员，您只需要一步就可以免费观看微课视频了，赶紧填写您的授权码通过验证吧", Toast.LENGTH_SHORT).show();
	}
	
	

	/**
	 * 选择位置
	 */
	public void chooseLocation() {
		//跳转位置
		Intent intent = new Intent(this,RegisterDistrictActivity.class);
		// Not started for a result; the chosen district comes back through onEvent instead.
		startActivity(intent);
	}


	/**
	 * 选择学校
	 */
	public void chooseSchool() {
		String currentLocation = locationView.getText().toString();
		String currentGrade = gradeView.getText().toString();
		// Both the field and the shown text must be set: after onEvent resets the grade row, the
		// grade field still holds a value, but the text check blocks the school picker until a
		// grade is picked again.
		if (!StringUtils.isEmptyOrNull(location) && !DEFAULT_HINT.equals(location) && !DEFAULT_HINT.equals(currentLocation)) {
			if (!StringUtils.isEmptyOrNull(grade) && !DEFAULT_HINT.equals(grade) && !DEFAULT_HINT.equals(currentGrade)) {
				Intent intent = new Intent(RegisterInfomationSecondActivity.this,RegisterSchoolActivity.class);
				// The school picker receives the mapped gradeId, not the grade text, along with
				// the district id from onEvent or from preferences.
				intent.putExtra("education", gradeId); // 用户所填写的学段id传进去
				intent.putExtra("areaId", locationDistrictId); // 用户所填写的地区id传进去
				startActivityForResult(intent, CODE_ONE);
			} else {
				showToast("请先选择学段");
			}
		} else {
			showToast("请先手动选择当前位置");
		}
	}

	/**
	 * 选择学段
	 */
	public void chooseGrade() {
		Intent intent = new Intent(this, RegisterCategoryActivity.class);
		// The picker gets the options under arr_category and returns the chosen item under
		// item_category_arr, which the handle methods read.
		intent.putExtra("arr_category", gradeLevels);
		startActivityForResult(intent, CODE_TWO);
		// Called right after startActivity so that the picker slides in from the bottom.
		overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
	}

	/**
	 * 选择科目
	 */
	public void chooseSubject() {
		String currentGrade = gradeView.getText().toString();
		if (!StringUtils.isEmptyOrNull(grade) && !DEFAULT_HINT.equals(grade) && !DEFAULT_HINT.equals(currentGrade)) {
			// Falls back to the primary list, so a grade that matches none of the three strings
			// still opens a subject list.
			String[] subjects = primarySubjects;
			if (grade.equals("小学")) {
				subjects = primarySubjects;
			} else if (grade.equals("初中")) {
				subjects = middleSubjects;
			} else if (grade.equals("高中")) {
				subjects = seniorSubjects;
			}
			Intent intent = new Intent(this, RegisterCategoryActivity.class);
			intent.putExtra("arr_category", subjects);
			startActivityForResult(intent, CODE_THREE);
			overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
		} else {
			showToast("请先选择学段");
		}
	}
	
	/**
	 * 选择学历
	 */
	public void chooseAcademic() {
		Intent intent = new Intent(this, RegisterCategoryActivity.class);
		intent.putExtra("arr_category", academicLevels);
		startActivityForResult(intent, CODE_FOUR);
		overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
	}

	/**
	 * 选择职称
	 */
	public void chooseProfessional() {
		Intent intent = new Intent(this, RegisterCategoryActivity.class);
		intent.putExtra("arr_category", professionalTitles);
		startActivityForResult(intent, CODE_SIX);
		overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
	}

	/**
	 * 起始工作日期
	 */
	public void chooseWorkTime() {
		// The date picker returns its value under user_choose_time, which handleWorkTimeResult
		// reads.
		Intent intent = new Intent(this, RegisterDatePickerActivity.class);
		startActivityForResult(intent, CODE_FIVE);
		overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
	}
	
	


	@Override
	protected void initData() {
		Resources resources = getResources();
		primarySubjects = resources.getStringArray(R.array.subjects_primary_school);
		middleSubjects = resources.getStringArray(R.array.subjects_middle_school);
		seniorSubjects = resources.getStringArray(R.array.subjects_senior_school);
		// loadSavedInput writes to the TextViews, so initView must have found them before this
		// call.
		loadSavedInput();
	}
	
	/**
	 * 读取缓存的用户填写数据
	 */
	public void loadSavedInput(){
		location = PreferenceUtils.getString("user_location", "");
		schoolName = PreferenceUtils.getString("user_school", "");
		grade = PreferenceUtils.getString("user_grade", "");
		subject = PreferenceUtils.getString("user_subject", "");
		academic = PreferenceUtils.getString("user_academic", "");
		workTime = PreferenceUtils.getString("user_work_time", "");
		professional = PreferenceUtils.getString("user_professional", "");
		// A missing id becomes −1, which saveUserInput later writes back unchanged if the user
		// makes no new pick.
		schoolId = PreferenceUtils.getInt("schoolId", -1);
		gradeId = PreferenceUtils.getInt("gradeId", -1);
		professionalId = PreferenceUtils.getInt("professionalId", -1);
		academicId = PreferenceUtils.getInt("academicId", -1);
		locationDistrictId = PreferenceUtils.getInt("locationDistrictId", -1);

		// An empty saved value shows the placeholder, so the same placeholder checks treat it as
		// unset.
		schoolView.setText(StringUtils.isEmptyOrNull(schoolName) ? DEFAULT_HINT : schoolName);
		locationView.setText(StringUtils.isEmptyOrNull(location) ? DEFAULT_HINT : location);
		gradeView.setText(StringUtils.isEmptyOrNull(grade) ? DEFAULT_HINT : grade);
		subjectView.setText(StringUtils.isEmptyOrNull(subject) ? DEFAULT_HINT : subject);
		academicView.setText(StringUtils.isEmptyOrNull(academic) ? DEFAULT_HINT : academic);
		workTimeView.setText(StringUtils.isEmptyOrNull(workTime) ? DEFAULT_HINT : workTime);
		professionalView.setText(StringUtils.isEmptyOrNull(professional) ? DEFAULT_HINT : professional);
	}

	@Override
	protected void handleMessage(Message msg) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register_infomation_second;
	}

	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, leaves every field and view
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CODE_ONE:
				handleSchoolResult(data);
				break;
			case CODE_TWO:
				handleGradeResult(data);
				break;
			case CODE_THREE:
				handleSubjectResult(data);
				break;
			case CODE_FOUR:
				handleAcademicResult(data);
				break;
			case CODE_FIVE:
				handleWorkTimeResult(data);
				break;
			case CODE_SIX:
				handleProfessionalResult(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选择学校结果处理
	 * @param data
	 */
	public void handleSchoolResult(Intent data) {
		if (data != null) {
			// The picker returns a whole SchoolBean under choose_school.
			SchoolBean bean = (SchoolBean) data.getSerializableExtra("choose_school");
			if (bean != null) {
				String schoolName = bean.getName();
				int id = bean.getSchoolId();
				// The id is taken even when the name is empty, while the field and view change
				// only for a non-empty name.
				schoolId = id;
				if (!StringUtils.isEmptyOrNull(schoolName) ) {
					this.schoolName = schoolName;
					schoolView.setText(schoolName);
				}
			}
		}
	}
	
	/**
	 * 选择科目
	 * @param data
	 */
	public void handleSubjectResult(Intent data) {
		if (data != null) {
			String name = data.getStringExtra("item_category_arr");
			// A null or empty name leaves the previous subject in place.
			if (name != null && !StringUtils.isEmptyOrNull(name)) {
				this.subject = name;
				subjectView.setText(name);
			}
		}
	}
	
	/**
	 * 选择学段
	 * @param data
	 */
	public void handleGradeResult(Intent data){
		if (data != null) {
			String name = data.getStringExtra("item_category_arr");
			if (name != null && !StringUtils.isEmptyOrNull(name)) {
				grade = name;
				gradeView.setText(name);
				// Example: 初中 is at index 1, so gradeId becomes 1; 小学 at index 0 gives 3. A name
				// not in the list keeps the previous gradeId.
				for (int i = 0; i < gradeLevels.length; i++) {
					if(this.grade.equals(gradeLevels[i])){
						if (i == 0) {
							gradeId = 3;
						}else if (i ==1 ) {
							gradeId = 1;
						}else if(i==2){
							gradeId = 2;
						}
					}
				}
				// School and subject depend on the grade, so only their views go back to the
				// placeholder; their fields keep the old values until a new pick.
				schoolView.setText(DEFAULT_HINT);
				subjectView.setText(DEFAULT_HINT);
			}
		}
	}
	
	/**
	 * 选择学历
	 * @param data
	 */
	public void handleAcademicResult(Intent data){
		if (data != null) {
			String name = data.getStringExtra("item_category_arr");
			if (name != null && !StringUtils.isEmptyOrNull(name)) {
				academic = name;
				academicView.setText(name);
				// The loop runs from 1, so for 本科 the match is at i = 3, which gives academicId 4;
				// a name not in the list keeps the previous id.
				for (int i = 1; i <= academicLevels.length; i++) {
					if(this.academic.equals(academicLevels[i-1])){
						academicId = 1+i;
					}
				}
			}
		}
	}
	
	/**
	 * 选择起始工作时间
	 * @param data
	 */
	public void handleWorkTimeResult(Intent data){
		if (data != null) {
			String name = data.getStringExtra("user_choose_time");
			if (name != null && !StringUtils.isEmptyOrNull(name)) {
				this.workTime = name;
				workTimeView.setText(name);
			}
		}
	}
	
	/**
	 * 选择职称
	 * @param data
	 */
	public void handleProfessionalResult(Intent data){
		if (data != null) {
			String name = data.getStringExtra("item_category_arr");
			if (name != null && !StringUtils.isEmptyOrNull(name)) {
				this.professional = name;
				professionalView.setText(name);
				for (int i = 0; i < professionalTitles.length; i++) {
					if(this.professional.equals(professionalTitles[i])){
						// Example: 中级 is at index 1 of four titles, so professionalId becomes 4 −
						// 1 = 3.
						professionalId = professionalTitles.length-i;
					}
				}
			}
		}
	}
	
	
}
