/*
 * Collects the first page of a registration profile: a real name, a gender picked from two
 * tappable rows, and a QQ number. When the next button is pressed, validateAndNext checks the
 * three values in order, stops at the first failure with a toast, and otherwise writes them to
 * preferences and opens RegisterInfomationSecondActivity. Leaving through the toolbar back button
 * or the hardware back key calls saveDraft. saveDraft writes the same keys, but only when every
 * value passes the same checks. initData reads those keys back to refill the form, so a valid
 * earlier entry reappears on the next visit.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.TeacherPlatformApplication;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;

/**
 * 将跳转到RegisterInfomationSecondActivity.java
 */
public class RegisterInfomationFirstActivity extends CommonToolBarActivity {

    private EditText realNameInput;
    private EditText qqInput;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private ImageView maleIcon;  //选中状态、未选中状态的背景
    private ImageView femaleIcon;
    /**
     * Holds GENDER_MALE, GENDER_FEMALE or the empty string. Empty means nothing is selected yet:
     * validateAndNext rejects it and saveDraft does not store it.
     */
    private String gender = "";  //提交的性别
    private Button nextButton; //下一步
    private TextView clearRealNameView;    //删除输入
    private TextView clearQqView;    //删除输入

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_infomation;
    }

    /**
     * These codes are what gets stored under user_gender, and initData compares against them to
     * restore the selection. If they changed, values stored earlier would no longer be recognised.
     */
    private static final String GENDER_MALE = "M";
    private static final String GENDER_FEMALE = "F";

    @Override
    protected void initView(View contentView) {
        // Registered here and removed in onDestroy, so the application's activity manager holds
        // this screen only between those two calls.
        TeacherPlatformApplication.activityManager.addActivity(this);

        setToolbarTitle("资料填写");

        clearRealNameView = (TextView) contentView.findViewById(R.id.tv_delete_real_name);  //删除
        clearQqView = (TextView) contentView.findViewById(R.id.tv_delete_qq);  //删除
        nextButton = (Button) contentView.findViewById(R.id.bt_register_next);  //下一步
        realNameInput = (EditText) contentView.findViewById(R.id.et_register_real_name);  //姓名

        qqInput = (EditText) contentView.findViewById(R.id.et_register_qq);  //qq

        maleLayout = (LinearLayout) contentView.findViewById(R.id.ll_gender_male);   //点击性别 : 男
        femaleLayout = (LinearLayout) contentView.findViewById(R.id.ll_gender_female);    //女

        maleIcon = (ImageView) contentView.findViewById(R.id.iv_gender_male);   //性别选择
        femaleIcon = (ImageView) contentView.findViewById(R.id.iv_gender_female);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndNext();
            }
        });

        // Each gender row sets both icons, not just its own, so exactly one appears checked after
        // any tap. It also records the matching code in the gender field.
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maleIcon.setBackgroundResource(R.mipmap.gender_checked);   //选中状态的背景
                femaleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                gender = GENDER_MALE;
            }
        });

        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleIcon.setBackgroundResource(R.mipmap.gender_checked);
                maleIcon.setBackgroundResource(R.mipmap.gender_unchecked);
                gender = GENDER_FEMALE;
            }
        });

        clearRealNameView.setOnClickListener(new View.OnClickListener() {       //真实姓名  清除键
            @Override
            public void onClick(View v) {
                realNameInput.setText("");
                // Hiding must come after setText: clearing the text fires the watcher below, which
                // would otherwise make this view visible again.
                clearRealNameView.setVisibility(View.GONE);
            }
        });

        clearQqView.setOnClickListener(new View.OnClickListener() {      //QQ  清除
            @Override
            public void onClick(View v) {
                qqInput.setText("");
                clearQqView.setVisibility(View.GONE);
            }
        });

