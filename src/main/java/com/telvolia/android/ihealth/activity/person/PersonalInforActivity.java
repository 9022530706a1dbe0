/*
 * Shows and edits the signed-in user's account details. On each resume it posts a detail request
 * to the server, fills the text views and photo from the reply, and copies the fields into
 * SharedPreferences keyed by the username, so they can be shown before the reply arrives or when
 * the request fails. Tapping a row opens an edit screen, a date picker that posts a new supervise
 * date, or a logout that clears the session and signs in as a tourist. Changing the photo runs the
 * camera or gallery, then a cropping screen, then encodes the result as Base64 JPEG, uploads it
 * and caches it under the username. The loading dialog field is replaced by each showLoadingDialog
 * call and cancelled by whichever callback finishes, and a broadcast with action
 * action_finish_personal closes the screen.
 */
package com.telvolia.android.ihealth.activity.person;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.account.UserSession;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.ActionSheetDialog;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.entity.PersonalInfo;
import com.telvolia.android.ihealth.entity.PersonalInfoResult;
import com.telvolia.android.ihealth.entity.PerspnalInfoListEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.ImageUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the title bar and for every clickable row, so onClick and
 * onTitleClick decide what happens by the view id or index they are given.
 */
public class PersonalInforActivity extends Activity implements View.OnClickListener,TitleView.TitleClickListener {
	private TitleView titleView;
	private TextView userNameText;
	private TextView genderText;
	private LinearLayout headPortraitLayout;//头像布局
	private LinearLayout nameLayout;//账号名称布局
	private LinearLayout gradeLayout;//性别布局
	private LinearLayout passwordLayout;//密码布局
	private TextView exitLoginView;//退出按钮
	private ImageView userPhotoView;//头像图片
	private LinearLayout addressLayout;//地址布局
	private LinearLayout phoneLayout;//手机布局
	private LinearLayout dateLayout;//日期布局
	private LinearLayout diagnosisLayout;//病情布局
	private TextView addressText;//地址text
	private TextView phoneText;//手机text
	private TextView dateText;//日期text
	private TextView diagnosisText;//病情text

	/**
	 * Inflated from the avatar dialog layout and wrapped in popupWindow inside findViews.
	 */
	private View dialogView;
	/**
	 * Holds the cropped image decoded in handlePickedImage; encodePhotoToBase64 needs it to be set
	 * first.
	 */
	private Bitmap photoBitmap;
	private PopupWindow popupWindow;
	
	private ImageLoaderConfiguration loaderConfig;
	private DisplayImageOptions displayOptions;

	/** 登录状态 */
	private boolean isLoggedIn;

	/**
	 * Written by encodePhotoToBase64 and read by savePhotoPath, so the cache stores whatever was
	 * encoded most recently.
	 */
	private String photoBase64;

	/**
	 * Set from UserSession in findViews and used as the key, or key prefix, for both preference
	 * files, so it must be set before any cache read or write.
	 */
	private String username;
	/**
	 * Preference file that maps a username to a Base64 JPEG string.
	 */
	private String photoPrefsName = "userPhoto";
	/**
	 * Preference file that holds one entry per field, with keys formed by the username followed by
	 * a suffix such as "name" or "phone".
	 */
	private String infoPrefsName = "userInfo";
	/**
	 * Replaced with a new dialog on every showLoadingDialog call, so cancel only reaches the most
	 * recent one.
	 */
	private LoadingDialog loadingDialog;
	
	//广播接收finish当前类
	private MyReceiver receiver;

