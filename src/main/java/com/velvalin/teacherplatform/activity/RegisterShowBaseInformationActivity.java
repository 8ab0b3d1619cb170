/*
 * Shows the signed-in user's basic profile as a read-only form. The view setup disables ten text
 * fields and hides their arrow icons. The data step then fetches the profile over HTTP and writes
 * it into those fields. A loading popup is shown when the activity attaches to its window, but
 * only if the network is up. The request's success or failure callback dismisses it through the
 * shared loadingPopup field, and any parse or session error in the response is only printed,
 * leaving the fields blank.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.User;
import com.velvalin.teacherplatform.net.JsonParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;

public class RegisterShowBaseInformationActivity extends CommonToolBarActivity {
	private EditText realNameEdit;
	private EditText genderEdit;
	private EditText qqEdit;
	private EditText locationEdit;
	private EditText schoolEdit;
	private EditText gradeEdit;
	private EditText subjectEdit;
	private EditText academicEdit;
	private EditText workTimeEdit;
	private EditText professionalEdit;
	private ImageView realNameArrow;
	private ImageView genderArrow;
	private ImageView qqArrow;
	private ImageView locationArrow;
	private ImageView schoolArrow;
	private ImageView gradeArrow;
	private ImageView subjectArrow;
	private ImageView academicArrow;
	private ImageView workTimeArrow;
	private ImageView professionalArrow;
	/**
	 * Assigned in onAttachedToWindow and read when the request finishes, so both callbacks dismiss
	 * whatever popup the field holds at that moment. It is never assigned when the network check
	 * fails.
	 */
	private PopupWindow loadingPopup;

	@Override
	protected void initView(View view) {
		setToolbarTitle("基本资料");
		setRightText("反馈");
		realNameEdit = (EditText) view.findViewById(R.id.et_register_real_name);
		genderEdit = (EditText) view.findViewById(R.id.et_register_gender);
		qqEdit = (EditText) view.findViewById(R.id.et_register_qq);
		locationEdit = (EditText) view.findViewById(R.id.et_register_location);
		schoolEdit = (EditText) view.findViewById(R.id.et_register_school);
		gradeEdit = (EditText) view.findViewById(R.id.et_register_grade);
		subjectEdit = (EditText) view.findViewById(R.id.et_register_subject);
		academicEdit = (EditText) view.findViewById(R.id.et_register_academic);
		workTimeEdit = (EditText) view.findViewById(R.id.et_register_work_time);
		professionalEdit = (EditText) view.findViewById(R.id.et_register_professional);
		realNameArrow = (ImageView) view.findViewById(R.id.iv_register_real_name_arrow);
		genderArrow = (ImageView) view.findViewById(R.id.iv_register_gender_arrow);
		qqArrow = (ImageView) view.findViewById(R.id.iv_register_qq_arrow);
		locationArrow = (ImageView) view.findViewById(R.id.iv_register_location_arrow);
		schoolArrow = (ImageView) view.findViewById(R.id.iv_register_school_arrow);
		gradeArrow = (ImageView) view.findViewById(R.id.iv_register_grade_arrow);
		subjectArrow = (ImageView) view.findViewById(R.id.iv_register_subject_arrow);
		academicArrow = (ImageView) view.findViewById(R.id.iv_register_academic_arrow);
		workTimeArrow = (ImageView) view.findViewById(R.id.iv_register_work_time_arrow);
		professionalArrow = (ImageView) view.findViewById(R.id.iv_register_professional_arrow);
		// Disabling every field makes the screen display-only, and the arrow icons are hidden
		// below to match.
		realNameEdit.setEnabled(false);
		genderEdit.setEnabled(false);
		qqEdit.setEnabled(false);
		locationEdit.setEnabled(false);
		schoolEdit.setEnabled(false);
		gradeEdit.setEnabled(false);
		subjectEdit.setEnabled(false);
		academicEdit.setEnabled(false);
		workTimeEdit.setEnabled(false);
		professionalEdit.setEnabled(false);
		realNameArrow.setVisibility(View.GONE);
		genderArrow.setVisibility(View.GONE);
		qqArrow.setVisibility(View.GONE);
		locationArrow.setVisibility(View.GONE);
		schoolArrow.setVisibility(View.GONE);
		gradeArrow.setVisibility(View.GONE);
		subjectArrow.setVisibility(View.GONE);
		academicArrow.setVisibility(View.GONE);
		workTimeArrow.setVisibility(View.GONE);
		professionalArrow.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// The fields stay empty until the request's success callback reaches showUserInfo.
		loadUserInfo();
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first. Only the feedback view id is handled here,
		// and every other id falls through with no effect.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bt_feed_back:
			Intent intent =new Intent(this,FeedBackActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_register_show_base_information;

	}

	/**
	 * Writes an empty string for any null or empty value. A null user leaves the form untouched.
	 */
	public void showUserInfo(User user) {
		if (user != null) {
			realNameEdit.setText(StringUtils.isEmptyOrNull(user.getName()) ? ""
					: user.getName());
			// Only sex code 1 maps to 男; every other value shows 女.
			genderEdit.setText(user.getSex() == 1 ? "男" : "女");
			qqEdit.setText(StringUtils.isEmptyOrNull(user.getQq()) ? ""
					: user.getQq());
			String district = StringUtils.isEmptyOrNull(user
					.getDistrictName()) ? "" : user.getDistrictName();
			// Joins province, city and district with no separators. When the district text equals
			// the city name the city is dropped, so province "P" with city and district both "X"
			// gives "PX" rather than "PXX". A null city never matches, so it takes the second
			// branch, where it adds nothing.
			String address;
			// Leave the city out when it repeats the district
			if (district.equals(user.getCityName())) {
				address = (StringUtils
						.isEmptyOrNull(user.getProvinceName()) ? "" : user
						.getProvinceName())
						+ (StringUtils.isEmptyOrNull(user
								.getDistrictName()) ? "" : user
								.getDistrictName());
			} else {
				address = (StringUtils
						.isEmptyOrNull(user.getProvinceName()) ? "" : user
						.getProvinceName())
						+ (StringUtils.isEmptyOrNull(user.getCityName()) ? ""
								: user.getCityName())
						+ (StringUtils.isEmptyOrNull(user
								.getDistrictName()) ? "" : user
								.getDistrictName());
			}

			locationEdit.setText(address);
			schoolEdit
					.setText(StringUtils.isEmptyOrNull(user.getSchool()) ? ""
							: user.getSchool());
			gradeEdit
					.setText(StringUtils.isEmptyOrNull(user.getGrade()) ? ""
							: user.getGrade());
			subjectEdit
					.setText(StringUtils.isEmptyOrNull(user.getSubject()) ? ""
							: user.getSubject());
			academicEdit
					.setText(StringUtils.isEmptyOrNull(user.getAcademic()) ? ""
							: user.getAcademic());
			// Keeps at most the first 11 characters, so a 19-character value is cut to characters
			// 0 through 10. Shorter values pass through whole.
			workTimeEdit.setText(StringUtils.isEmptyOrNull(user.getWorkTime())?"":
					(user.getWorkTime().length()>11?user.getWorkTime().substring(0, 11):user.getWorkTime()));
			professionalEdit.setText(StringUtils.isEmptyOrNull(user
					.getProfessionalTitle()) ? "" : user
					.getProfessionalTitle());
		}
	}

	public void loadUserInfo() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = ApiUrls.getFamousBasicInfoUrl();
			// The mid of the user held by UserSession is sent as fmid, so the profile shown is the
			// session user's own.
			url = UrlBuilder.appendParam(url, "fmid=", UserSession.getInstance(AppContext.getAppContext()).getUser().getMid() + "");
			url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
			LogUtils.d("zwc=loadUserInfo=" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								BaseJsonInfo baseJsonInfo = ResponseParser
										.parseBaseJsonInfo(
												responseInfo.result,
												RegisterShowBaseInformationActivity.this);
								LogUtils.d("zwc= =loadUserInfo=="
										+ baseJsonInfo.getJsonData());
								// Parsing runs only after ResponseParser has accepted the
								// response. Its checked failures land in the catches below and
								// leave the form empty.
								User user = JsonParser.parseUser(baseJsonInfo.getJsonData());
								showUserInfo(user);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (NotLoginException e) {
								e.printStackTrace();
							} catch (JsonNotstatusException e) {
								e.printStackTrace();
							}finally{
								// Dismisses the popup on every path through onSuccess, including
								// when parsing throws.
								UiUtils.dismissPopup(loadingPopup, RegisterShowBaseInformationActivity.this);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure only removes the loading popup; no message is
							// shown and the fields stay blank.
							UiUtils.dismissPopup(loadingPopup, RegisterShowBaseInformationActivity.this);
						}
					});
		} else {
			// With no network no request is sent, and only the tip is shown.
			UiUtils.showTipWithIcon(R.string.tip_no_network,
					R.mipmap.no_net_tip);
		}
	}
	
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();  
        // The popup appears only when the network is available; otherwise checkNetwork shows the
        // no-network tip instead.
        if (checkNetwork()) {
			loadingPopup = UiUtils.showLoadingPopup(this,true,0);
		}
    }
	
	/**
	 * Checks availability through the application context. On failure it dismisses any popup held
	 * in the field, shows the no-network tip and returns false, so onAttachedToWindow creates no
	 * popup.
	 */
	private boolean checkNetwork() {
		if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
			UiUtils.dismissPopup(loadingPopup, this);
			UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
			return false;
		}
		return true;
	}
}