//        真实姓名输入变化后显示真实姓名的清除键
        realNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on any change, including deleting down to an empty field and the setText calls
            // in initData, so the clear view is shown after every change whatever the content.
            @Override
            public void afterTextChanged(Editable s) {
                clearRealNameView.setVisibility(View.VISIBLE);
            }
        });

        //    QQ输入变化后显示QQ的清除键
        qqInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearQqView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 点击下一步，1.验证数据 2.跳转到下一个页面
     */
    public void validateAndNext() {
        String realName = realNameInput.getText().toString();
        String qq = qqInput.getText().toString();

        // Checks run in the order the fields appear and each failure returns early, so only the
        // first problem is reported.
        if (TextUtils.isEmpty(realName)) {
            Toast.makeText(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts 0 to 15 characters from the CJK Unified Ideographs range; the empty case was
        // already rejected above. For example, a three-ideograph name passes, while one containing
        // a space, a Latin letter or 16 ideographs fails.
        if (!realName.matches("^[\\u4e00-\\u9fa5]{0,15}$")) {                 //验证姓名符合规范
            Toast.makeText(this, "您填写的姓名格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmptyOrNull(gender)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(qq)) {                                                             //QQ号码
            Toast.makeText(this, "请填写QQ号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Digits only, 5 to 13 of them: "12345" passes, while "1234", any 14-digit string and a
        // value with a leading space all fail.
        if (!qq.matches("^\\d{5,13}$")) {                                       //验证QQ为5-13位 数字
            Toast.makeText(this, "您填写的qq格式有误", Toast.LENGTH_SHORT).show();
            return;
        }

        // These values are stored before navigating so the second step and initData can
        // read them. The keys must stay the same as in saveDraft and initData.
        PreferenceUtils.putString("user_real_name", realName);
        PreferenceUtils.putString("user_gender", gender);
        PreferenceUtils.putString("user_qq", qq);
        goToSecondStep();
    }

    /**
     * 跳转到个人信息第二页
     */
    public void goToSecondStep() {
        // The intent carries no extras; the entered values were written to preferences before this
        // call.
        Intent intent = new Intent(this, RegisterInfomationSecondActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Saves before finishing so a valid form is kept when the user leaves the screen;
            // other clicks routed here are ignored.
            case R.id.tv_back_button:           //返回键
                saveDraft();                                                       //这里 保存记录
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 保存草稿
     */
    public void saveDraft() {      //这里 保存记录

        String realName = realNameInput.getText().toString();
        String qq = qqInput.getText().toString();

        // Applies the same rules as validateAndNext but shows no toasts. If any value is missing
        // or malformed, nothing is written, so previously stored values stay as they were rather
        // than being replaced with partial input.
        if (!TextUtils.isEmpty(realName) && realName.matches("^[\\u4e00-\\u9fa5]{0,15}$")) {      //验证真实姓名
            if (!StringUtils.isEmptyOrNull(gender)) {
                if (!TextUtils.isEmpty(qq) && qq.matches("^\\d{5,13}$")) {   //验证QQ号码
                    PreferenceUtils.putString("user_real_name", realName);     //存入用户的真实姓名
                    PreferenceUtils.putString("user_gender", gender);         //存入用户的性别
                    PreferenceUtils.putString("user_qq", qq);                   //存入用户的QQ

                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After saving, the key is still passed to the superclass and its result returned, so
        // default back handling is not suppressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDraft();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeacherPlatformApplication.activityManager.removeActivity(this);
    }

    @Override
    protected void initData() {
        // This local gender shadows the field; only the this.gender assignments below update the
        // selection that validation reads. The method relies on the views assigned in initView.
        String real_name = PreferenceUtils.getString("user_real_name", "");    //用户真实姓名的本地存储
        String gender = PreferenceUtils.getString("user_gender", "");         //用户性别的本地存储
        String qq = PreferenceUtils.getString("user_qq", "");                    //用户QQ号码的本地存储

        // Empty stored values are skipped, leaving the fields untouched. Setting text here also
        // fires the watchers, so the clear views become visible for restored values.
        if (!StringUtils.isEmptyOrNull(real_name)) {
            realNameInput.setText(real_name);                                          //如果用户实姓名的本地存储不为空的话，赋值给真实姓名
        }

        if (!StringUtils.isEmptyOrNull(qq)) {
            qqInput.setText(qq);                                                          //如果用户QQ号码的本地存储不为空的话，赋值给QQ号码
        }

        // A stored value other than M or F matches neither branch, so neither icon is changed and
        // the gender field is left as it was.
        if (!StringUtils.isEmptyOrNull(gender)) {
            if (gender.equals(GENDER_MALE)) {                                           //用户性别的选择     男性
                maleIcon.setBackgroundResource(R.mipmap.gender_checked);                  //男性的背景色  选中
                femaleIcon.setBackgroundResource(R.mipmap.gender_unchecked);                   // 女性  未选中
                this.gender = GENDER_MALE;                                     //将男性的赋值给，gender
            } else if (gender.equals(GENDER_FEMALE)) {
                femaleIcon.setBackgroundResource(R.mipmap.gender_checked);                     //女性  选中
                maleIcon.setBackgroundResource(R.mipmap.gender_unchecked);                      //男性  未选中
                this.gender = GENDER_FEMALE;                               //将女性的赋值给，gender
            }
        }

    }

}
