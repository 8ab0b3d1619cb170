/*
 * Shows a teacher's showcase media read-only: up to three work photos, one video thumbnail and up
 * to six identification photos. The data step sends one GET request. When the response has error
 * code 3000 and a non-empty payload, three JSON arrays are read from it, and each entry is mapped
 * by its position onto a fixed ImageView slot. Every slot is filled through loadResourceImage,
 * whose callback runs that slot's own loading animation while the bitmap downloads. Parse errors
 * are only printed and transport failures do nothing, leaving the slots as the layout defines
 * them.
 */
package com.velvalin.teacherplatform.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.ResponseParser;
import com.velvalin.teacherplatform.base.CommonToolBarActivity;
import com.velvalin.teacherplatform.config.AppFlags;
import com.velvalin.teacherplatform.exceptions.JsonNotstatusException;
import com.velvalin.teacherplatform.exceptions.NotLoginException;
import com.velvalin.teacherplatform.model.BaseJsonInfo;
import com.velvalin.teacherplatform.net.api.ApiUrls;
import com.velvalin.teacherplatform.util.AppContext;
import com.velvalin.teacherplatform.util.NetworkUtils;
import com.velvalin.teacherplatform.util.StringUtils;
import com.velvalin.teacherplatform.util.UiUtils;
import com.velvalin.teacherplatform.util.UrlBuilder;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterShowTeacherPreferenceActivity extends CommonToolBarActivity {
	private ImageView workPhoto1;
	private ImageView workPhoto2;
	private ImageView workPhoto3;
	private ImageView vcrImage;
	private ImageView identificationPhoto1;
	private ImageView identificationPhoto2;
	private ImageView identificationPhoto3;
	private ImageView identificationPhoto4;
	private ImageView identificationPhoto5;
	private ImageView identificationPhoto6;
	/**
	 * Each loading view pairs with the image slot of the same name. Its background must be an
	 * AnimationDrawable for the start and stop helpers below.
	 */
	private ImageView loadingWork1;
	private ImageView loadingWork2;
	private ImageView loadingWork3;
	private ImageView loadingVcr;
	private ImageView loadingIdentificationPhoto1;
	private ImageView loadingIdentificationPhoto2;
	private ImageView loadingIdentificationPhoto3;
	private ImageView loadingIdentificationPhoto4;
	private ImageView loadingIdentificationPhoto5;
	private ImageView loadingIdentificationPhoto6;

	@Override
	protected void initView(View view) {
		setToolbarTitle("名师风采");
		workPhoto1 = (ImageView) view.findViewById(R.id.iv_work_photo_1);
		workPhoto2 = (ImageView) view.findViewById(R.id.iv_work_photo_2);
		workPhoto3 = (ImageView) view.findViewById(R.id.iv_work_photo_3);
		vcrImage = (ImageView) view.findViewById(R.id.iv_vcr);
		identificationPhoto1 = (ImageView) view.findViewById(R.id.iv_identification_photo_1);
		identificationPhoto2 = (ImageView) view.findViewById(R.id.iv_identification_photo_2);
		identificationPhoto3 = (ImageView) view.findViewById(R.id.iv_identification_photo_3);
		identificationPhoto4 = (ImageView) view.findViewById(R.id.iv_identification_photo_4);
		identificationPhoto5 = (ImageView) view.findViewById(R.id.iv_identification_photo_5);
		identificationPhoto6 = (ImageView) view.findViewById(R.id.iv_identification_photo_6);
		loadingWork1 = (ImageView) view.findViewById(R.id.iv_loading_work_1);
		loadingWork2 = (ImageView) view.findViewById(R.id.iv_loading_work_2);
		loadingWork3 = (ImageView) view.findViewById(R.id.iv_loading_work_3);
		loadingVcr = (ImageView) view.findViewById(R.id.iv_loading_vcr);
		loadingIdentificationPhoto1 = (ImageView) view.findViewById(R.id.iv_loading_identification_photo_1);
		loadingIdentificationPhoto2 = (ImageView) view.findViewById(R.id.iv_loading_identification_photo_2);
		loadingIdentificationPhoto3 = (ImageView) view.findViewById(R.id.iv_loading_identification_photo_3);
		loadingIdentificationPhoto4 = (ImageView) view.findViewById(R.id.iv_loading_identification_photo_4);
		loadingIdentificationPhoto5 = (ImageView) view.findViewById(R.id.iv_loading_identification_photo_5);
		loadingIdentificationPhoto6 = (ImageView) view.findViewById(R.id.iv_loading_identification_photo_6);

	}

	@Override
	protected void initData() {
		loadTeacherResources();
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_show_teacher_preference;
	}

	/**
	 * Shows the indicator and starts its frame animation. A null view is ignored, and the cast
	 * throws ClassCastException if the background is any other kind of drawable.
	 */
	public void startLoadingAnimation(ImageView loadingImage) {
		if (loadingImage != null) {
			loadingImage.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingImage.getBackground()).start();
		}
	}

	/**
	 * Hides the indicator and stops its animation. The callback calls it on both completion and
	 * failure, so the indicator is stopped whichever way the load ends.
	 */
	public void stopLoadingAnimation(ImageView loadingImage) {
		if (loadingImage != null) {
			loadingImage.setVisibility(View.GONE);
			((AnimationDrawable) loadingImage.getBackground()).stop();
		}

	}

	public void loadTeacherResources() {
		// The approval type sent is 1 when AppFlags.enabled is set and 0 otherwise. The flag
		// changes only this query parameter.
		int approvalType=0;
		if (AppFlags.enabled){
			approvalType=1;
		}
		
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = ApiUrls.getTeacherResourcesUrl();
			url = UrlBuilder.appendParam(url, "approvalType=", approvalType+"");
			url = UrlBuilder.appendCommonParams(url, AppContext.getAppContext());
			LogUtils.d("zwc==" + url);
			httpUtils.send(HttpRequest.HttpMethod.GET, url,
					new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								BaseJsonInfo baseJsonInfo = ResponseParser
										.parseBaseJsonInfo(
												responseInfo.result,
												RegisterShowTeacherPreferenceActivity.this);
								LogUtils.d("zwc==loadTeacherResources=="
										+ baseJsonInfo.getJsonData());
								if (!StringUtils
										.isEmptyOrNull(baseJsonInfo
												.getJsonData())) {
									// Only error code 3000 counts as a usable payload. Any other
									// code, or an empty payload, leaves every slot untouched.
									if (baseJsonInfo.getErrorCode() == 3000) {
										JSONObject jsonObject = new JSONObject(
												baseJsonInfo.getJsonData());

										// The "pic" value is itself a JSON array held as a string.
										// optString returns "" when the key is missing, which
										// skips this whole block.
										String workPhotoJson = jsonObject
												.optString("pic");
										if (!StringUtils
												.isEmptyOrNull(workPhotoJson)) {
											JSONArray jsonArray = new JSONArray(
													workPhotoJson);
											for (int i = 0; i < jsonArray
													.length(); i++) {
												JSONObject obj = jsonArray
														.optJSONObject(i);
												String imageUrl = obj
														.optString("resourceContent");
												// Positions 0, 1 and 2 map to the three work-photo
												// slots, and any later entries are read but not
												// shown. An entry with an empty resourceContent
												// hides its slot. A filled entry is loaded without
												// changing visibility, so whether it shows depends
												// on the layout.
												if (i == 0) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														loadResourceImage(
																workPhoto1,
																imageUrl,
																loadingWork1);
													} else {
														workPhoto1
																.setVisibility(View.GONE);
													}
												}
												if (i == 1) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														loadResourceImage(
																workPhoto2,
																imageUrl,
																loadingWork2);
													} else {
														workPhoto2
																.setVisibility(View.GONE);
													}
												}
												if (i == 2) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														loadResourceImage(
																workPhoto3,
																imageUrl,
																loadingWork3);
													} else {
														workPhoto3
																.setVisibility(View.GONE);
													}
												}
											}
										}
										
										String vcrJson = jsonObject
												.optString("vcr");
										if (!StringUtils.isEmptyOrNull(vcrJson)) {
											JSONArray jsonArray = new JSONArray(vcrJson);
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject obj=jsonArray.optJSONObject(i);
												String imageUrl = obj.optString("resourceContent");
												String vedioPic=obj.optString("vedioPic");
												// Only the first "vcr" entry is used. Its
												// resourceContent decides whether anything is
												// loaded, but the image put into vcrImage is its
												// vedioPic value. When resourceContent is empty the
												// slot is left as it is.
												if (i == 0) {
													if (!StringUtils.isEmptyOrNull(imageUrl)) {
														loadResourceImage(vcrImage, vedioPic, loadingVcr);
													} 
												}
											}
										}
										
										// Identification photos come from each "teachPic" entry's
										// filePath, with positions 0 through 5 mapping to slots 1
										// through 6. Unlike the work photos, each slot is made
										// visible before loading, or hidden when its path is
										// empty. Entries past the sixth are ignored, and slots
										// past the array's length keep their layout visibility.
										String teachJson = jsonObject.optString("teachPic");
										if (!StringUtils.isEmptyOrNull(teachJson)) {
											JSONArray jsonArray = new JSONArray(
													teachJson);
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject obj = jsonArray
														.optJSONObject(i);
												String imageUrl = obj
														.optString("filePath");
												if (i == 0) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														identificationPhoto1
																.setVisibility(View.VISIBLE);
														loadResourceImage(
																identificationPhoto1,
																imageUrl,
																loadingIdentificationPhoto1);
													} else {
														identificationPhoto1
																.setVisibility(View.GONE);
													}
												}
												if (i == 1) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														identificationPhoto2
																.setVisibility(View.VISIBLE);
														loadResourceImage(
																identificationPhoto2,
																imageUrl,
																loadingIdentificationPhoto2);
													} else {
														identificationPhoto2
																.setVisibility(View.GONE);
													}
												}
												if (i == 2) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														identificationPhoto3
																.setVisibility(View.VISIBLE);
														loadResourceImage(
																identificationPhoto3,
																imageUrl,
																loadingIdentificationPhoto3);
													} else {
														identificationPhoto3
																.setVisibility(View.GONE);
													}
												}
												if (i == 3) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														identificationPhoto4
																.setVisibility(View.VISIBLE);
														loadResourceImage(
																identificationPhoto4,
																imageUrl,
																loadingIdentificationPhoto4);
													} else {
														identificationPhoto4
																.setVisibility(View.GONE);
													}
												}
												if (i == 4) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														identificationPhoto5
																.setVisibility(View.VISIBLE);
														loadResourceImage(
																identificationPhoto5,
																imageUrl,
																loadingIdentificationPhoto5);
													} else {
														identificationPhoto5
																.setVisibility(View.GONE);
													}
												}
												if (i == 5) {
													if (!StringUtils
															.isEmptyOrNull(imageUrl)) {
														identificationPhoto6
																.setVisibility(View.VISIBLE);
														loadResourceImage(
																identificationPhoto6,
																imageUrl,
																loadingIdentificationPhoto6);
													} else {
														identificationPhoto6
																.setVisibility(View.GONE);
													}
												}
											}
										} else {
											// With no teachPic data at all, only the first
											// identification slot is made visible; the other five
											// keep their layout visibility.
											identificationPhoto1
													.setVisibility(View.VISIBLE);
										}

									}
								}

							} catch (JSONException e) {
								// Each of these checked exceptions is only printed. Slots filled
								// before the failure keep their images.
								e.printStackTrace();
							} catch (NotLoginException e) {
								e.printStackTrace();
							} catch (JsonNotstatusException e) {
								e.printStackTrace();
							}

						}

						// A transport failure is ignored: no tip appears and no slot changes.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		} else {
			UiUtils.showTipWithIcon(R.string.tip_no_network,
					R.mipmap.no_net_tip);
		}
	}

	/**
	 * Resolves the path to a full URL and starts an asynchronous load into imageView, with a
	 * callback tied to loadingView. An empty path does nothing, so its indicator is never started.
	 */
	public void loadResourceImage(ImageView imageView, String imageUrl, ImageView loadingView) {
		if (!StringUtils.isEmptyOrNull(imageUrl)) {
			// Relative paths are resolved against the domain URL
			if (imageUrl.contains(ApiUrls.getDomainUrl())) {
				bitmapUtils.display(imageView, imageUrl, new BitmapLoadCallback(imageView, loadingView));
			} else {
				// A value that does not contain the domain URL is treated as relative and
				// prefixed, so "/up/a.jpg" becomes the domain URL followed by "/up/a.jpg". A value
				// containing the domain anywhere is used unchanged.
				bitmapUtils.display(imageView, ApiUrls.getDomainUrl() + imageUrl,
						new BitmapLoadCallback(imageView, loadingView));
			}
		}
	}

	/**
	 * Ties one bitmap load to its loading indicator. The start and progress callbacks show and
	 * animate the indicator, and completion or failure hides it.
	 */
	class BitmapLoadCallback extends
			com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack<ImageView> {
		ImageView loadingImageView;
		ImageView imageView;

		BitmapLoadCallback(ImageView imageView, ImageView loadingView) {
			this.loadingImageView = loadingView;
			this.imageView = imageView;
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			stopLoadingAnimation(loadingImageView);
			// A completed load with a null bitmap leaves the slot's current image in place.
			if (bitmap != null) {
				container.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// On failure the slot keeps its current drawable; only the indicator is stopped.
			stopLoadingAnimation(loadingImageView);
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			// Runs on each progress report, so the indicator is made visible and its animation
			// started again for every report.
			startLoadingAnimation(loadingImageView);
		}

		@Override
		public void onLoadStarted(ImageView container, String uri,
				BitmapDisplayConfig config) {
			// Shows the indicator as soon as the load begins, before any progress is reported.
			startLoadingAnimation(loadingImageView);

		}
	}
}
