/*
 * Shows the about screen. onCreate sets up a BitmapUtils loader with a default image and no
 * caching, then initViews fills the title bar, starts loading the QR image from the server and
 * shows the version text. initViews needs the configured loader, so it runs last. onTitleClick
 * closes the screen on the back button, and getVersionName builds the version text.
 */
package com.telvolia.android.ihealth.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.lidroid.xutils.BitmapUtils;

public class AboutUsActivity extends BaseActivity implements TitleView.TitleClickListener {

    /*
     * 标题
     */
	private TitleView titleView;
    /*
     * 显示版本号的textView
     */
	private TextView versionText;
    /*
     * 关于我们的图片
     */
	private ImageView aboutImage;
    /*
     * 图片加载器
     */
	private BitmapUtils imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);


        /*
         * 创建imageLoader
         */
		imageLoader = new BitmapUtils(this);

        /*
         * 设置二维码的默认图片
         */
		imageLoader.configDefaultLoadingImage(R.drawable.qr_default);

		imageLoader.configDefaultLoadFailedImage(R.drawable.qr_default);

		// Both caches are off, so each visit fetches the image from the server again instead of
		// reusing a stored copy.
		imageLoader.configDiskCacheEnabled(false);
		
		imageLoader.configMemoryCacheEnabled(false);

		// initViews calls imageLoader.display, so it must run after the loader has been created
		// and configured above.
		initViews();
	}

    /*
     * 初始化控件
     */
	private void initViews() {
		
		titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName(R.string.activity_set_and_help_about_us);
		// Title clicks come back to this activity through onTitleClick.
		titleView.setTitleClickListener(this);
		titleView.setTitleLeftImage(R.drawable.titleview_left);

		versionText = (TextView) findViewById(R.id.tv_version);
		
		aboutImage = (ImageView) findViewById(R.id.iv_about_us);



        /*
         * 加载应用二维码图片
         */
		imageLoader.display(aboutImage, "http://" + ServerConfig.address("203.0.113.10:9023") + "/bjiapp.png");

        /*
         * 显示当前应用的版本号
         */
		versionText.setText(getVersionName());
	}

    /*
     * 标题的点击事件
     */
	@Override
	public void onTitleClick(int index) {
		// Only index 0, the back button, is handled; other indexes are ignored.
		switch (index) {
		case 0:
			// 单击后退按钮执行的动作
			finish();
			break;

		default:
			break;
		}
	}

    /*
     * 获取当前应用的版本号
     */
	public String getVersionName() {

		// The result has a prefix, so a versionName of 1.2 gives "Version 1.2". Any exception,
		// such as NameNotFoundException from getPackageInfo, goes to the catch branch.
		try {

            /*
             * 获取包管理者对象
             */
			PackageManager pm = getPackageManager();

            /*
             * 获取应用的包信息
             */
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);

            /*
             * 返回应用的版本号
             */
			
			return "Version " + packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();

			// On failure the screen shows this fallback text where the version would be.
			return "未找到版本号";
		}

	}
}
