package com.telvolia.android.ihealth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.NetworkUtils;

	/**
	 * @作用 主功能：反馈一些问题.
	 */
	public class FeedBackActivity extends Activity implements TitleView.TitleClickListener {

		private EditText et_Content;
		private EditText et_Number;
		private Button bt_Submit;
		private TitleView titleView;

		/**
		 * 初始化界面 
		 */
		private void initViews() {
			titleView = (TitleView) findViewById(R.id.title_view);
			titleView.setTitleName(R.string.fragment_personal_center_feed_back);
			titleView.setTitleLeftImage(R.drawable.titleview_left);

			et_Content = (EditText) findViewById(R.id.et_content);
			et_Number = (EditText) findViewById(R.id.et_number);
			bt_Submit = (Button) findViewById(R.id.bt_submit);
		}
		
		/**
		 * 初始化按钮事件
		 */
		private void setListeners() {
			titleView.setTitleClickListener(this);

			bt_Submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (et_Content.getText().toString().trim().equals(""))
						Toast.makeText(FeedBackActivity.this, "反馈内容不能为空！", 1).show();

					else if (!NetworkUtils.isValidPhone(et_Number.getText()
							.toString().trim()))
						Toast.makeText(FeedBackActivity.this, "电话号码格式不正确！", 1)
								.show();

					else {
						Toast.makeText(FeedBackActivity.this, "提交成功，感谢您的反馈！", 1).show();
						finish();
					}
				}
			});
		}

		@Override
		public void onTitleClick(int viewId) {
			switch (viewId) {
			case 0:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_feed_back);

			initViews();

			setListeners();
		}
	}
