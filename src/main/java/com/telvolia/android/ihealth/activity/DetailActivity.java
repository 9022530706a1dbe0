/*
 * Shows one consultation record and its pictures. When the network is up at creation, it reads the
 * record id and status from the launching intent and binds the views. It then sends two
 * independent JSON requests, one for the user's avatar and one for the record's details. The
 * detail response fills in the question text and time, shows either the reply section or the ask
 * section depending on the status, and splits the comma-separated image list into at most four
 * names for PictureAdapter, which loads each thumbnail asynchronously. Tapping a thumbnail opens
 * the large-picture screen, but only once that image is already in ImageCache.
 */
package com.telvolia.android.ihealth.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.account.UserSession;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.ConsultDetailResult;
import com.telvolia.android.ihealth.entity.ConsultDetaliEntity;
import com.telvolia.android.ihealth.entity.GetConsultDetailList;
import com.telvolia.android.ihealth.entity.UserInfoEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.httpUtils.imagecache.BitmapLoadTask;
import com.telvolia.android.ihealth.httpUtils.imagecache.ImageCache;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class DetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, TitleView.TitleClickListener {

	/**
	 * Assigned only in the avatar callback, and only when the user is logged in and the server
	 * returns a non-empty photo address.
	 */
	private ImageLoader imageLoader;
	/**
	 * A new dialog is created on each detail load; every exit path of that load dismisses
	 * whichever dialog this field currently holds.
	 */
	private LoadingDialog loadingDialog;

	private ImageView detailPhoto;
	private String prefsName;
	private String username;

	private TextView detailText;
	private LinearLayout allLayout;
	private LinearLayout askLayout;
	private LinearLayout queryLayout; // 查询医生部分的父布局
	private TextView queryContent; // 提问内容
	private TextView queryTime;
	private TextView doctorFlag;
	private GridView queryPictures;
	private LinearLayout answerLayout; // 查询答复医生部分的父布局
	private TextView answerContent; // 回答内容
	private TextView answerTime;
	private GridView answerPictures;

	/**
	 * detailId and consultStatus come from the "detailId" and "status" intent extras; both stay
	 * null if the network was down at creation.
	 */
	private String detailId;
	private String consultStatus;

	private Intent intent;

	/**
	 * Checked once in onCreate; when false, no views are bound and nothing is requested.
	 */
	private boolean networkAvailable;
	/**
	 * Filled only when the server's image list is longer than one character; its indexes match the
	 * grid positions of the question pictures.
	 */
	private List<String> queryImages; // 提问时提交的图片列表（最多4张）
	/**
	 * Taken from the detail response's getImg_b(); onItemClick reads it at the same position as
	 * queryImages.
	 */
	private List<String> answerImages; // 传给大图页面的图片名称列表

	/**
	 * 初始化UI
	 */
	private void initViews() {
		detailPhoto = (ImageView) findViewById(R.id.detail_photo);
		doctorFlag = (TextView) findViewById(R.id.detail_doctor_flag);
		answerContent = (TextView) findViewById(R.id.answer_content);
		answerTime = (TextView) findViewById(R.id.answer_time);
		answerPictures = (GridView) findViewById(R.id.answer_picture);
		queryTime = (TextView) findViewById(R.id.query_time);
		queryContent = (TextView) findViewById(R.id.query_content);
		queryPictures = (GridView) findViewById(R.id.query_picture);
		queryLayout = (LinearLayout) findViewById(R.id.linear_layout_query);
		answerLayout = (LinearLayout) findViewById(R.id.linear_layout_answer);
		allLayout = (LinearLayout) findViewById(R.id.linear_layout_all);
		askLayout = (LinearLayout) findViewById(R.id.detail_ll_ask);

		detailText = (TextView) findViewById(R.id.detail_tv);

		// Only the question grid reacts to taps; the answer grid gets no click listener.
		queryPictures.setOnItemClickListener(this);
	}

	/**
	 * 加载已经保存在SharedPreference内的图片
	 */
	public void showCachedPhoto() {
		// 获取SharedPref文件
		SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// 读取图片数据
		String photo = prefs.getString(username.toString(), "");
		// 解码图片数据
		byte[] bitmapArray;
		bitmapArray = Base64.decode(photo, Base64.DEFAULT);
		Bitmap img = BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapArray));

		// A null bitmap covers both a missing preference entry and stored bytes that do not decode
		// to an image.
		if (img == null) {
			// 如果本地没有缓存则加载默认头像
			detailPhoto.setImageResource(R.drawable.img_default_login);
		} else {
			detailPhoto.setImageBitmap(img);
		}
	}

	/**
	 * Asks the server for the session user's details and picks the avatar from the answer. Not
	 * logged in shows the not-logged-in image. Logged in with no photo address falls back to the
	 * cached Base64 photo. Otherwise the photo is downloaded from the returned address. A result
	 * code other than "true" shows the default avatar.
	 */
	private void loadUserPhoto() {
		try {
			List<String> params = new ArrayList<String>();
			params.add(MyApplication.userSession.getId());

			String jsonString = JsonUtils.buildRequest(params, "13",
					"model.capdpm.service.user.get_user_detail_info");
			ApiRequest.postJson(ServerConfig.baseUrl, jsonString, new ContextResponseCallback(this) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);

					try {
						UserInfoEntity responseEntity = GsonUtils.fromJson(responseInfo.result,
								UserInfoEntity.class);
						UserInfoEntity.UserInfoResult result = responseEntity.getResult();
						if (result.getresultCode().equals("true")) {
							String photo = result.getUser().getUserPhoto();

							// 已登录时判断头像地址是否为空，如果不为空则下载服务器中的图像
							if (LoginChecker.isLoggedIn()) {
								if (TextUtils.isEmpty(photo)) {
									showCachedPhoto();
								} else {
									// 建立图片加载器的配置
									ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
											.build();
									// 按照配置对图片加载器进行初始化
									imageLoader = ImageLoader.getInstance();
									// ImageLoader is a shared singleton; here it is configured
									// with the application context on every response that carries
									// a photo address.
									imageLoader.init(config);
									// 加载图片
									imageLoader.displayImage(photo, detailPhoto);
								}
							} else {
								detailPhoto.setImageResource(R.drawable.img_not_logged_in);
							}
						} else {
							// 加载默认头像
							detailPhoto.setImageResource(R.drawable.img_default_login);
						}
					} catch (Exception e) {
						// On any parse error the avatar keeps whatever image it already showed.
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始加载本条目的详细内容
	 */
	private void loadConsultDetail() {
		// Shown before the request is built. It is dismissed on HTTP failure, on an empty or
		// "false" result, at the end of success, and if building the request throws.
		showLoadingDialog();

		try {
			List<String> params = new ArrayList<String>();
			params.add(detailId);
			String jsonString = JsonUtils.buildRequest(params, "1",
					"model.capdpm.service.online_consultant.get_consultant_detail");
			ApiRequest.postJson(ServerConfig.baseUrl, jsonString, new ContextResponseCallback(this) {

				// Held per callback, so each successful response builds a fresh adapter.
				private PictureAdapter pictureAdapter;

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					loadingDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Log.i("tianfu", "detailsponseInfo.result==" + responseInfo.result);
					GetConsultDetailList responseListEntity = GsonUtils.fromJson(responseInfo.result,
							GetConsultDetailList.class);

					ConsultDetailResult result = responseListEntity.getResult();
					// Any result code other than "false" is treated as success and the page is
					// filled.
					if (result == null || "false".equals(result.getResultCode())) {
						loadingDialog.dismiss();
						return;
					}
					ConsultDetaliEntity details = result.getDetail();

					answerImages = details.getImg_b();

					// 状态为"00"时显示自己咨询的内容以及医生回复
					if ("00".equals(consultStatus)) {
						answerLayout.setVisibility(View.VISIBLE);
						answerTime.setText(details.getReplyDate());
						answerContent.setText(details.getReplyContent());
						askLayout.setVisibility(View.GONE);

						showCachedPhoto();
					} else if ("01".equals(consultStatus)) { // 状态为"01"时显示咨询按钮布局
						askLayout.setVisibility(View.VISIBLE);
						showCachedPhoto();
					}

					// Status "02" only toggles the doctor flag: it is visible when the image list
					// is non-empty and hidden otherwise.
					if (consultStatus.equals("02")) {
						String imageList = details.getImageList();
						if (!imageList.equals("")) {
							doctorFlag.setVisibility(View.VISIBLE);
						} else {
							doctorFlag.setVisibility(View.GONE);
						}
					}

					queryContent.setText(details.getContent());
					queryContent.setTextColor(Color.parseColor("#747474"));
					queryTime.setText(details.getDate());

					String imageList = details.getImageList();
					// The last character is dropped as a trailing separator. For example,
					// "a.jpg,b.jpg," becomes "a.jpg,b.jpg"; the first pass takes "a.jpg", and the
					// second finds no comma, adds "b.jpg" and stops. With five or more names, only
					// the first four are kept. With one character or fewer, no adapter is set.
					if (imageList.length() > 1) {
						imageList = imageList.substring(0, imageList.length() - 1);

						queryImages = new ArrayList<String>();

						for (int i = 0; i < 4; i++) {
							if (imageList.indexOf(",") == -1) {
								queryImages.add(imageList);
								break;
							}

							int commaIndex = imageList.indexOf(",");

							String image = imageList.substring(0, commaIndex);

							queryImages.add(image);

							imageList = imageList.substring(commaIndex + 1, imageList.length());
						}
						pictureAdapter = new PictureAdapter(queryImages, DetailActivity.this,
								detailId);
						queryPictures.setAdapter(pictureAdapter);
					}
					loadingDialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		}
	}

	/**
	 * Each call replaces the dialog reference, so the dismiss calls in the callbacks always act on
	 * the most recent dialog.
	 */
	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);

		TitleView titleView = (TitleView) findViewById(R.id.title_view);

		// Read before the network check so that showCachedPhoto has its preference key.
		username = (new UserSession().getUser().getUsername());

		titleView.setTitleName(R.string.fragment_consult_detail);
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleClickListener(this);

		networkAvailable = NetworkUtils.isNetworkAvailable(this);

		if (networkAvailable) {
			intent = this.getIntent();
			detailId = intent.getStringExtra("detailId"); // 获取到条目id参数
			consultStatus = intent.getStringExtra("status"); // 获取到状态参数

			// initViews must run before both loads, because their callbacks write straight into
			// these views.
			initViews();

			loadUserPhoto();

			loadConsultDetail();
		}
	}

	/**
	 * TitleView中的点击按钮事件监听
	 */
	@Override
	public void onTitleClick(int index) {
		// Index 0 is the left title button.
		switch (index) {
		case 0:
			// 点击返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 重写onBackPressed方法实现后退
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * GridView图片条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The network is checked again at tap time; offline taps are ignored.
		boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);

		if (!networkAvailable) {
			return;
		}

		// 点击后进入查看大图页面
		Intent intent = new Intent(DetailActivity.this, ShowBigPictureActivity.class);

		// The same position indexes both lists, so answerImages is expected to hold an entry for
		// every thumbnail shown.
		String picString = queryImages.get(position);
		String imageName = answerImages.get(position);

		if (picString == null || picString.equals("")) {
			return;
		} else {
			// 通过标识符获取缓存图片
			if (new ImageCache().getBitmap(picString) != null) {
				intent.putExtra("picString", picString);
				intent.putExtra("detailId", detailId);
				intent.putExtra("image_name", imageName);
				startActivity(intent);
			}
		}
	}

	/**
	 * Lists image names for the grid; each item starts its own BitmapLoadTask with the record id
	 * and the image name.
	 */
	class PictureAdapter extends BaseAdapter {

		private Context context;
		private List<String> pictureUrls;
		private LayoutInflater inflater;
		private String detailId;

		public PictureAdapter(List<String> pictureUrls, Context context, String detailId) {
			this.pictureUrls = pictureUrls;
			this.context = context;
			this.detailId = detailId;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return pictureUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply list positions.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every bind inflates a new item and starts a new load
			// task.
			convertView = inflater.inflate(R.layout.item_gv_detail_picture, null);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
			String pictureUrl = pictureUrls.get(position);
			// 开启加载图片的异步任务
			new BitmapLoadTask(imageView, context).execute(new String[] { detailId, pictureUrl });
			return convertView;
		}

	}
}
