/*
 * Shows a date picker screen that hands the chosen date back to the activity that started it.
 * onCreate wires the views, makes the half-transparent backdrop close the screen, recolours the
 * spinner dividers, limits the picker to 1950-01-01 through 2049-12-31 and starts it on today's
 * date from initCalendar. Only the sure button sets a result: it returns RESULT_OK with the date
 * in the "user_choose_time" extra. The backdrop, the cancel button and the back key all finish
 * with no result set, so the caller gets RESULT_CANCELED.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 */
public class RegisterDatePickerActivity extends AppCompatActivity {
    /**
     * 确定按钮
     */
    private TextView sureView;
    /**
     * 取消按钮
     */
    private TextView cancelView;
    /**
     * 日期选择器
     */
    private DatePicker datePicker;
    /**
     * 系统默认的日期
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_date_picker);
        sureView = (TextView) findViewById(R.id.tv_sure);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        datePicker = (DatePicker) findViewById(R.id.dp_timer);
        View view = findViewById(R.id.view_alpha);
        // The overlay view is dimmed to half opacity and acts as a tap-outside-to-dismiss area.
        view.setAlpha(0.5f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回是关闭页面，使用此方法实现滑出动画
                finish();
                overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
            }
        });
        // Runs before init so the tinted dividers are in place when the picker is first drawn.
        tintPickerDividers(datePicker);
        initCalendar();
        // 定义最大日期和最小日期
        SimpleDateFormat isFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // 不让弹出键盘
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Both literals must match the "yyyy年MM月dd日" pattern; if either fails to parse, the
        // exception is only logged and the later limit is not applied.
        try {
            // 设置最大日期
            datePicker.setMaxDate((isFormat.parse("2049年12月31日")).getTime());
            // 设置最小日期
            datePicker.setMinDate((isFormat.parse("1950年1月1日")).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 使每一次调出的都是默认值：系统当前时间
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    // Does nothing; the selection is read only when the sure button is tapped.
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                    }
                });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // getSelectedDate builds a string without zero padding, so month index 2 and day 5
                // become "-3-5", not the "yyyy-MM-dd" form.
                intent.putExtra("user_choose_time", getSelectedDate());
                setResult(RESULT_OK, intent);
                finish();
                // Enter animation 0 means only the outgoing slide-down plays.
                overridePendingTransition(0, R.anim.slide_to_bottom);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the default transition and sets no result.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 返回是关闭页面，使用此方法实现滑出动画
            finish();
            overridePendingTransition(0, R.anim.slide_to_bottom);
        }
        // The back event is still passed to super rather than returned as handled.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获得日历的实例
     */
    public void initCalendar() {
        // Calendar.getInstance already holds the current time; setTime sets it to now again before
        // onCreate reads year, month and day.
        calendar = Calendar.getInstance(); // 得到系统的日历实例 使逻辑层使用时方便
        Date hours = new Date(System.currentTimeMillis()); // 系统当前时间
        calendar.setTime(hours);
    }

    /**
     * 获得日期选择器中的日期
     *
     * @return 日期
     */
    public String getSelectedDate() {
        // DatePicker months are zero-based, hence the +1.
        return datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
                + datePicker.getDayOfMonth();
    }

    /**
     * 通过反射设置日期选择器中间分割线的颜色
     */
    private void tintPickerDividers(DatePicker datePicker2) {
        try {
            // Assumes the picker's first child is a LinearLayout whose first child holds the
            // spinners; any cast or null failure is caught below and the dividers keep their
            // default look.
            LinearLayout llFirst = (LinearLayout) datePicker2.getChildAt(0);
            LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
            for (int i = 0; i < mSpinners.getChildCount(); i++) {
                NumberPicker picker;
                if (mSpinners.getChildAt(i) instanceof NumberPicker) {
                    picker = (NumberPicker) mSpinners.getChildAt(i);
                } else {
                    picker = null;
                }
                // For each child, the NumberPicker fields are scanned by name and
                // mSelectionDivider gets a ColorDrawable of the fixed colour.
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    pf.setAccessible(true);
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.set(picker, new ColorDrawable(Color.parseColor("#abb0a7")));
                    }
                    if (pf.getType().getSimpleName().equals("NumberPicker")) {
                        View df = (View) pf.get(picker);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
