/*
 * Shows the app version from the package manager and a phone number that opens the dialer when
 * tapped; the base activity's init methods fill the views and attach the click listener.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;

public class AboutUsActivity extends DefaultToolBarActivity {

    private TextView versionView;
    private TextView phoneNumberView;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_phone_number:
                String phoneNumber = phoneNumberView.getText().toString();
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed; the number is whatever text the view
                // shows.
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNumber));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(View view) {
        setToolbarTitle("关于我们");
        versionView = (TextView) findViewById(R.id.tv_version);
        phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
    }

    @Override
    protected void initData() {
        try {
            // Reads versionName of this app's own package. If NameNotFoundException is thrown, the
            // stack trace is printed and the version view keeps its layout text.
            String versionString = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText("v " + versionString);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        phoneNumberView.setOnClickListener(this);
    }

    @Override
    protected void handleMessage(Message msg) {

    }
}
