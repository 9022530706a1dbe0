/*
 * Feedback form. The user enters text and a phone number, and Submit checks both before posting
 * them. The screen thanks the user and closes only when the JSON reply's result.resultCode is
 * "true". Any other code, an unparsable reply or an HTTP failure shows a retry toast and keeps the
 * form open.
 */
package com.telvolia.android.ihealth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
					// Checks run in order: empty content first, then the phone number format. The
					// request is sent only if both pass, and the trimmed values are what get sent.
					if (et_Content.getText().toString().trim().equals(""))
						Toast.makeText(FeedBackActivity.this, "反馈内容不能为空！", Toast.LENGTH_LONG).show();

					else if (!NetworkUtils.isValidPhone(et_Number.getText()
							.toString().trim()))
						Toast.makeText(FeedBackActivity.this, "电话号码格式不正确！", Toast.LENGTH_LONG)
								.show();

					else {
						sendFeedback(et_Content.getText().toString().trim(), et_Number.getText().toString().trim());
					}
				}
			});
		}

		/**
		 * 提交反馈，服务器收下后才致谢并关闭
		 */
		private void sendFeedback(String content, String phone) {
			// The server receives the parameters in this order: content, then phone.
			List<String> params = new ArrayList<String>();
			params.add(content);
			params.add(phone);
			ApiRequest.postJson(ServerConfig.baseUrl, JsonUtils.buildRequest(params, "13",
					"model.capdpm.service.user.add_feedback"), new ContextResponseCallback(this) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// A missing "result" object or "resultCode" throws JSONException, which
						// ends in the same failure toast as any code other than "true".
						if ("true".equals(new JSONObject(responseInfo.result).getJSONObject("result").getString("resultCode"))) {
							Toast.makeText(FeedBackActivity.this, "提交成功，感谢您的反馈！", Toast.LENGTH_LONG).show();
							finish();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(FeedBackActivity.this, "提交失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					Toast.makeText(FeedBackActivity.this, "提交失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onTitleClick(int index) {
			// Index 0 is the left back button.
			switch (index) {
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

			// initViews must come first, because setListeners attaches to the views it assigns.
			initViews();

			setListeners();
		}
	}