	/**
	 * Sends the picked date string together with the fixed parameter "3" to the
	 * modify_user_supervise_date service; the callbacks run later, after the picker has closed.
	 */
	protected void updateSuperviseDate(StringBuffer sb) {
		List<String> params = new ArrayList<String>();
		params.add(sb.toString());
		params.add("3");
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.modify_user_supervise_date");
		Log.i("json", json);

		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", ""+msg);
				ToastUtil.showShortToast(getApplicationContext(), "服务器访问异常，请稍后再试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;

				try {
					JSONObject json = new JSONObject(result);
					JSONObject jsonObject = json.getJSONObject("result");
					String resultCode = jsonObject.getString("resultCode");
					// Only a resultCode of the text "true" counts as success; on success the
					// server's own message is shown and the whole profile is reloaded so the date
					// row shows the saved value.
					if (resultCode.equals("true")) {
						String msg = jsonObject.getString("message");
						ToastUtil.showShortToast(getApplicationContext(), msg);
						loadPersonalInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Runs on the cropper's result: it reads the cropped file path from the "image" extra, decodes
	 * it and Base64-encodes it into photoBase64, and uploads it only when a network is available.
	 */
	private void handlePickedImage(Intent data) {
		if (data != null) {
			String path = data.getStringExtra("image");
			photoBitmap = BitmapFactory.decodeFile(path);
			encodePhotoToBase64();
			//上传在服务器和保存图片
			if (NetworkUtils.isNetworkAvailable(this)) {
				uploadPhoto(photoBase64);
			} else {
				ToastUtil.showShortToast(this, "头像上传失败请检查网络");
			}
			// Refreshes the username field from the session so the cache key written after upload
			// matches the current user.
			UserSession userSession = new UserSession();
			username = userSession.getUser().getUsername();
		}
	}

	/**
	 * 开始截图Activity
	 */
	private void openImageCropper(String path) {
		// The result comes back to onActivityResult with request code 3, which leads to
		// handlePickedImage.
		Intent intent = new Intent(this, ImagePrintscreenActivity.class);
		intent.putExtra("image_url", path);
		startActivityForResult(intent, 3);
	}


	/**
	 * Builds the display options used when a server photo URL is shown: the default login drawable
	 * for an empty URI or a failed load, memory and disk caching, and corners rounded with radius
	 * 20.
	 */
	private void initImageLoader() {

		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_default_login)
				.showImageOnFail(R.drawable.img_default_login).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
		// This configuration is applied to the shared ImageLoader in showPersonalInfo, so this
		// method must run before any profile is shown.
		loaderConfig = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(displayOptions).build();

	}
	/**
	 * 上传头像图片
	 */
	private void uploadPhoto(final String img_str) {
		// The dialog is cancelled in the failure callback and in both result branches below.
		showLoadingDialog();
		List<String> params = new ArrayList<String>();
		//处理图片base64数据
		String photo = img_str.trim().replaceAll("\n", "");
		params.add(photo);
		params.add("3");
		String json = JsonUtils.buildRequest(params,"13", "model.capdpm.service.user.save_user_photo");
		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", ""+msg);
				ToastUtil.showShortToast(getApplicationContext(),"服务器访问异常，请稍后再试");
				loadingDialog.cancel();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					JSONObject jsonObject = json.getJSONObject("result");
					String resultCode = jsonObject.getString("resultCode");
					// On success the photo is cached locally and the profile is reloaded, so the
					// view is refreshed from the server's stored URL.
					if (resultCode.equals("true")) {
						if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
							// The cache keeps the photoBase64 field under the username key;
							// loadCachedPhoto reads the same key.
							savePhotoPath(img_str);
						}
						loadPersonalInfo();
						ToastUtil.showShortToast(getApplicationContext(), "修改头像成功");
						loadingDialog.cancel();
					} else {
						ToastUtil.showShortToast(getApplicationContext(), "服务器异常，请重试");
						loadingDialog.cancel();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Registers this activity as the listener for the title bar and every editable row; the photo
	 * view is not registered here.
	 */
	private void bindListeners() {
		titleView.setTitleClickListener(this);
		exitLoginView.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		diagnosisLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);

	}

	private void initTitle() {
		titleView.setTitleName("账号信息");
		titleView.setTitleLeftImage(R.drawable.titleview_left);

	}

	/**
	 * Binds every view from activity_personal_infor, prepares the avatar popup, and reads the
	 * current username, which later cache methods use as a key.
	 */
	private void findViews() {
		titleView = (TitleView) findViewById(R.id.personal_title);
		userPhotoView = (ImageView) findViewById(R.id.personalinfo_userphoto);
		userNameText = (TextView) findViewById(R.id.personalinfo_username);
		genderText = (TextView) findViewById(R.id.personalinfo_usergender);
		headPortraitLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_head_portrait);
		nameLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_name);
		gradeLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_grade);
		passwordLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_password);
		addressLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_address);
		phoneLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_phone);
		diagnosisLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_diagnosis);
		dateLayout = (LinearLayout) findViewById(R.id.ll_personal_infomation_use_date);
		addressText = (TextView) findViewById(R.id.personalinfo_useraddres);
		phoneText = (TextView) findViewById(R.id.personalinfo_userphone);
		dateText = (TextView) findViewById(R.id.personalinfo_userdate);
		diagnosisText = (TextView) findViewById(R.id.personalinfo_userdiagnosis);
		exitLoginView = (TextView) findViewById(R.id.personinfo_exit_login);
		dialogView = LinearLayout.inflate(this, R.layout.dialog_touxiang, null);
		popupWindow = new PopupWindow(dialogView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		UserSession userSession = new UserSession();
		username = userSession.getUser().getUsername();
	}
	/**
	 * Each call creates and shows a new dialog that the user can dismiss; the field then points at
	 * this new instance.
	 */
	private void showLoadingDialog(){
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}
	/**
	 * 日期选择器
	 */
	private void showDatePicker() {
		// The picker opens on today's date, taken from a calendar in the CHINA locale.
		Calendar calendar=Calendar.getInstance(Locale.CHINA);
		Date date=new Date();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // NoStopDatePickerDialog is used so that the parent's onStop handling is skipped when the
        // dialog closes.
        DatePickerDialog dpd=new NoStopDatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Builds year, month and day as digits: monthOfYear is zero-based, so one is added
				// and a zero is prepended when the index is below 9. For example, index 2 and day
				// 5 append "03" and then "05".
				StringBuffer sb = new StringBuffer()
				.append(year)
				.append(monthOfYear < 9 ? "0" : "")
				.append((monthOfYear + 1 )).append(dayOfMonth < 10 ? "0" : "").append(dayOfMonth)
				;
				updateSuperviseDate(sb);
			}
		}, year, month, dayOfMonth);
		dpd.show();
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		showLoadingDialog();
		MyApplication.loginManager.logout(new ContextResponseCallback(this) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				super.onSuccess(responseInfo);
				// Preferences are cleared before the tourist login, so a failed tourist login
				// leaves the session empty.
				MyApplication.userSession.clearPreferences();
				MyApplication.loginManager
						.loginAsTourist(new ContextResponseCallback(PersonalInforActivity.this) {

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								loadingDialog.dismiss();
								ToastUtil.showShortToast(PersonalInforActivity.this, "服务器异常，请重试");
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								String loginResultString = responseInfo.result;
								LoginResultEntity loginResultEntity = null;

								try {
									loginResultEntity = GsonUtils.fromJson(
											loginResultString,
											LoginResultEntity.class);
									MyApplication.userSession
											.saveLoginResult(loginResultEntity);
									loadingDialog.dismiss();
									// Push is stopped only on the full success path, just before
									// the screen closes.
									JPushInterface.stopPush(getApplicationContext());
									finish();
								} catch (Exception e) {

									ToastUtil.showShortToast(
											PersonalInforActivity.this,
											"服务器异常，请重试");
								}
							}
						});
			}
		});
	}
	/**
	 * 把选好的照片转存为base64编码的字符串
	 */
	private void encodePhotoToBase64() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Encodes at JPEG quality 100, so the uploaded string grows with the cropped image's size.
		photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// DEFAULT flags add line breaks, and uploadPhoto strips them before sending.
		photoBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 加载个人账户信息
	 */
	private void loadPersonalInfo() {
		// When not logged in, the loading dialog is cancelled here, but the detail request below
		// is still sent.
		this.isLoggedIn = LoginChecker.isLoggedIn();
		if (!this.isLoggedIn) {
			loadingDialog.cancel();
		}
		List<String> params = new ArrayList<String>();
		// The request carries only the fixed parameter "3"; the service name selects the
		// user-detail call.
		params.add("3"); 
		String json = JsonUtils.buildRequest(params, "13", "model.capdpm.service.user.get_user_detail_info");

		ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Log.i("bbbbb", ""+msg);
				// On network failure the screen falls back to the cached photo and the cached text
				// fields for the current username.
				loadCachedPhoto();
				loadInfoFromPrefs();
				loadingDialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				String result = responseInfo.result;
				Log.i("abcd", "="+result);
				try {
					PerspnalInfoListEntity requestResult = GsonUtils.fromJson(result,PerspnalInfoListEntity.class);
					PersonalInfoResult r = requestResult.getResult();
					String resultCode = r.getResultCode();
					// A resultCode of "true" fills the views and refreshes the cache in one pass;
					// any other code leaves the views as they were and prompts the user to set up
					// a profile.
					if (resultCode.equals("true")) {
						PersonalInfo user = r.getUser();
						String userName = user.getUserName();
						String sex = user.getSex();
						String photoPath = user.getUserPhoto();//图片路径
						String address = user.getAddress();
						String age = user.getAge();
						String hospital = user.getHospitalId();
						String diagnosis = user.getPatientNo();
						String phone = user.getPhone();
						String superviseData = user.getSuperviseDate();
						// The age and hospital values read above are neither shown nor cached.
						showPersonalInfo(userName, sex, photoPath, address, diagnosis, phone, superviseData);
						saveInfoToPrefs(userName, sex, address, diagnosis, phone, superviseData);
						loadingDialog.cancel();

					}else{
						loadingDialog.cancel();
						ToastUtil.showShortToast(getApplicationContext(), "请设置个人资料");
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingDialog.cancel();
				}
			}
		});
	}

	/**
	 * 显示个人信息
	 */
	protected void showPersonalInfo(String name, String gender,String photoPath,
			String address, String diagnosis,
			String phone, String superviseDate) {

		// Gender codes "0" and "1" are shown as male and female; any other value leaves the
		// previous text in place.
		userNameText.setText(name);
		if (gender.equals("0")) {
			genderText.setText("男");
		} else if(gender.equals("1")){
			genderText.setText("女");
		}

		// A non-empty server URL is loaded through ImageLoader with the rounded options; otherwise
		// the locally cached Base64 photo is used.
		if (photoPath != null && !photoPath.equals("")) {

			ImageLoader imageLodder = ImageLoader.getInstance();
			imageLodder.init(loaderConfig);
			imageLodder.displayImage(photoPath, userPhotoView);
		}else{
			loadCachedPhoto();
		}

		addressText.setText(address);
		phoneText.setText(phone);
		// Concatenating with an empty string turns a null date into the text "null".
		dateText.setText(""+superviseDate);
		diagnosisText.setText(diagnosis);
	}

	/**
	 * 加载当前用户手机缓存中的头像信息
	 */
	public void loadCachedPhoto() {
		SharedPreferences preferences = getSharedPreferences(photoPrefsName,
				MODE_PRIVATE);
		String photoString = preferences.getString(username.toString(), "");
		byte[] photoByte = Base64.decode(photoString, Base64.DEFAULT);
		ByteArrayInputStream photoBis = new ByteArrayInputStream(photoByte);
		Bitmap bitmap = BitmapFactory.decodeStream(photoBis);
		if (bitmap == null) {
			userPhotoView.setImageResource(R.drawable.img_default_login);
		} else {
			userPhotoView.setImageBitmap(bitmap);
		}
	}
	/**
	 * 使用对话框的形式提供相机拍照和图片的方式获取图片
	 */
	private void showPhotoSourceSheet() {
		// The sheet cannot be dismissed by tapping outside it or by cancelling, so the user must
		// pick one of the two items or leave through the sheet itself.
		new ActionSheetDialog(this)
		.builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle("选择头像来源",18)
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its picture to a fixed file, image_qzb, in external storage;
				// onActivityResult case 1 rebuilds the same path to pass to the cropper.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image_qzb")));
				startActivityForResult(intent, 1);
			}
		})
		.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 2 returns a content URI, which onActivityResult turns into a file
				// path before cropping.
				startActivityForResult(intent, 2);
			}
		}).show();
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		// Index 0 is the left title image, which was set up as a back arrow in initTitle.
		case 0:// back event
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 保存头像图片到本地
	 */
	protected void savePhotoPath(String photoPaht) {
		SharedPreferences preferences = getSharedPreferences(photoPrefsName, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(username.toString(), photoBase64);
		editor.commit();
	}

	/**
	 *  把个人信息保存在手机本地
	 */
	protected void saveInfoToPrefs(String name,String gender,String address,String diagnosis,String phone,String date) {
		SharedPreferences preferences = getSharedPreferences(infoPrefsName, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(username.toString()+"name",name);
		if (gender.equals("0")) {
			editor.putString(username.toString()+"gender", "男");
		} else if(gender.equals("1")){
			editor.putString(username.toString()+"gender", "女");
		}
		editor.putString(username.toString()+"address", address);
		editor.putString(username.toString()+"patientNo", diagnosis);
		editor.putString(username.toString()+"phone", phone);
		editor.putString(username.toString()+"superviseDate", ""+date);
		editor.commit();
	}
	/**
	 *  读取保存在手机本地的个人信息 
	 */
	protected void loadInfoFromPrefs() {
		SharedPreferences preferences = getSharedPreferences(infoPrefsName, MODE_PRIVATE);
		String name = preferences.getString(username.toString()+"name","");
		String gender = preferences.getString(username.toString()+"gender","");
		String address = preferences.getString(username.toString()+"address","");
		String diagnosis= preferences.getString(username.toString()+"patientNo","");
		String phone = preferences.getString(username.toString()+"phone","");
		String date = preferences.getString(username.toString()+"superviseDate","");

		userNameText.setText(name);
		genderText.setText(gender);
		addressText.setText(address);
		phoneText.setText(phone);
		dateText.setText(date);
		diagnosisText.setText(diagnosis);
	}
	/**
	 * 显示dialog
	 */
	public void diaLog(View v){
		switch (v.getId()) {
		case R.id.personalinfo_userphoto:
			showPhotoSourceSheet();
			break;

		default:
			break;
		}
	}
	/**
	 * 跳转页面
	 */
	public void enter(View v){
		switch (v.getId()) {
		case R.id.iv1://账号
			startActivity(new Intent(this, NameActivity.class));
			break;
		case R.id.iv2://性别
			startActivity(new Intent(this, GenderActivity.class));
			break;
		case R.id.iv3://密码
			startActivity(new Intent(this, PasswordActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 收到广播后关闭当前页面
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A cancelled camera intent skips cropping; any other result code assumes the fixed
			// file was written.
			if (resultCode != RESULT_CANCELED) {
				File file = new File(Environment.getExternalStorageDirectory()+"/"+ "image_qzb");
				openImageCropper(file.toString());
			}
			break;
		case 2:
			try {
				// A gallery cancel delivers null data, and the NullPointerException from
				// data.getData() is caught so that cancelling has no effect.
				String realPathFromUri = ImageUtils.getRealPathFromUri(this.getApplicationContext(), data.getData());
				openImageCropper(realPathFromUri);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// A null result from the cropper is ignored, so the photo stays unchanged.
			if (data != null) {
				handlePickedImage(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Shadows the field of the same name: this is the displayed name passed to the edit
		// screens, not the session username used for cache keys.
		String username = userNameText.getText().toString();
		switch (v.getId()) {
		case R.id.ll_personal_infomation_use_name://账号名称
			Intent intentName = new Intent(PersonalInforActivity.this, NameActivity.class);
			String gender = genderText.getText().toString();
			// Converts the displayed label back to the numeric code 0 or 1 for NameActivity; when
			// the label is blank, no gender extra is sent.
			if (gender.equals("男")) {
				intentName.putExtra("usergender", 0);
			} else if(gender.equals("女")) {
				intentName.putExtra("usergender", 1);
			} 
			intentName.putExtra("username", username);
			startActivity(intentName);
			break;
		case R.id.ll_personal_infomation_use_grade://性别
			Intent intentGender = new Intent(this, GenderActivity.class);
			intentGender.putExtra("username", username);
			startActivity(intentGender);
			break;
		case R.id.ll_personal_infomation_use_password://密码
			Intent intentPwd = new Intent(PersonalInforActivity.this, PasswordActivity.class);
			startActivity(intentPwd);
			break;
		case R.id.ll_personal_infomation_use_address://地址
			startActivity(new Intent(this, AddressActivity.class));
			break;
		case R.id.ll_personal_infomation_use_phone://手机
			startActivity(new Intent(this, PhoneActivity.class));
			break;
		case R.id.ll_personal_infomation_use_diagnosis://门诊号
			startActivity(new Intent(this, DiagnosisActivity.class));
			break;
		case R.id.ll_personal_infomation_use_date://日期
			showDatePicker();
			break;
		case R.id.personinfo_exit_login://退出登录
			logout();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before the image loader, the listeners and the cache read, since all
		// of them use the fields set in findViews.
		setContentView(R.layout.activity_personal_infor);
		findViews();
		initImageLoader();
		initTitle();
		bindListeners();
		// The dialog opened here is closed by the loadPersonalInfo call that onResume makes right
		// after creation.
		showLoadingDialog();
		//注册关闭当前页面的广播
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_finish_personal");
		registerReceiver(receiver, intentFilter);
		// Shows cached values at once, so the screen is not blank while the server request from
		// onResume is pending.
		loadInfoFromPrefs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the server on every return to this screen, so changes made in the edit
		// activities appear after they close.
		loadPersonalInfo();
	}
	/**
	 * 空实现onStop，跳过父类在对话框关闭时的处理
	 */
	class NoStopDatePickerDialog extends DatePickerDialog {
		public NoStopDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * Left empty so that DatePickerDialog's own onStop does not run.
		 */
		@Override
		protected void onStop() {
		}
	}
}
