/*
 * Lets the user pick one textbook edition from a list passed in the intent and sends that choice
 * to the server. SchoolBookAdapter draws the list in a grid and keeps a single selection in
 * selectedIndex, and the submit button reads it to send the chosen id. A response with error code
 * 3000 closes the screen, and also stores the haveSchoolObject preference when the server reports
 * a choice. Until that preference is true, onKeyDown consumes every key, so the back key cannot
 * leave the screen.
 */
package com.velvalin.teacherplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.model.HasSchoolBookBean;
import com.velvalin.teacherplatform.model.SchoolBookBean;
import com.velvalin.teacherplatform.model.SchoolBookBean.SchoolBookInf;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.PreferenceUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.ToastUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * ClassName: SelectVersionActivity 
 * @Description: 选择教材版本
 */
public class SelectVersionActivity extends Activity {
    private GridView gridView;
    /**
     * Points at the activity itself and is used to inflate the grid items.
     */
    private Context context = this;
    private TextView submitButton;
    private MultiStateView stateView;// 进度加载框体
    /**
     * Replaced in onCreate by the "SchoolBooks" extra, which may leave it null; the adapter and
     * the submit button both read it.
     */
    private ArrayList<SchoolBookInf> schoolBooks = new ArrayList<SchoolBookInf>();
    protected HttpUtils httpClient;
    /**
     * Index into schoolBooks of the chosen edition, or -1 for none; shared by the adapter and the
     * submit button.
     */
    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_vector);

        LogUtils.log("SelectVersionActivity ==== ", "onCreate 执行了");

        // Must be read before initViews, because the adapter constructor captures the list when it
        // is created.
        schoolBooks = (ArrayList<SchoolBookInf>) getIntent().getSerializableExtra("SchoolBooks");
        initViews();
        setTitle("");
        // Created after the views; it is only used from the submit click, which comes later.
        httpClient = BitmapHelper.createHttpConfig();
    }

    class SchoolBookAdapter extends BaseAdapter {
        ArrayList<SchoolBookInf> items = new ArrayList<SchoolBookBean.SchoolBookInf>();

        public SchoolBookAdapter() {
            // With no list in the intent the grid stays empty and selectedIndex stays -1, so
            // submit only shows the reminder toast.
            if (schoolBooks != null) {
                items = schoolBooks;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(context, R.layout.item_select_version_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_item_search);
                viewHolder.tagImage = (ImageView) view.findViewById(R.id.select_tag);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The checked state is set from selectedIndex on every bind, because a recycled view
            // still carries the previous item's state.
            if (position == selectedIndex) {
                viewHolder.checkBox.setChecked(true);
                viewHolder.tagImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setChecked(false);
                viewHolder.tagImage.setVisibility(View.GONE);
            }

            viewHolder.checkBox.setText(items.get(position).name);
            viewHolder.checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the selected item clears the selection, and tapping another moves it
                    // there; redrawing the whole grid unchecks the previously selected cell.
                    if (position == selectedIndex) {
                        selectedIndex = -1;
                        notifyDataSetChanged();
                    } else {
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                    SchoolBookInf schoolBook = (SchoolBookInf) getItem(position);
                    com.lidroid.xutils.util.LogUtils.d("dev==选择的教材版本==" + schoolBook.name);
                    if (schoolBook != null && !StringUtils.isEmptyOrNull(schoolBook.name)) {
                        // The name is stored on every tap with a non-empty name, including the tap
                        // that clears the selection.
                        PreferenceUtils.putString("key_choosen_school_book_name", schoolBook.name);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            CheckBox checkBox;
            ImageView tagImage;
        }

    }

    public void initViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        ((SelectVersionActivity) context).getWindowManager();
        submitButton = (TextView) findViewById(R.id.submit);
        stateView = (MultiStateView) findViewById(R.id.msv_container);

        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // When selectedIndex is between 0 and size minus 1, the id at that index is sent;
                // -1 gives a reminder toast.
                if (selectedIndex >= 0) {
                    submitSchoolBook(schoolBooks.get(selectedIndex).id);
                } else {
                    ToastUtils.showToast("请选择教材版本");
                }

            }
        });

        gridView.setAdapter(new SchoolBookAdapter());
    }

    /**
     * 
     * @param schoolBookId 教材版本的整型Id
     */

    public void submitSchoolBook(long schoolBookId) {
        // When offline the call does nothing, not even a toast.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The id goes in as an "&id=" parameter, then the common parameters are added.
            String urlStr = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getChooseSchoolBookUrl(), "&id=", String.valueOf(schoolBookId)),
                    AppContext.getAppContext());
            com.lidroid.xutils.util.LogUtils.d("SelectVersionActivity  urlStr == " + urlStr);
            httpClient.send(HttpMethod.GET, urlStr, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseJsonInfo jsonInfo;
                    try {
                        jsonInfo = ResponseParser.parseBaseJsonInfo(responseInfo.result, SelectVersionActivity.this);
                        // Any code other than 3000 leaves the screen open with no message; with
                        // 3000 the screen closes even when the data is empty or hasChoose is
                        // false.
                        if (jsonInfo.getErrorCode() == 3000) {
                            if (!StringUtils.isEmptyOrNull(jsonInfo.getJsonData())) {
                                HasSchoolBookBean schoolBookBean = new Gson().fromJson(jsonInfo.getJsonData(), HasSchoolBookBean.class);
                                if (schoolBookBean != null) {
                                    if (schoolBookBean.hasChoose) {
                                        // Only a true value is stored, and that lets onKeyDown
                                        // pass keys through afterwards.
                                        PreferenceUtils.putBoolean("haveSchoolObject", schoolBookBean.hasChoose);
                                    }
                                }
                            }
                            SelectVersionActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NotLoginException e) {
                        e.printStackTrace();
                    } catch (JsonNotstatusException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.log("获取教材版本", error.toString());
                    ToastUtils.showToast("获取教材版本信息失败");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, for every key code, while no edition has been
        // recorded.
        if (!PreferenceUtils.getBoolean("haveSchoolObject", false)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
