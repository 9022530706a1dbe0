/*
 * Exercises the personal info screen and each editing screen it opens, checking both what the
 * screens show and what reaches the test server. Most tests log in, open personal info and wait
 * until the server's user name is shown, then drive a child screen and read the stored user fields
 * back through held. Toast checks either read the latest toast right after a synchronous check or
 * wait with awaitToast for a server reply; ShadowToast.reset keeps an earlier identical toast from
 * satisfying the wait. The avatar test wires MediaStoreProvider and a registered output stream so
 * the crop screen's output lands in a known cache file.
 */
package com.telvolia.android.ihealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.activity.person.AddressActivity;
import com.telvolia.android.ihealth.activity.person.DateActivity;
import com.telvolia.android.ihealth.activity.person.DiagnosisActivity;
import com.telvolia.android.ihealth.activity.person.GenderActivity;
import com.telvolia.android.ihealth.activity.person.ImagePrintscreenActivity;
import com.telvolia.android.ihealth.activity.person.LoginActivity;
import com.telvolia.android.ihealth.activity.person.NameActivity;
import com.telvolia.android.ihealth.activity.person.PasswordActivity;
import com.telvolia.android.ihealth.activity.person.PersonalInforActivity;
import com.telvolia.android.ihealth.activity.person.PhoneActivity;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** Issue 5: personal info and the screens it opens. */
public class ProfileTest extends AppTestBase {

	/** Personal info for the logged-in user, once it shows the server's details. */
	private PersonalInforActivity personalInfo(StandInServer.User user) {
		PersonalInforActivity info = start(PersonalInforActivity.class);
		// Waiting for the server's name means later assertions compare against loaded details, not
		// the layout's defaults.
		waitFor(() -> text(info, R.id.personalinfo_username).equals(user.info.get("userName").getAsString()));
		return info;
	}

	private static String held(StandInServer.User user, String field) {
		// Reads the server's copy of a field, so assertions check what was sent rather than what a
		// screen shows; a missing field makes get return null and the call throw.
		return user.info.get(field).getAsString();
	}

	@Test
	public void personalInfoShowsAndCachesDetailsAndOpensItsRows() {
		StandInServer.User user = logIn();
		// Sex "1" is what the screen shows as the female label in the assertion below, and the
		// name screen receives it as the int 1.
		user.info.addProperty("sex", "1");
		user.info.addProperty("address", "北京市东城区");
		user.info.addProperty("patientNo", "MZ7");
		user.info.addProperty("superviseDate", "20150305");
		PersonalInforActivity info = personalInfo(user);
		assertEquals("女", text(info, R.id.personalinfo_usergender));
		assertEquals("北京市东城区", text(info, R.id.personalinfo_useraddres));
		assertEquals(user.username, text(info, R.id.personalinfo_userphone));
		assertEquals("MZ7", text(info, R.id.personalinfo_userdiagnosis));
		assertEquals("20150305", text(info, R.id.personalinfo_userdate));
		// The outpatient number is also cached in the userInfo preferences under the username
		// followed by "patientNo".
		assertEquals("MZ7", info.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString(user.username + "patientNo", ""));
		// rows and screens are parallel arrays: each row id must sit at the same index as the
		// screen it opens.
		int[] rows = { R.id.ll_personal_infomation_use_name, R.id.ll_personal_infomation_use_grade,
				R.id.ll_personal_infomation_use_phone, R.id.ll_personal_infomation_use_password,
				R.id.ll_personal_infomation_use_address, R.id.ll_personal_infomation_use_diagnosis };
		Class<?>[] screens = { NameActivity.class, GenderActivity.class, PhoneActivity.class, PasswordActivity.class,
				AddressActivity.class, DiagnosisActivity.class };
		for (int i = 0; i < rows.length; i++) {
			tap(info, rows[i]);
			Intent intent = shadowOf(info).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the name row's intent is checked for extras: the current user name and the
			// gender as an int, with -1 showing a missing extra.
			if (i == 0) {
				assertEquals(user.info.get("userName").getAsString(), intent.getStringExtra("username"));
				assertEquals(1, intent.getIntExtra("usergender", -1));
			}
		}
	}

