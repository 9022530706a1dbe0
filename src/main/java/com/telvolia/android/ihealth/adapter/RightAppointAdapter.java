/*
 * Binds a list of appointments to list rows, with a date, a time bucket label and image, a status
 * flag and one action button. getView reuses rows through a tag-held ViewHolder and picks the
 * button's look and listener from the status code. Cancel clicks ask for confirmation, then post a
 * cancel request; on a "true" result code the ReloadCallback is told to reload. The call listener
 * shows a dialog and dials a fixed number. getView and the listeners share the currentAppoint
 * field.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.RightAppointList;
import com.telvolia.android.ihealth.fragment.ReloadCallback;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.AlertDialogBuilder;
import com.telvolia.android.ihealth.util.AppointmentDialogBuilder;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RightAppointAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, so count, items and click lookups all read it as it
	 * is at the moment of the call.
	 */
	private List<RightAppointList> appointments;

	/**
	 * getView and CancelClickListener both overwrite this before they read it, so it only holds
	 * the row most recently bound or clicked.
	 */
	private RightAppointList currentAppoint;

	/**
	 * reload runs only after a cancel succeeds, so the owner can fetch the list again.
	 */
	private ReloadCallback listener;

	public RightAppointAdapter(Context context, List<RightAppointList> appointments, ReloadCallback listener) {
		super();
		this.context = context;
		this.appointments = appointments;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return appointments.size();
	}

	@Override
	public Object getItem(int position) {
		return appointments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. The holder is stored as the
		// view's tag, so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fragment_right_appointent,
					null);
			holder = new ViewHolder();
			// 初始化控件
			holder.date = (TextView) convertView.findViewById(R.id.item_appointment_data1);
			holder.model = (TextView) convertView.findViewById(R.id.item_appointment_model1);
			holder.image = (ImageView) convertView.findViewById(R.id.item_appointment_image1);
			holder.flag = (TextView) convertView.findViewById(R.id.item_appointment_flag1);
			holder.bt = (TextView) convertView.findViewById(R.id.item_appointment_bt1);

			// 找到holder对象并保存起来
			convertView.setTag(holder);
		}
		// 通过getTag方法拿到holder对象，从holder里get具体控件对象。
		holder = (ViewHolder) convertView.getTag();

		currentAppoint = appointments.get(position);
		holder.date.setText(currentAppoint.getDate());

		// Bucket "00" gets the morning label and image, and "01" gets the afternoon ones.
		if (currentAppoint.getTimeBucket().equals("00")) {
			holder.model.setText("上午");
			holder.image.setImageResource(R.drawable.litem_left_am);
		} else if (currentAppoint.getTimeBucket().equals("01")) {
			holder.model.setText("下午");
			holder.image.setImageResource(R.drawable.litem_left_pm);
		}


		// Each branch sets text, color, background and listener together so a recycled row shows
		// none of its previous state. An unlisted status shows no flag and no button, as a new row
		// does; a null status throws.
		if (currentAppoint.getStatus().equals("00")) {
			holder.flag.setText("预约中");
			holder.flag.setTextColor(Color.parseColor("#5cc4d6"));
			holder.bt.setBackgroundResource(R.drawable.item_appointment_true);
			holder.bt.setText("取消");
			// Each listener stores the row position, not the item, and looks the item up only when
			// clicked.
			holder.bt.setOnClickListener(new CancelClickListener(position));
		} else if (currentAppoint.getStatus().equals("01")) {
			holder.flag.setText("预约成功");
			holder.flag.setTextColor(Color.parseColor("#5cc4d6"));
			holder.bt.setBackgroundResource(R.drawable.item_appointment_true);
			holder.bt.setText("取消");
			// Status "01" wires the call dialog instead of the cancel dialog.
			holder.bt.setOnClickListener(new CallClickListener(position));
		} else if (currentAppoint.getStatus().equals("03")) {
			holder.flag.setText("预约失败");
			holder.flag.setTextColor(Color.parseColor("#fa8ba0"));
			holder.bt.setBackgroundResource(R.drawable.item_appointment_exit);
			holder.bt.setText("删除");
			holder.bt.setOnClickListener(new CancelClickListener(position));
		} else  if (currentAppoint.getStatus().equals("04")) {
			holder.flag.setText("预约取消");
			holder.flag.setTextColor(Color.parseColor("#fa8ba0"));
			holder.bt.setBackgroundResource(R.drawable.item_appointment_exit);
			holder.bt.setText("删除");
			holder.bt.setOnClickListener(new CancelClickListener(position));
		} else {
			holder.flag.setText("");
			holder.bt.setBackgroundResource(0);
			holder.bt.setText("");
			holder.bt.setOnClickListener(null);
		}


		return convertView;

	}

	// 因为每个item都适配这么多控件，定义一个holder类，来承载每个item里的控件
	class ViewHolder {
        TextView date;
        TextView model;
        ImageView image;
        TextView flag;
        TextView bt;
	}

	/**
	 * 取消点击
	 *
	 */
	private class CancelClickListener implements View.OnClickListener {

		int position;

		public CancelClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The id is read once the button is clicked and captured before the dialog opens, so
			// the confirm button cancels that id even if currentAppoint changes while the dialog
			// is shown.
			currentAppoint = appointments.get(position);
			final int id = currentAppoint.getId();

			new AppointmentDialogBuilder(context).build().setTitle("确认取消预约？")

					.setNegativeButton("放弃", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {


							cancelAppointment(id);

						}
					}).show();
		}
	}

	private class CallClickListener implements View.OnClickListener {

		int position;

		public CallClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			new AlertDialogBuilder(context).build().setTitle("确认拨打号码")

					.setMessage("0105550100").setPositiveButton("拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// ACTION_CALL places the call at once instead of opening the dialer,
							// and it needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:0105550100"));
							context.startActivity(intent);

						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {



						}
					}).show();
		}
	}

	private void cancelAppointment(final int id) {


		// The parameters are positional strings: "3", then the id as text. For id 42 this gives
		// ["3", "42"], which buildRequest wraps with "13" and the service name.
		List params=new ArrayList();
		params.add("3");
		params.add(id+"");
		final String param = JsonUtils.buildRequest(params, "13",
				"model.capdpm.service.appointment_info.cancel_my_appointment");

		// The super calls in both overrides below run ContextResponseCallback's own handling
		// before this class's handling.
		ApiRequest.postJson(ServerConfig.baseUrl, param, new ContextResponseCallback(context) {

		    /*
             * 请求访问出错触发的回调
             */
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// msg+"" makes a null message log as "null" instead of failing.
				Log.i("bbbbb",msg+"");
				ToastUtil.showShortToast(context,
						"服务器访问异常，请稍后再试");
			}

		    /*
             * 数据请求成功的回调
             */
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);

				String result = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONObject resultJson = jsonObject.getJSONObject("result");

					// Only resultCode "true" shows the server's success text and reloads. Any
					// other code gives no feedback, and the list stays as it is.
					if (resultJson.getString("resultCode").equals("true")) {
						ToastUtil.showShortToast(context, resultJson.getString("success"));

						//刷新数据
						listener.reload();
					}




				} catch (Exception e) {
					// Bad JSON or a missing key such as "result" or "success" ends up here. The
					// error is printed, and no reload happens.
					e.printStackTrace();
				}

			}
		});
	}
}
