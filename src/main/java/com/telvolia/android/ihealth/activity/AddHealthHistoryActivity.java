/*
 * Collects one health entry (weight, high and low blood pressure, urine output, peritoneal volume,
 * water intake, an edema choice and a diet choice) plus up to four photos, and sends it to a SOAP
 * web service. Tapping a grid tile opens a camera or gallery picker. onActivityResult turns the
 * answer into a file path and grows the photo list, whose trailing empty entry is the add tile.
 * Submitting checks every field, JPEG-compresses and Base64-encodes each chosen photo on the UI
 * thread, and passes the '|||'-joined text to RecordUploadTask. A reply of "0" opens a dialog that
 * either forwards the entry and photo paths to QueryActivity or returns RESULT_OK to the caller;
 * photos and photoSlots are shared by the grid, the result handler and both of those paths.
 */
package com.telvolia.android.ihealth.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.adapter.PhotoGridAdapter;
import com.telvolia.android.ihealth.dialog.ActionSheetDialog;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.Photo;
import com.telvolia.android.ihealth.entity.Record;
import com.telvolia.android.ihealth.fragment.FragmentHealthRecord;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.AlertDialogBuilder;
import com.telvolia.android.ihealth.util.ImageUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.SoapClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 添加健康记录Activity
 */
@SuppressLint("SimpleDateFormat")
public class AddHealthHistoryActivity extends BaseActivity implements TitleView.TitleClickListener {
	private EditText weightEdit;
	private EditText highPressureEdit;
	private EditText lowPressureEdit;
	private EditText urineOutputEdit;
	private EditText peritonealEdit;
	private EditText waterEdit;
	private RadioGroup edemaGroup;
	private RadioGroup foodGroup;
	private RadioButton edemaYesButton;
	private RadioButton edemaNoButton;
	private RadioButton foodGoodButton;
	private RadioButton foodBadButton;
	/**
	 * Set by the radio listeners to the exact text sent as diet and isEdema; each stays empty
	 * until a choice is made, and onClick refuses to submit while either is empty.
	 */
	private String foodStatus = "";
	private String edemaStatus = "";
	private GridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	/**
	 * Backs the grid: filled Photo entries come first, followed by one empty Photo acting as the
	 * add tile until four photos are held.
	 */
	private ArrayList<Photo> photos;
	private String photoPath;
	private String encodedPhotos;
	private LoadingDialog loadingDialog;
	public static final String accountDir = Environment.getExternalStorageDirectory().getPath() + "/account/";
	/**
	 * URI of the MediaStore row the camera writes into; onActivityResult reads it back for request
	 * code 1.
	 */
	private Uri cameraImageUri;
	/**
	 * Grid position last tapped; onActivityResult compares it with photoSlots to choose between
	 * replacing a photo and appending one.
	 */
	private int selectedPhotoIndex;
	/**
	 * Built on submit and returned by the '完成' button of the result dialog.
	 */
	private Intent resultIntent;
	/**
	 * Reused for the joined Base64 text and cleared at the start of each submit.
	 */
	private StringBuffer encodedBuffer = new StringBuffer();
	/**
	 * One entry per filled photo, holding its grid index as text; its size is how many leading
	 * entries of photos are real photos, which is what the loops in onClick and showResultDialog
	 * rely on.
	 */
	private List<String> photoSlots = new ArrayList<String>();
	/**
	 * True until the first photo arrives; that first append adds a new add tile without the slot
	 * check used for later indices.
	 */
	private boolean firstPhotoFlag = true;