	@Test
	public void superviseDateIsSavedAsYyyyMMddAndShown() {
		StandInServer.User user = logIn();
		PersonalInforActivity info = personalInfo(user);
		tap(info, R.id.ll_personal_infomation_use_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 2 is saved as "03" in the yyyyMMdd string.
		picker.updateDate(2015, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(info, R.id.personalinfo_userdate).equals("20150305"));
		assertEquals("20150305", held(user, "superviseDate"));
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
		// Registering under the MediaStore authority routes the crop screen's inserts and queries
		// on image uris to MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// Id 1 is the uri that the provider's first insert returns, so the stream below matches
		// the crop screen's first write.
		Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		File croppedFile = MediaStoreProvider.file(RuntimeEnvironment.getApplication(), stored);
		// Whatever is written to that uri through the content resolver goes into the provider's
		// file for id 1.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(stored,
				new FileOutputStream(croppedFile));
		StandInServer.User user = logIn();
		PersonalInforActivity info = personalInfo(user);
		tap(info, R.id.personalinfo_userphoto);
		// The photo sheet is a dialog; its options are found by label text inside its content
		// view.
		ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		find(sheet, "从相册选择").performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(info.getCacheDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A 300x200 JPEG stands as the album picture the pick returns.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivering the pick result makes personal info start the crop screen for a result.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropIntent = shadowOf(info).getNextStartedActivityForResult().intent;
		// The crop screen is started with the exact intent personal info built, so it sees the
		// picked uri.
		ImagePrintscreenActivity crop = start(ImagePrintscreenActivity.class, cropIntent);
		tap(crop, R.id.image_bt_submit);
		assertTrue(crop.isFinishing());
		Intent cropped = shadowOf(crop).getResultIntent();
		// The crop result carries the saved file's path, which is the path the provider's query
		// reports for id 1.
		assertEquals(croppedFile.getPath(), cropped.getStringExtra("image"));
		shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, cropped);
		awaitToast("修改头像成功");
		// The server stores the uploaded photo under a URL of its own /photos/ path.
		assertTrue(held(user, "userPhoto").startsWith(server.url("/photos/")));
		ImageView photo = info.findViewById(R.id.personalinfo_userphoto);
		// A RoundedDrawable shows that the new photo was displayed through the rounded displayer
		// rather than left as the placeholder.
		waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void nameGenderAndPhoneAreSavedAndShown() {
		StandInServer.User user = logIn();
		PersonalInforActivity info = personalInfo(user);
		tap(info, R.id.ll_personal_infomation_use_name);
		NameActivity name = next(info, NameActivity.class);
		type(name, R.id.name_et, "王五");
		tap(name, R.id.name_keep);
		awaitToast("修改成功");
		assertTrue(name.isFinishing());
		tap(info, R.id.ll_personal_infomation_use_grade);
		GenderActivity gender = next(info, GenderActivity.class);
		// Every save shows the same success toast, so the record is reset before each save and the
		// wait only matches a new one.
		ShadowToast.reset();
		tap(gender, R.id.rl_gender_women);
		awaitToast("修改成功");
		tap(info, R.id.ll_personal_infomation_use_phone);
		PhoneActivity phone = next(info, PhoneActivity.class);
		ShadowToast.reset();
		type(phone, R.id.phone_et, "01087654321");
		tap(phone, R.id.phone_keep);
		awaitToast("修改成功");
		assertEquals("王五", held(user, "userName"));
		// A freshly started personal info screen reloads from the server, showing that gender and
		// phone were stored, not just drawn.
		PersonalInforActivity shown = personalInfo(user);
		assertEquals("女", text(shown, R.id.personalinfo_usergender));
		assertEquals("01087654321", text(shown, R.id.personalinfo_userphone));
	}

	@Test
	public void nameGenderAndPhoneCheckInput() {
		logIn();
		NameActivity name = start(NameActivity.class);
		tap(name, R.id.name_keep);
		// Empty input is rejected before any request, so the toast can be read at once.
		assertEquals("姓名不得为空", ShadowToast.getTextOfLatestToast());
		PhoneActivity phone = start(PhoneActivity.class);
		// Seven digits pass neither check, so no request is sent.
		type(phone, R.id.phone_et, "1234567");
		tap(phone, R.id.phone_keep);
		assertEquals("请输入正确的手机号或座机号！", ShadowToast.getTextOfLatestToast());
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, even a gender tap stops at the connection check and shows its
		// toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tap(start(GenderActivity.class), R.id.rl_gender_man);
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordChangeLogsOutAndTheNewPasswordLogsIn() {
		StandInServer.User user = logIn();
		PersonalInforActivity info = personalInfo(user);
		tap(info, R.id.ll_personal_infomation_use_password);
		PasswordActivity password = next(info, PasswordActivity.class);
		// The base class's user has the password "secret1".
		type(password, R.id.password_old, "secret1");
		type(password, R.id.password_new1, "newpass1");
		type(password, R.id.password_new2, "newpass1");
		tap(password, R.id.password_keep);
		// A successful change finishes both the password screen and personal info, since the user
		// is logged out.
		waitFor(() -> password.isFinishing() && info.isFinishing());
		// The server stores the password as the app's md5 of the new one.
		assertEquals(MyApplication.loginManager.md5("newpass1"), user.password);
		// After the change the app's session belongs to the tourist account until the user logs in
		// again.
		assertSame(server.users.get("tourist"), server.sessions.get(MyApplication.userSession.getToken()));
		// The login screen is started from the password screen, so it is read from that screen's
		// next started activity.
		LoginActivity login = next(password, LoginActivity.class);
		type(login, R.id.edit, user.username);
		type(login, R.id.edit_password, "newpass1");
		tap(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertSame(user, server.sessions.get(MyApplication.userSession.getToken()));
	}

	@Test
	public void passwordChecksLengthRepeatAndOldPassword() {
		StandInServer.User user = logIn();
		PasswordActivity password = start(PasswordActivity.class);
		// Each case is old, new, repeat and the expected toast: three characters is too short, and
		// differing new values are rejected; both checks run before any request.
		String[][] cases = { { "secret1", "abc", "abc", "密码过短！" }, { "secret1", "abcd", "abce", "新密码和确认密码不一致" } };
		for (String[] c : cases) {
			type(password, R.id.password_old, c[0]);
			type(password, R.id.password_new1, c[1]);
			type(password, R.id.password_new2, c[2]);
			tap(password, R.id.password_keep);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// The new fields still hold "abcd" and "abce" from the last case, so retyping only the
		// repeat field makes them match and leaves the wrong old password as the only fault.
		type(password, R.id.password_old, "wrong1");
		type(password, R.id.password_new2, "abcd");
		tap(password, R.id.password_keep);
		awaitToast("原密码错误");
		// A rejected old password leaves the stored hash unchanged.
		assertEquals(MyApplication.loginManager.md5("secret1"), user.password);
		// The checkbox switches the old-password field to visible text.
		tap(password, R.id.cb_checkbox1);
		EditText old = password.findViewById(R.id.password_old);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, old.getInputType());
	}

	private static void drag(View wheel, float dp) {
		// The finger moves up by dp times the screen density; at density 1.0 a 40dp drag goes from
		// y 200 to 160, which scrolls the wheel forward.
		float y = 200, to = y - dp * wheel.getResources().getDisplayMetrics().density;
		// Down, move and up are sent 10 ms apart at one x so the wheel sees a single vertical
		// drag.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void addressIsChosenOnTheWheelsAndSaved() {
		StandInServer.User user = logIn();
		AddressActivity address = start(AddressActivity.class);
		// Checks run in order: the detail text first, then whether a region was chosen on the
		// wheels.
		tap(address, R.id.address_keep);
		assertEquals("请填写具体地址", ShadowToast.getTextOfLatestToast());
		type(address, R.id.detail_address_et, "体育西路1号");
		tap(address, R.id.address_keep);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		tap(address, R.id.ll_address);
		// Tapping the address row shows the wheel panel; the wheels are dragged only after it is
		// visible.
		assertEquals(View.VISIBLE, address.findViewById(R.id.ll_address_link).getVisibility());
		drag(address.findViewById(R.id.id_province), 40);
		drag(address.findViewById(R.id.id_district), 40);
		assertEquals("广东省广州市天河区",
				text(address, R.id.pro) + text(address, R.id.city) + text(address, R.id.area));
		tap(address, R.id.address_keep);
		awaitToast("修改成功");
		assertTrue(address.isFinishing());
		// The saved address is the province, city and district labels followed by the detail text.
		assertEquals("广东省广州市天河区体育西路1号", held(user, "address"));
	}

	@Test
	public void addressWheelsTakeACityWithNoDistrictsAndARegionWithNoCities() {
		logIn();
		AddressActivity address = start(AddressActivity.class);
		tap(address, R.id.ll_address);
		drag(address.findViewById(R.id.id_province), 40);
		drag(address.findViewById(R.id.id_district), 40);
		// When the chosen city has no districts, the district label is left empty.
		drag(address.findViewById(R.id.id_city), 80);
		assertEquals("广东省|东莞市|", text(address, R.id.pro) + "|" + text(address, R.id.city) + "|" + text(address, R.id.area));
		// A longer province drag lands on a region with no cities, which clears both the city and
		// district labels.
		drag(address.findViewById(R.id.id_province), 80);
		assertEquals("香港特别行政区||", text(address, R.id.pro) + "|" + text(address, R.id.city) + "|" + text(address, R.id.area));
	}

	@Test
	public void logoutStopsPushAndLogsInAsTourist() {
		StandInServer.User user = logIn();
		String token = MyApplication.userSession.getToken();
		PersonalInforActivity info = personalInfo(user);
		tap(info, R.id.personinfo_exit_login);
		waitFor(info::isFinishing);
		// Logging out removes the old token from the server's sessions before the app logs in
		// again as the tourist.
		assertFalse(server.sessions.containsKey(token));
		assertSame(server.users.get("tourist"), server.sessions.get(MyApplication.userSession.getToken()));
		assertEquals("", MyApplication.userSession.getUser().getUsername());
		// Push delivery is stopped for the app as part of the logout.
		assertTrue(JPushInterface.isPushStopped(info));
	}

	@Test
	public void outpatientNumberIsSavedAndShown() {
		StandInServer.User user = logIn();
		PersonalInforActivity info = personalInfo(user);
		tap(info, R.id.ll_personal_infomation_use_diagnosis);
		DiagnosisActivity diagnosis = next(info, DiagnosisActivity.class);
		type(diagnosis, R.id.diagnosis_et, "MZ1001");
		tap(diagnosis, R.id.diagnosis_keep);
		awaitToast("修改成功");
		assertTrue(diagnosis.isFinishing());
		PersonalInforActivity shown = personalInfo(user);
		// The shown screen reloads from the server, so the test waits for the new number instead
		// of asserting at once.
		waitFor(() -> text(shown, R.id.personalinfo_userdiagnosis).equals("MZ1001"));
	}

	@Test
	public void dateScreenSavesTheSuperviseDate() {
		StandInServer.User user = logIn();
		DateActivity date = start(DateActivity.class);
		type(date, R.id.date_et, "20160101");
		tap(date, R.id.date_keep);
		awaitToast("修改成功");
		assertTrue(date.isFinishing());
		assertEquals("20160101", held(user, "superviseDate"));
	}
}
