/*
 * Shows the personal center, switching between a logged-out layout and a logged-in layout with
 * name, username and avatar according to LoginChecker.isLoggedIn. refreshLoginState runs on every
 * onStart and whenever the connectivity receiver sees mobile or Wi-Fi connected. For a logged-in
 * user it starts fetchUserDetail, whose callback updates views later, and it calls showUserName,
 * which first fills the name from shared preferences. With no network, the avatar comes from a
 * base64 string kept in preferences. The receiver is registered in onCreate and unregistered in
 * onDestroy, and item clicks open other screens, with only the store and settings items opening
 * while logged out.
 */
package com.telvolia.android.ihealth.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.account.UserSession;
import com.telvolia.android.ihealth.activity.AddHealthHistoryActivity;
import com.telvolia.android.ihealth.activity.FeedBackActivity;
import com.telvolia.android.ihealth.activity.SetAndHelpActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.UserInfoEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleClickListener {
	/**
	 * Assigned only in fetchUserDetail when a non-empty photo URL arrives, so it stays null until
	 * then.
	 */
	private ImageLoader imageLoader;
	private RelativeLayout defaultLoginLayout;// 默认显示的未登陆状态
	private RelativeLayout successLoginLayout;// 登陆成功后显示的页面
	private CircleImageView headPortraitView;// 头像
	private ImageView backButton;// 返回按钮
	private RelativeLayout healthRecordLayout;// 健康记录
	private RelativeLayout orderRecordLayout;// 订单记录
	private RelativeLayout shopStoreLayout;// 智能商城
	private RelativeLayout setupHelpLayout;// 设置和帮助
	private RelativeLayout feedbackLayout;// 用户反馈
	private RelativeLayout messageCenterLayout;// 消息中心
	private TextView personNameView;
	private TextView phoneView;
	/**
	 * Holds the nickname from the last successful detail response. The catch block in
	 * fetchUserDetail shows it again, so it is still null if no response has arrived yet.
	 */
	private String userName;
	private RelativeLayout personCenterLayout;
	/**
	 * Re-read from LoginChecker in refreshLoginState, fetchUserDetail and onClick before each use,
	 * so the stored value is only a cache.
	 */
	private boolean loggedIn;// 默认没登录
	/**
	 * username is read again from userSession on every refresh, so it follows a later login or
	 * logout while this instance lives.
	 */
	UserSession userSession = new UserSession();
	String username = userSession.getUser().getUsername();
	private ConnectionChangeReceiver connectionReceiver;
	private TextView loginTextView;
	/**
	 * 个人信息页缓存的姓名（userInfo）和头像（userPhoto）
	 */
	private String userPrefsName = "userInfo";
	private static final String photoPrefsName = "userPhoto";

	@Override
	protected void onCreate(Bundle savedInstanceState) {//初始化页面
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);

		// 网络检测注册广播
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new ConnectionChangeReceiver();
		registerReceiver(connectionReceiver, intentFilter);

		bindViews();
		bindClickListeners();

	}

	// 网络状态改变监听
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A connection on either network triggers a refresh. Losing all networks only shows a
			// message and leaves the views as they were.
			if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
				refreshLoginState();// 根据登录状态改变管理View
			} else {
				ToastUtil.showShortToast(getApplicationContext(), "无网络连接");
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(connectionReceiver);
	}

	/**
	 * 根据登录状态改变管理View
	 */
	private void refreshLoginState() {
		// Login state and username are read again on every refresh rather than trusting the fields.
		loggedIn = LoginChecker.isLoggedIn();
		username = userSession.getUser().getUsername();
		if (!loggedIn) {
			headPortraitView.setImageResource(R.drawable.img_not_logged_in);
			successLoginLayout.setVisibility(View.GONE);
			defaultLoginLayout.setVisibility(View.VISIBLE);
			personCenterLayout.setBackgroundResource(R.drawable.bg_default_mine);
		} else {
			// fetchUserDetail returns at once and updates the views later in its callback.
			// showUserName fills the name from preferences in the meantime, and the callback may
			// replace it when the response arrives.
			fetchUserDetail();
			showUserName();
			// The detail request above has already been attempted even when offline. This branch
			// shows the cached avatar and picks the layout from whether the session username is
			// empty.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				loadLocalAvatar();
				// An empty username leaves nothing to show, so the logged-out layout is used, but
				// with the logged-in default avatar.
				if (TextUtils.isEmpty(username)) {
					headPortraitView.setImageResource(R.drawable.img_default_login);
					successLoginLayout.setVisibility(View.GONE);
					defaultLoginLayout.setVisibility(View.VISIBLE);
					personCenterLayout.setBackgroundResource(R.drawable.bg_default_mine);
				} else {
					successLoginLayout.setVisibility(View.VISIBLE);
					defaultLoginLayout.setVisibility(View.GONE);
					personCenterLayout.setBackgroundResource(R.drawable.bg_mine);
					phoneView.setText(username);
				}
				ToastUtil.showShortToast(this, "无网络连接");
			}
		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalCenterActivity.this.finish();
			}
		});
		// All of these views share the activity's onClick, which dispatches on the view id and on
		// the current login state.
		headPortraitView.setOnClickListener(this);
		successLoginLayout.setOnClickListener(this);
		healthRecordLayout.setOnClickListener(this);
		shopStoreLayout.setOnClickListener(this);
		orderRecordLayout.setOnClickListener(this);
		setupHelpLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		messageCenterLayout.setOnClickListener(this);
		// The add-history row has no field of its own and is looked up here only to attach the
		// listener.
		findViewById(R.id.rl_add_health_history).setOnClickListener(this);

	}

	/**
	 * Must run before bindClickListeners and before any refresh. onStart's refreshLoginState
	 * relies on these fields, which holds because onCreate runs before onStart.
	 */
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.iv_personal_center_back);
		personCenterLayout = (RelativeLayout) findViewById(R.id.rl_person_center);
		defaultLoginLayout = (RelativeLayout) findViewById(R.id.rl_default_login);
		successLoginLayout = (RelativeLayout) findViewById(R.id.rl_success_login);
		headPortraitView = (CircleImageView) findViewById(R.id.iv_head_portrait);
		orderRecordLayout = (RelativeLayout) findViewById(R.id.rl_order_record);
		shopStoreLayout = (RelativeLayout) findViewById(R.id.rl_shop_store);
		healthRecordLayout = (RelativeLayout) findViewById(R.id.rl_health_record);
		setupHelpLayout = (RelativeLayout) findViewById(R.id.rl_setup_help);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		messageCenterLayout = (RelativeLayout) findViewById(R.id.rl_messageCenter);
		personNameView = (TextView) findViewById(R.id.tv_person_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		loginTextView = (TextView) findViewById(R.id.tv_login);
		loginTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(LoginActivity.class);
			}
		});
	}

	/**
	 * 个人信息获取
	 */
	private void fetchUserDetail() {
		// This outer try covers only building and posting the request. Exceptions raised inside
		// the callback are caught by the inner handler.
		try {
			List<String> param = new ArrayList<String>();
			param.add("3");
			String json = JsonUtils.buildRequest(param, "13",
					"model.capdpm.service.user.get_user_detail_info");
			ApiRequest.postJson(ServerConfig.baseUrl, json, new ContextResponseCallback(this) {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					try {
						UserInfoEntity.UserInfoResult userInfo = GsonUtils.fromJson(responseInfo.result, UserInfoEntity.class)
								.getResult();
						// The result code must be exactly the string "true". Any other value shows
						// the default layout with a prompt to set a nickname, and a null result or
						// code throws into the catch below.
						if (userInfo.getresultCode().equals("true")) {
							UserInfoEntity.UserInfoResult.UserInfo user = userInfo.getUser();
							userName = user.getUserName();
							String userPhoto = user.getUserPhoto();// 头像网络URL
							if (userName == null || userName.equals("")) {
								personNameView.setText("请设置昵称");
							} else {
								personNameView.setText(userName);
							}
							// Login state is checked again here, since it may have changed while
							// the request was in flight.
							loggedIn = LoginChecker.isLoggedIn();
							if (loggedIn) {
								if (TextUtils.isEmpty(userPhoto)) {
									loadLocalAvatar();// 加载本地头像
								} else {// 网络下载用户头像
									// The shared ImageLoader is given a default configuration each
									// time a photo URL arrives, before the image is displayed.
									ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
											getApplicationContext()).build();
									PersonalCenterActivity.this.imageLoader = ImageLoader.getInstance();
									imageLoader.init(config);
									// 圆形头像控件只能显示位图：不用其他页面设置的默认显示选项（圆角）
									imageLoader.displayImage(userPhoto, headPortraitView, DisplayImageOptions.createSimple());
								}
								successLoginLayout.setVisibility(View.VISIBLE);
								defaultLoginLayout.setVisibility(View.GONE);
								personCenterLayout.setBackgroundResource(R.drawable.bg_mine);
								// This shows the session username, not a value taken from the
								// response.
								phoneView.setText(userSession.getUser().getUsername());
							} else {
								headPortraitView.setImageResource(R.drawable.img_not_logged_in);
								successLoginLayout.setVisibility(View.GONE);
								defaultLoginLayout.setVisibility(View.VISIBLE);
								personCenterLayout
										.setBackgroundResource(R.drawable.bg_default_mine);
							}
						} else {
							personCenterLayout.setBackgroundResource(R.drawable.bg_default_mine);
							headPortraitView.setImageResource(R.drawable.img_default_login);
							successLoginLayout.setVisibility(View.GONE);
							defaultLoginLayout.setVisibility(View.VISIBLE);
							personNameView.setText("请设置昵称");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// On any parse failure the name view falls back to the nickname from an
						// earlier response, which is null if none has arrived yet.
						personNameView.setText(userName);
					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 头像检索
	 */
	private void loadLocalAvatar() {
		// 本地保存的头像为base64字符串
		byte[] bytes = Base64.decode(
				getSharedPreferences(photoPrefsName, Context.MODE_PRIVATE).getString(
						userSession.getUser().getUsername().toString(), ""), Base64.DEFAULT);
		InputStream input = new ByteArrayInputStream(bytes);
		Bitmap bitmap = BitmapFactory.decodeStream(input);
		if (bitmap != null) {
			headPortraitView.setImageBitmap(bitmap);
		} else {
			headPortraitView.setImageResource(R.drawable.img_default_login);
		}
	}

	@Override
	public void onTitleClick(int index) {

		switch (index) {

		case 0:
			finish();
			break;
		}
	}

	/**
	 * 从SP中获取用户名
	 */
	protected void showUserName() {
		// The key is the session username plus the suffix "name" in the userInfo preferences. The
		// username field must be current, which refreshLoginState ensures by setting it just
		// before calling this.
		String userName = getSharedPreferences(userPrefsName, Context.MODE_PRIVATE).getString(
				username.toString() + "name", "");
		if (TextUtils.isEmpty(userName)) {

			// A single space rather than empty text is set when no name is stored.
			personNameView.setText(" ");
		} else {
			personNameView.setText(userName);

		}
	}

	/**
	 * 个人中心Item监听
	 */
	@Override
	public void onClick(View v) {
		// Login state is re-checked on every click, so items unlock as soon as the state changes,
		// without waiting for a refresh.
		loggedIn = LoginChecker.isLoggedIn();
		if (loggedIn) {
			switch (v.getId()) {
			case R.id.iv_head_portrait:
				openActivity(PersonalInforActivity.class);
				break;
			case R.id.rl_success_login:
				openActivity(PersonalInforActivity.class);
				break;
			case R.id.rl_health_record:// 健康记录
				// 个人中心从首页的健康记录页打开，返回即回到该页
				finish();
				break;
			case R.id.rl_add_health_history:// 添加记录
				openActivity(AddHealthHistoryActivity.class);
				break;
			case R.id.rl_shop_store:// 智能商城
				openActivity(HealthStoreActivity.class);
				break;
			case R.id.rl_order_record:// 订单记录
				openActivity(OrderRecordActivity.class);
				break;
			case R.id.rl_setup_help:// 设置与帮助
				openActivity(SetAndHelpActivity.class);
				break;
			case R.id.rl_feedback:// 用户反馈
				openActivity(FeedBackActivity.class);
				break;
			case R.id.rl_messageCenter:// 消息中心
				openActivity(MessageCenterActivity.class);
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.rl_shop_store:// 智能商城
				openActivity(HealthStoreActivity.class);
				break;
			case R.id.rl_setup_help:// 设置与帮助
				openActivity(SetAndHelpActivity.class);
				break;
			default:
				ToastUtil.showShortToast(PersonalCenterActivity.this, "用户未登录");
			}
		}
	}

	private void openActivity(Class<?> activity) {
		Intent intent = new Intent(PersonalCenterActivity.this, activity);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshLoginState();// 根据登录状态改变管理View
	}

}
