/*
 * Shows the detail of one comment message in a screen. The list item passed in the intent supplies
 * the comment id, and the server's detail response fills the star row, name, school, time,
 * coloured content and avatar. initView binds the views and the retry button, initData reads the
 * intent and starts the request, and onAttachedToWindow puts up the loading popup. A network check
 * runs before both the popup and the request. Each request outcome dismisses the shared popup and
 * switches the MultiStateView to CONTENT, EMPTY or ERROR. When the response leaves the name or
 * time empty, the list item's values are shown instead.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.base.DefaultToolBarActivity;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.MessageBean;
import com.velvalin.teacherplatform.model.MessageDetailBean;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.BitmapHelper;
import com.velvalin.teacherplatform.util.LogUtils;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.velvalin.teacherplatform.view.MultiStateView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends DefaultToolBarActivity{

    
    private ImageView starOneView;
    
    private ImageView starTwoView;
    
    private ImageView starThreeView;

    private ImageView starFourView;

    private ImageView starFiveView;
    
    /**
     * Switches the screen between content, empty (no network, or a parse or login failure) and
     * error (HTTP failure) states.
     */
    private MultiStateView stateView;
    
    /**
     * Shared by the retry button, onAttachedToWindow and the request callbacks. Every request
     * outcome and the no-network path dismiss it.
     */
    private PopupWindow loadingPopup;

    
    private TextView commentStarNumView;
    
    private ImageView avatarView;
    
    private TextView nameView;
    
    private TextView schoolView;
    
    private TextView timeView;
    
    private TextView contentView;
    
    /**
     * Read from the "messageBean" intent extra and may be null. When it is null, the request uses
     * comment id "0" and there is no name or time fallback.
     */
    private MessageBean messageBean;
    
    private LinearLayout starLayout;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initView(View rootView) {
        setToolbarTitle("消息详情");
        this.stateView = (MultiStateView) rootView.findViewById(R.id.msv_container);
        // The retry button is looked up inside the state view, so it can be tapped while the empty
        // or error layout is showing.
        LinearLayout refreshBt = (LinearLayout) this.stateView.findViewById(R.id.ll_refresh_bt);
        refreshBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Puts the loading popup up again before retrying. checkNetwork in requestDetail
                // dismisses it at once if the network is still down.
                MessageDetailActivity.this.loadingPopup = UiUtils.showLoadingPopup(MessageDetailActivity.this, true,
                        Gravity.NO_GRAVITY);
                MessageDetailActivity.this.requestDetail();
                
            }
        });
        this.starOneView = (ImageView) findViewById(R.id.iv_star_one);
        this.starTwoView = (ImageView) findViewById(R.id.iv_star_two);
        this.starThreeView = (ImageView) findViewById(R.id.iv_star_three);
        this.starFourView = (ImageView) findViewById(R.id.iv_star_four);
        this.starFiveView = (ImageView) findViewById(R.id.iv_star_five);
        this.starLayout = (LinearLayout) findViewById(R.id.ll_comment_star);
        this.commentStarNumView = (TextView) findViewById(R.id.tv_comment_star_num);
        this.avatarView = (ImageView) findViewById(R.id.iv_message_detail_avatar);
        this.nameView = (TextView) findViewById(R.id.tv_message_detail_name);
        this.schoolView = (TextView) findViewById(R.id.tv_message_detail_school);
        this.timeView = (TextView) findViewById(R.id.tv_message_detail_time);
        this.contentView = (TextView) findViewById(R.id.tv_message_detail_content);
        
    }

    @Override
    protected void initData() {
        
        // Must run before requestDetail, which reads messageBean to build the comment id.
        loadMessageFromIntent();
        requestDetail();
        
    }
    
    public void loadMessageFromIntent() {
        this.messageBean = (MessageBean) getIntent().getSerializableExtra("messageBean");
    }
    public void showDetail(MessageDetailBean detailBean) {
        // Marks stars cumulatively: star 3 gives the first three the selected background. Values
        // outside 1 to 5, including the 0 that optInt returns for a missing "star", select none.
        // The number is still printed below.
        switch (detailBean.getStar()) {
            case 1:
                starOneView.setBackgroundResource(R.mipmap.star_selected);
                break;
            case 2:
                starOneView.setBackgroundResource(R.mipmap.star_selected);
                starTwoView.setBackgroundResource(R.mipmap.star_selected);
                break;
            case 3:
                starOneView.setBackgroundResource(R.mipmap.star_selected);
                starTwoView.setBackgroundResource(R.mipmap.star_selected);
                starThreeView.setBackgroundResource(R.mipmap.star_selected);
                break;
            case 4:
                starOneView.setBackgroundResource(R.mipmap.star_selected);
                starTwoView.setBackgroundResource(R.mipmap.star_selected);
                starThreeView.setBackgroundResource(R.mipmap.star_selected);
                starFourView.setBackgroundResource(R.mipmap.star_selected);
                break;
            case 5:
                starOneView.setBackgroundResource(R.mipmap.star_selected);
                starTwoView.setBackgroundResource(R.mipmap.star_selected);
                starThreeView.setBackgroundResource(R.mipmap.star_selected);
                starFourView.setBackgroundResource(R.mipmap.star_selected);
                starFiveView.setBackgroundResource(R.mipmap.star_selected);
                break;
            default:
                break;
        }
        commentStarNumView.setText(detailBean.getStar()+"");


        String userName = "";
        // The server's name is used whole. Only the fallback name from the list item is shortened,
        // so a 12-character name becomes its first 9 characters plus "...".
        if (StringUtils.isEmptyOrNull(detailBean.getUserName())) {
            if (messageBean != null) {
                if (StringUtils.isEmptyOrNull(messageBean.getUserName())) {
                    userName = "";
                } else {
                    if (messageBean.getUserName().length()>9) {
                        userName = messageBean.getUserName().substring(0,9)+"...";
                    } else {
                        userName = messageBean.getUserName();
                    }
                }
            } else {
                userName = "";
            }
        } else {
            userName = detailBean.getUserName();
        }
        nameView.setText(userName);

        // An empty or null school is replaced with a fixed placeholder text rather than left
        // blank.
        String schoolName = StringUtils.isEmptyOrNull(detailBean.getSchool())?"暂无学校信息":detailBean.getSchool();
        schoolView.setText(schoolName);

        String timeStr = "";
        // The server's comment time is preferred. The list item's creation time is used only when
        // that is empty, and an empty string when neither is present.
        if (StringUtils.isEmptyOrNull(detailBean.getCommentTime())) {
            if (messageBean == null || StringUtils.isEmptyOrNull(messageBean.getCreateTime())) {
                timeStr = "";
            } else {
                // Keeps the first 19 characters of the list item's creation time. A shorter value
                // is kept whole.
                timeStr = messageBean.getCreateTime().substring(0, Math.min(19, messageBean.getCreateTime().length()));
            }
        } else {
            timeStr = detailBean.getCommentTime();
        }
        timeView.setText(timeStr);
        // The content is prefixed with the message_detail_content string resource.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.message_detail_content)+detailBean.getContent());
        ForegroundColorSpan foregroundColorSpanBlue = new ForegroundColorSpan(getResources().getColor(R.color.deep_blue));
        // Colours characters 0 to 5 of the combined text deep blue, which covers the start of the
        // resource prefix rather than the comment itself.
        builder.setSpan(foregroundColorSpanBlue,0,5,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentView.setText(builder);
        
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // The same default avatar is shown while the image loads and if it fails.
        Drawable error = getResources().getDrawable(R.mipmap.message_avatar);
        config.setLoadingDrawable(error);
        config.setLoadFailedDrawable(error);
        // bitmapUtils comes from the base class and is created on first use with the application
        // context.
        if (bitmapUtils == null) {
            bitmapUtils = BitmapHelper.createBitmapConfig(AppContext.getAppContext());
        }
        // The relative photo path from the response is turned into an absolute URL before loading.
        bitmapUtils.display(avatarView, StringUtils.toAbsoluteUrl(detailBean.getPhotoPath()), config);

        
    }

    @Override
    protected void handleMessage(Message msg) {
        
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The popup is shown here, once the activity's window is attached, rather than in
        // initData.
        showLoadingIfNeeded();
    }
    private void showLoadingIfNeeded() {
        // With no network, checkNetwork has already shown the empty state and the tip, so no popup
        // is added.
        if (!checkNetwork()) {
            return;
        }
        loadingPopup = UiUtils.showLoadingPopup(this, true, Gravity.NO_GRAVITY);
    }
    /**
     * 
     * 检查网络是否连接
     */
    private boolean checkNetwork() {
        // Each caller returns early on false, so no request is sent and no popup is left open
        // while offline.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getAppContext())) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
            UiUtils.dismissPopup(loadingPopup, MessageDetailActivity.this);
            UiUtils.showTipWithIcon(R.string.tip_no_network, R.mipmap.no_net_tip);
            return false;
        }
        return true;
    }
    
    private void requestDetail() {
        if (!checkNetwork()) {
            return;
        }
        // Defaults to "0" when the intent carried no list item. Otherwise the list item's msgId is
        // sent as commentId.
        String commentId = "0";
        if (messageBean != null) {
            commentId = "" + messageBean.getMsgId();
        }
        // The commentId parameter is appended first and the common parameters afterwards. The
        // result is logged before sending.
        String urlStr = UrlBuilder.appendCommonParams(UrlBuilder.appendParam(ApiUrls.getCommentDetailUrl(), "&commentId=", commentId), AppContext.getAppContext());
        LogUtils.log("zwc", "urlStr = " + urlStr);
        httpUtils.send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The base parser returns the payload's data section and may throw
                    // NotLoginException or JsonNotstatusException, both handled below as the empty
                    // state.
                    String jsonData = ResponseParser.parseBaseJsonInfo(responseInfo.result.toString(), AppContext.getAppContext()).getJsonData();
                    LogUtils.log("zwc", "jsonData = "+jsonData);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    if (jsonObject != null) {
                        MessageDetailBean detailBean = new MessageDetailBean();
                        // opt getters do not throw on missing keys: ints default to 0 and strings
                        // to "". Absent fields therefore reach showDetail as empty values, which
                        // trigger its fallbacks.
                        detailBean.setId(jsonObject.optInt("id"));
                        detailBean.setStar(jsonObject.optInt("star"));
                        detailBean.setProvince(jsonObject.optString("province"));
                        detailBean.setContent(jsonObject.optString("comment"));
                        detailBean.setCommentTime(jsonObject.optString("createTime"));
                        detailBean.setUmid(jsonObject.optInt("umid"));
                        detailBean.setPhotoPath(jsonObject.optString("photopath"));
                        detailBean.setUserName(jsonObject.optString("userName"));
                        detailBean.setSchool(jsonObject.optString("school"));
                        showDetail(detailBean);
                    }
                    // Reached only when parsing and showDetail completed without one of the caught
                    // exceptions.
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                } catch (JSONException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (NotLoginException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } catch (JsonNotstatusException e) {
                    e.printStackTrace();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } finally {
                    // Runs on success and on each caught exception, so the popup shown by attach
                    // or retry is always removed once a response arrives.
                    UiUtils.dismissPopup(loadingPopup, MessageDetailActivity.this);
                }
                LogUtils.log("wll", "result = "+responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UiUtils.dismissPopup(loadingPopup, MessageDetailActivity.this);
                // Transport failures show the error state, unlike parse and login failures, which
                // show the empty state.
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }
            
        });
    }

}
