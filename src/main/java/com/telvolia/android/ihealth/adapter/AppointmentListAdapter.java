/*
 * Feeds a list of appointment slots to a ListView and lets a logged-in user book an open slot.
 * getView fills each row from the shared list: the date, the status message on the button, and a
 * morning or afternoon label and icon taken from the time bucket. It then sets the button's
 * background, enabled state and click listener from the message, the slot's booked flag and the
 * login state, checked in that order. Tapping an open slot sends a booking request and shows a
 * loading dialog. When the server accepts, the slot is flagged as booked and the tapped button is
 * disabled.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.LeftAppointList;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.LoginChecker;
import com.telvolia.android.ihealth.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @remark 预约listview列表
 */
public class AppointmentListAdapter extends BaseAdapter {
	/**
	 * Backing list for getCount and getItem. A successful booking sets the booked flag on an
	 * element here, so later redraws show that row as booked.
	 */
	private List<LeftAppointList> appointments;
	private Context context;
	/**
	 * Row holder field, reassigned on every getView call.
	 */
	AppointmentViewHolder viewHolder;
	private boolean loggedIn;
	private LoadingDialog loadingDialog;
	/**
	 * Scratch item, overwritten by each getView and by each booking click, so it only refers to
	 * the row being handled at that moment.
	 */
	private LeftAppointList appointment;
	public AppointmentListAdapter(Context context,List<LeftAppointList> appointmentList){
		this.context=context;
		this.appointments=appointmentList;
		
	}
	//显示进度条
	private void showLoadingDialog(){
		// Each call creates a new dialog and replaces the field. The request callbacks cancel
		// whichever dialog the field holds when they run.
		loadingDialog=new LoadingDialog(this.context);
		loadingDialog.setMessage(R.string.xlistview_header_hint_loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to recycle. In both cases the holder is
		// then read back from the view's tag.
		viewHolder=null;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.item_fragment_appointent, null);	
			viewHolder=new AppointmentViewHolder();
			viewHolder.dateText=(TextView) convertView.findViewById(R.id.item_appointment_data);
			viewHolder.modelText=(TextView) convertView.findViewById(R.id.item_appointment_model);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.item_appointment_image);
			viewHolder.bookButton=(TextView) convertView.findViewById(R.id.item_appointment_bt);
			convertView.setTag(viewHolder);
		}
		viewHolder=(AppointmentViewHolder) convertView.getTag();
		appointment=appointments.get(position);
		// Stores the row position on the button as an Integer.
		viewHolder.bookButton.setTag(Integer.valueOf(position));
		viewHolder.dateText.setText(appointment.getDate());
		viewHolder.bookButton.setText(appointment.getMessage());
		//设置预约按钮背景颜色
		if(appointment.getMessage().equals("可预约")){
			// "可预约" (open) gets the 'true' background and a booking listener bound to this
			// position.
			viewHolder.bookButton.setBackgroundResource(R.drawable.item_appointment_true);
			viewHolder.bookButton.setOnClickListener(new AppointmentClickListener(position));
		}else if(appointment.getMessage().equals("已约满")){
			// "已约满" (full) gets the 'false' background. A tap disables the button when logged in
			// and shows the login hint otherwise.
			viewHolder.bookButton.setBackgroundResource(R.drawable.item_appointment_false);
			viewHolder.bookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loggedIn=LoginChecker.isLoggedIn();
					if(loggedIn){
						v.setEnabled(false);
					}else{
						ToastUtil.showShortToast(context,context.getString(R.string.login_hint));
					}
				}
			});
		}
		//这里进行颜色对应，根据时间段渲染图片
		if(appointment.getTimeBucket().equals("00")){
			// Bucket "00" shows 上午 with the am icon and "01" shows 下午 with the pm icon. Any other
			// value leaves the recycled label and image unchanged.
			viewHolder.modelText.setText("上午");
			viewHolder.imageView.setImageResource(R.drawable.litem_left_am);
		}else if(appointment.getTimeBucket().equals("01")){
			viewHolder.modelText.setText("下午");
			viewHolder.imageView.setImageResource(R.drawable.litem_left_pm);
		}
		//是否已预约该时段
		if(appointment.isApp()){
			// Runs after the message styling, so a slot this user already booked is shown booked
			// and disabled even when it reads "可预约". For unbooked open slots it re-enables a
			// button that a recycled row may have left disabled.
			viewHolder.bookButton.setBackgroundResource(R.drawable.item_appointment_false);
			viewHolder.bookButton.setEnabled(false);
		}else if(appointment.getMessage().equals("可预约")){
			viewHolder.bookButton.setBackgroundResource(R.drawable.item_appointment_true);
			viewHolder.bookButton.setEnabled(true);
		}
		//当前为登陆状态时才可以进行预约
		loggedIn=LoginChecker.isLoggedIn();
		// This is the last listener assignment, so when logged out it replaces any booking
		// listener set above with the login hint. When logged in, the earlier listener stays.
		if(!loggedIn){
			viewHolder.bookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showShortToast(context,context.getString(R.string.login_hint));
				}
			});
		}
		return convertView;
	}
	View.OnClickListener emptyClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	//预约按钮点击监听事件
	private class AppointmentClickListener implements View.OnClickListener{
		/**
		 * Position captured at bind time. onClick uses it to look the item up again, because the
		 * shared appointment field may point at another row by then.
		 */
		int position;
		public AppointmentClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(final View v) {
			appointment=appointments.get(position);
			showLoadingDialog();
			// Parameters go in this order: the fixed "1", the date with every '-' removed, then
			// the time bucket.
			List<String> params=new ArrayList<String>();
			String DNumber="1";
			//日期去掉分隔符
			String time=appointment.getDate().replace("-", "");
			//时间段
			String type=appointment.getTimeBucket();
			params.add(DNumber);
			params.add(time);
			params.add(type);
			String code="13";
			// Builds the JSON body from the parameters, the code "13" and the service name, then
			// posts it to ServerConfig.baseUrl.
			String requestJson=JsonUtils.buildRequest(params, code,"model.capdpm.service.appointment_info.add_my_appointment");
			ApiRequest.postJson(ServerConfig.baseUrl, requestJson, new ContextResponseCallback(context) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					String result=responseInfo.result;
					try {
						// Expects a top-level "result" object holding "resultCode" and, depending
						// on the outcome, "success" or "message".
						JSONObject obj=new JSONObject(result);
						JSONObject resultJson=obj.getJSONObject("result");
						String resultState=resultJson.getString("resultCode");
						// Only resultCode "true" counts as success. The server's text is shown,
						// the dialog is closed, and the slot and the clicked button are marked
						// booked and disabled. Otherwise the dialog is closed and the server's
						// message shown.
						if(resultState.equals("true")){
							String successString=resultJson.getString("success");
							ToastUtil.showShortToast(context, successString);
							loadingDialog.cancel();
							//预约成功，更新颜色，功能
							appointments.get(position).setApp(true);
							// v is the button that was tapped, so it is restyled directly. The
							// flag set above keeps the row disabled when it is redrawn.
							v.setBackgroundResource(R.drawable.item_appointment_false);
							v.setEnabled(false);
						}else{
							loadingDialog.cancel();
							ToastUtil.showShortToast(context, resultJson.getString("message"));
						}
					} catch (Exception e) {
						// Any JSON parse error or missing key ends here: the dialog is closed and
						// a generic "server busy, try later" toast is shown.
						e.printStackTrace();
						loadingDialog.cancel();
						ToastUtil.showShortToast(context,"服务器访问异常，请稍后再试");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					// On a network failure the message is logged, the dialog is closed and the
					// same generic toast is shown.
					Log.i("bbbbb", ""+msg);
					loadingDialog.cancel();
					ToastUtil.showShortToast(context,"服务器访问异常，请稍后再试");
				}
			});
		}
	}
	//图标、时间、预约按钮
	class AppointmentViewHolder{
		/**
		 * Holds the views of one row and is stored as that row's tag.
		 */
		ImageView imageView;
		//日期
		TextView dateText;
		//上下午
		TextView modelText;
		//预约按钮
		TextView bookButton;
	}
}