	/**
	 * using to caculate bitmap's insampleSize.
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int heightRatio;
		int widthRatio;
		int inSampleSize = 1;

		int height = options.outHeight;
		int width = options.outWidth;
		// Example: a 3000×4000 image (width×height) against 720×1280 gives heightRatio
		// round(3.125)=3 and widthRatio round(4.17)=4; the smaller value, 3, is used so neither
		// side is shrunk further than its own ratio. An image within both limits keeps 1, meaning
		// full size.
		if (height > reqHeight || width > reqWidth) {
			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Decode bitmap to a given width and given height.
	 * 
	 * @param path
	 * @return
	 */
	private static Bitmap decodeSampledBitmap(String path) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
		// size is known before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 720, 1280);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Second pass decodes the pixels at the reduced size; BitmapFactory returns null if the
		// file can't be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 将图片压缩并转换为Base64编码的字符串
	 * 
	 * @param path
	 * @return
	 */
	public static String encodeBitmapToBase64(String path) {
		// Any exception from decoding through compressing propagates to the try in onClick, which
		// then does not start the upload.
		Bitmap bitmap = decodeSampledBitmap(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 40 keeps the upload small; Base64.DEFAULT output contains line breaks.
		int quality = 40;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Using to show Toast tip.
	 * 
	 * @param resourceId
	 */
	private void showToast(int resourceId) {
		Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 初始化标题栏
	 */
	@SuppressLint("ResourceAsColor")
	private void initTitleView() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName(R.string.fragment_personal_center_user_new_history);
		titleView.setTitleLeftImage(R.drawable.go_back);
		titleView.setTitleClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		weightEdit = (EditText) findViewById(R.id.et_weight);
		highPressureEdit = (EditText) findViewById(R.id.et_high);
		lowPressureEdit = (EditText) findViewById(R.id.et_low);
		urineOutputEdit = (EditText) findViewById(R.id.et_upd);
		peritonealEdit = (EditText) findViewById(R.id.et_pd);
		waterEdit = (EditText) findViewById(R.id.et_water);
		edemaGroup = (RadioGroup) findViewById(R.id.radioGroup_edema);
		foodGroup = (RadioGroup) findViewById(R.id.radioGroup_food);
		edemaYesButton = (RadioButton) findViewById(R.id.radio_have);
		edemaNoButton = (RadioButton) findViewById(R.id.radio_null);
		foodGoodButton = (RadioButton) findViewById(R.id.radio_good);
		foodBadButton = (RadioButton) findViewById(R.id.radio_no);
		photoGrid = (GridView) findViewById(R.id.gv_consult);
		// The list starts with a single empty Photo, which the adapter shows as the add tile.
		photos = new ArrayList<Photo>();
		photos.add(new Photo());
		photoAdapter = new PhotoGridAdapter(this, photos);
		photoGrid.setAdapter(photoAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		// Maps the checked button to the text sent as isEdema or diet; any other id leaves the
		// value unchanged.
		edemaGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == edemaYesButton.getId()) {
					edemaStatus = "有";
				} else if (checkedId == edemaNoButton.getId()) {
					edemaStatus = "无";
				}
			}
		});

		foodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == foodGoodButton.getId()) {
					foodStatus = "好";
				} else if (checkedId == foodBadButton.getId()) {
					foodStatus = "不好";
				}
			}
		});

		// Remembers which tile was tapped, then offers the camera (request code 1) or the gallery
		// (request code 50); both answers arrive in onActivityResult.
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				selectedPhotoIndex = position;
				new ActionSheetDialog(AddHealthHistoryActivity.this).builder().setTitle("选择").setCancelable(false).setCanceledOnTouchOutside(false)
						.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

							private int requestCode = 1;

							public void onClick(int which) {
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()) + ".jpg");
								values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
								// Inserting a MediaStore row first yields a URI for the camera app
								// to write the picture into, so its file path can be looked up
								// afterwards.
								cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
								startActivityForResult(intent, requestCode);
							}
						}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					public void onClick(int which) {
								Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								photoIntent.setType("image/*");
								startActivityForResult(photoIntent, 50);
							}

				}).show();
			}
		});
	}

	/**
	 * 显示结果对话框
	 */
	private void showResultDialog() {
		AlertDialogBuilder dialog = new AlertDialogBuilder(AddHealthHistoryActivity.this).build();
		dialog.setMessage(getResources().getString(R.string.activity_add_health_history_hint_submit));
		// '提问' builds a Record from the current field values, passes it with the photo paths to
		// QueryActivity and closes this screen without setting a result.
		dialog.setPositiveButton("提问", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AddHealthHistoryActivity.this, QueryActivity.class);
				Record record = new Record();
				record.setEdema(edemaStatus);
				record.setFood(foodStatus);
				record.setHigh(highPressureEdit.getText().toString().trim());
				record.setLow(lowPressureEdit.getText().toString().trim());
				record.setPeritoneal(peritonealEdit.getText().toString().trim());
				record.setUPD(urineOutputEdit.getText().toString().trim());
				record.setWater(waterEdit.getText().toString().trim());
				record.setWeight(weightEdit.getText().toString().trim());
				// Only the chosen photos are passed on: the empty add tile, if any, is last.
				intent.putExtra("Record", record);
				ArrayList<String> arrayList = new ArrayList<String>();
				
				for (int index = 0 ; index < photoSlots.size() ; ++index) {
					arrayList.add(photos.get(index).getPhoto());
				}
				intent.putStringArrayListExtra("ArrayList", arrayList);
				startActivity(intent);
				loadingDialog.dismiss();
				finish();
			}
		});
		dialog.setNegativeButton("完成", new View.OnClickListener() {
			public void onClick(View v) {
				// '完成' returns RESULT_OK with the intent built at submit time.
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage(R.string.loading);
		loadingDialog.setDismissable(true);
		loadingDialog.show();
	}

	/**
	 * 上传健康记录到服务器
	 */
	class RecordUploadTask extends AsyncTask<String, Void, String> {

		private String response;

		@Override
		protected String doInBackground(String... params) {
			// picture carries the '|||'-joined Base64 text from onClick; every other value is read
			// from the form when the task runs.
			SoapObject request = new SoapObject("http://tempuri.org/", "AddHealthRecord");
			request.addProperty("picture", params[0]);
			request.addProperty("patientId", MyApplication.userSession.getId());
			request.addProperty("waterIntake", waterEdit.getText().toString().trim());
			request.addProperty("weight", weightEdit.getText().toString().trim());
			request.addProperty("urineOutput", urineOutputEdit.getText().toString().trim());
			request.addProperty("PDVolume", peritonealEdit.getText().toString().trim());
			request.addProperty("pressureHigh", highPressureEdit.getText().toString().trim());
			request.addProperty("isEdema", edemaStatus);
			request.addProperty("pressureLow", lowPressureEdit.getText().toString().trim());
			request.addProperty("diet", foodStatus);
			try {
				// If the call throws, the trace is printed and response is returned unchanged.
				response = SoapClient.callSoapFirstChar("http://203.0.113.10:8090/webservice/HealthRecord.asmx", request, "http://tempuri.org/AddHealthRecord");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			String state = result;
			// The connection-error text shows a no-network toast, "0" means the record was added
			// and opens the result dialog, and any other reply is reported as a failure; each
			// branch dismisses the loading dialog.
			if (state.equals("连接错误")) {
				Toast.makeText(AddHealthHistoryActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
			} else {
				if ("0".equals(state)) {
					loadingDialog.dismiss();
					Toast.makeText(AddHealthHistoryActivity.this, "添加成功", Toast.LENGTH_LONG).show();
					showResultDialog();

				} else {
					loadingDialog.dismiss();
					Toast.makeText(AddHealthHistoryActivity.this, "添加失败", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Resolves the picked image to a file path according to its request code; a cancel returns
		// early so the photo list stays as it was.
		switch (requestCode) {
		case 50:
			switch (resultCode) {
			case RESULT_OK:
				// Gallery pick: ImageUtils turns the returned content URI into a file path.
				photoPath = ImageUtils.getRealPathFromUri(getApplicationContext(), data.getData());
				break;
			case RESULT_CANCELED:
				return;
			default:
				break;
			}
			break;
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				String[] projection = { MediaStore.Images.Media.DATA };
				// Camera capture: the data column of the row inserted before launching the camera
				// names the file the picture was written to.
				CursorLoader loader = new CursorLoader(this, cameraImageUri, projection, null, null, null);
				Cursor cursor = loader.loadInBackground();
				int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				photoPath = cursor.getString(column);
				cursor.close();
				break;
			case RESULT_CANCELED:
				return;
			default:
				break;
			}
			break;
		case 20:
			switch (resultCode) {
			case RESULT_OK:
				Uri uri = data.getData();
				ContentResolver resolver = this.getContentResolver();
				Cursor cursor = resolver.query(uri, null, null, null, null);
				cursor.moveToFirst();
				photoPath = cursor.getString(1);
				cursor.close();
				break;
			case RESULT_CANCELED:
				return;
			default:
				break;
			}
			break;
		default:

			break;
		}
		// An index below the filled count means an existing photo was tapped, so only its path
		// changes.
		if (selectedPhotoIndex < photoSlots.size()) {
			photos.get(selectedPhotoIndex).setPhoto(photoPath);
			photoAdapter.notifyDataSetChanged();
		} else {
			// Otherwise the add tile was tapped: the tile is replaced by the new photo, then a
			// fresh tile and a slot are appended as needed.
			Photo photo = new Photo();
			photo.setPhoto(photoPath);
			photos.remove(photos.size() - 1);
			photos.add(photo);
			if (firstPhotoFlag) {
				firstPhotoFlag = false;
				photos.add(new Photo());
				photoSlots.add(String.valueOf(selectedPhotoIndex));
			}
			
			// Trace from [p0, add] with slots ["0"]: tapping index 1 swaps the tile for p1 and
			// finds "1" missing on reaching the last slot, so it appends a tile and "1", giving
			// [p0, p1, add]; the next pass sees "1" and breaks. Index 2 goes the same way.
			if (selectedPhotoIndex < 3 && selectedPhotoIndex > 0) {
				for (int index = 0 ; index < photoSlots.size() ; ++index ) {
					if (!photoSlots.get(index).equals(String.valueOf(selectedPhotoIndex))) {
						if (index == photoSlots.size() - 1) {
							photos.add(new Photo());
							photoSlots.add(String.valueOf(selectedPhotoIndex));
						}
					} else {
						break;
					}
				}
			}
			
			// Index 3 is the fourth photo: its slot is recorded but no add tile is appended, which
			// caps the grid at four photos.
			if (selectedPhotoIndex == 3) {
				photoSlots.add(String.valueOf(selectedPhotoIndex));
			}
			photoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTitleClick(int index) {
		// Index 0 closes the screen; other indices are ignored.
		switch (index) {
		case 0:

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Dismisses a loading dialog that is still showing before finishing the activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_submit:
			// Checks run in this order and stop at the first empty value with its hint toast; both
			// pressure fields share one hint.
			if (TextUtils.isEmpty(weightEdit.getText().toString().trim())) {
				showToast(R.string.activity_add_health_history_hint_weight);
				break;
			}
			if (TextUtils.isEmpty(highPressureEdit.getText().toString().trim())) {
				showToast(R.string.activity_add_health_history_hint_bp);
				break;
			}
			if (TextUtils.isEmpty(lowPressureEdit.getText().toString().trim())) {
				showToast(R.string.activity_add_health_history_hint_bp);
				break;
			}
			if (TextUtils.isEmpty(waterEdit.getText().toString().trim())) {
				showToast(R.string.activity_add_health_history_hint_water);
				break;
			}
			if (TextUtils.isEmpty(urineOutputEdit.getText().toString().trim())) {
				showToast(R.string.activity_add_health_history_hint_upd);
				break;
			}
			if (TextUtils.isEmpty(peritonealEdit.getText().toString().trim())) {
				showToast(R.string.activity_add_health_history_hint_peritoneal);
				break;
			}
			if (TextUtils.isEmpty(foodStatus)) {
				showToast(R.string.activity_add_health_history_hint_food);
				break;
			}
			if (TextUtils.isEmpty(edemaStatus)) {
				showToast(R.string.activity_add_health_history_hint_edema);
				break;
			}
			// Without a network nothing is sent and no message is shown.
			if (NetworkUtils.isNetworkAvailable(this)) {
				showLoadingDialog();
				resultIntent = new Intent(this, FragmentHealthRecord.class);
				try {
					// Only the set photos are encoded (the empty add tile, if any, is last), afresh
					// on each submit, so a retry after a failure sends the same photos.
					encodedBuffer.setLength(0);
					if (photos.size() != 0) {
						for (int index = 0; index < photoSlots.size(); ++index) {
							String encodedString = encodeBitmapToBase64((photos.get(index).getPhoto()));
							encodedBuffer.append(encodedString);
							// Example: two photos give "A|||B"; with none, an empty string is sent
							// as picture.
							if (index != photoSlots.size() - 1) {
								encodedBuffer.append("|||");
							}
						}
					}
					encodedPhotos = encodedBuffer.toString();
					new RecordUploadTask().execute(encodedPhotos);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls, and initViews must run before
		// setListeners because the listeners use those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_health_history);
		initTitleView();
		initViews();
		setListeners();
	}

}
