/*
 * Drives the account screens against the server. It covers login with its checks, failures and the
 * follow-up info screen, register with an SMS code, and password reset. smsCode captures standard
 * output to read the code that the server prints for a phone. The tests check screen results
 * through toasts and finishing, and check the data on the server through its users and sessions.
 */
package com.telvolia.android.ihealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.activity.person.AddUserMessageActivity;
import com.telvolia.android.ihealth.activity.person.ForgetPassActivity;
import com.telvolia.android.ihealth.activity.person.LoginActivity;
import com.telvolia.android.ihealth.activity.person.RegisterActivity;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;
import standin.StandInServer;

/** Issue 4: login, register, forgotten password, required info. */
public class AccountTest extends AppTestBase {
	/**
	 * The application's login manager, used here for its md5 so that expected hashes match what
	 * the app sends.
	 */
	private final ApiRequests api = MyApplication.loginManager;

	/**
	 * Opens a fresh login screen, fills phone and password and taps login, without waiting for the
	 * reply.
	 */
	private LoginActivity logInAs(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edit, phone);
		type(login, R.id.edit_password, password);
		tap(login, R.id.btn_login);
		return login;
	}

	/** Runs the action and answers the code that the server "texted" to the phone (its log). */
	private static String smsCode(String phone, Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// An autoflush stream, so the log holds each line as soon as the server prints it.
		System.setOut(new PrintStream(log, true));
		// Matches lines of the form "SMS to <phone>: <word> <six digits>", with the digits as
		// group 1. The empty input is replaced on every poll.
		Matcher code = Pattern.compile("SMS to " + phone + ": \\S+ (\\d{6})").matcher("");
		try {
			action.run();
			// Searches the whole log again on each poll, because it grows while the request is
			// running.
			waitFor(() -> code.reset(log.toString()).find());
		} finally {
			// Standard output is restored even when the wait times out.
			System.setOut(out);
		}
		// Echoes the captured output so it still reaches the test log.
		out.print(log);
		return code.group(1);
	}

	@Test
	public void loginWithNameAndPhoneSavesSessionAndCloses() {
		LoginActivity login = logInAs("13800000001", "123456");
		// The login screen finishes only after a successful login.
		waitFor(login::isFinishing);
		assertSame(server.users.get("13800000001"), server.sessions.get(MyApplication.userSession.getToken()));
		assertEquals("13800000001", MyApplication.userSession.getUser().getUsername());
		assertFalse(JPushInterface.isPushStopped(login));
		// A user with stored details is sent to no further screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginSavesNoPlainPasswordAndTheSyncLogsInAgain() {
		LoginActivity login = logInAs("13800000001", "123456");
		waitFor(login::isFinishing);
		// The session keeps only the md5 form, and the sync below logs in with it.
		assertEquals(api.md5("123456"), MyApplication.userSession.getUser().getPassword());
		MyApplication.userSession.clearToken();
		MyApplication.instance.syncUserSession();
		waitFor(() -> !MyApplication.userSession.getToken().isEmpty());
		assertSame(server.users.get("13800000001"), server.sessions.get(MyApplication.userSession.getToken()));
	}

	@Test
	public void loginWhoseDetailsFailAsksForThem() throws Exception {
		// Makes the details call fail, so the app falls back to asking for the details.
		server.method("model.capdpm.service.user.get_user_detail_info", call -> {
			throw new StandInServer.Failure("unavailable");
		});
		try {
			LoginActivity login = logInAs("13800000001", "123456");
			waitFor(login::isFinishing);
			next(login, AddUserMessageActivity.class);
		} finally {
			// Resetting removes the failing handler before the next test.
			server.reset();
		}
	}

	@Test
	public void loginChecksInputAndSendsNothing() {
		// Each row holds a phone, a password and the toast it must cause. A phone starting 12 is
		// refused, and passwords of length 0, 3 and 21 are refused too.
		String[][] cases = { { "12800000001", "123456", "请输入正确的手机号！" }, { "13800000001", "", "密码不能为空！" },
				{ "13800000001", "123", "密码过短！" }, { "13800000001", "123456789012345678901", "密码过长！" } };
		for (String[] c : cases) {
			LoginActivity login = logInAs(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// No dialog means no request was sent, since the refusal came from the local checks.
			assertNull(ShadowDialog.getLatestDialog());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void wrongPasswordToastsAndStays() {
		LoginActivity login = logInAs("13800000001", "654321");
		awaitToast("用户名密码错误");
		assertFalse(login.isFinishing());
		// A failed login leaves the tourist session in place.
		assertSame(server.users.get("tourist"), server.sessions.get(MyApplication.userSession.getToken()));
	}

	@Test
	public void loginWithoutDetailsAsksForThemAndSavesThem() {
		// A new user with no stored details, which makes the app ask for them after login.
		StandInServer.User user = server.addUser("13700000002", api.md5("abcd"));
		LoginActivity login = logInAs("13700000002", "abcd");
		waitFor(login::isFinishing);
		AddUserMessageActivity info = next(login, AddUserMessageActivity.class);
		type(info, R.id.et_acticity_add_user_message_name, "李四");
		type(info, R.id.et_acticity_add_user_message_phone, "12345");
		tap(info, R.id.btn_activity_add_user_message_submit);
		// "12345" is refused locally, and the 11-digit landline format below is accepted.
		assertEquals("请输入正确的手机或固话号码", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_acticity_add_user_message_phone, "02012345678");
		tap(info, R.id.btn_activity_add_user_message_submit);
		awaitToast("修改成功");
		assertTrue(info.isFinishing());
		assertEquals("李四", user.info.get("userName").getAsString());
		assertEquals("02012345678", user.info.get("phone").getAsString());
	}

	@Test
	public void registerWithSmsCodeMakesAnAccount() {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.register);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.edit, "15800000003");
		TextView codeButton = register.findViewById(R.id.send_verification_code);
		String code = smsCode("15800000003", () -> tap(register, R.id.send_verification_code));
		awaitToast("验证码发送成功");
		// The code button has become a countdown, disabled and ending in the retry text.
		assertFalse(codeButton.isEnabled());
		assertTrue(codeButton.getText().toString().endsWith("秒后重试"));
		type(register, R.id.verification_code, code);
		type(register, R.id.passedit, "pass1234");
		type(register, R.id.repassword, "pass1234");
		tap(register, R.id.btn_regisger);
		awaitToast("注册成功");
		assertTrue(register.isFinishing());
		// The server stores the md5 of the password chosen during registration.
		assertEquals(api.md5("pass1234"), server.users.get("15800000003").password);
		// Moving the looper clock 15 s on lets the code button's countdown finish, so it becomes
		// enabled with its initial text again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(codeButton.isEnabled());
		assertEquals("发送验证码", codeButton.getText().toString());
	}

	@Test
	public void registerShowsPasswordChecksAndServerRefusals() {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.edit, "13800000001");
		type(register, R.id.passedit, "pass1234");
		type(register, R.id.repassword, "pass12345");
		tap(register, R.id.btn_regisger);
		// Mismatched passwords are refused locally before anything is sent.
		assertEquals("两次的输入的密码不同！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.repassword, "pass1234");
		type(register, R.id.verification_code, "000000");
		tap(register, R.id.btn_regisger);
		// A code never sent is refused by the server.
		awaitToast("验证码错误");
		String code = smsCode("13800000001", () -> tap(register, R.id.send_verification_code));
		type(register, R.id.verification_code, code);
		tap(register, R.id.btn_regisger);
		// With a valid code, the server still refuses a phone that already has an account.
		awaitToast("该手机号已注册");
		assertFalse(register.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.forgetPass);
		ForgetPassActivity forget = next(login, ForgetPassActivity.class);
		// The user is added after the screen opens, because the server is only asked once the code
		// is requested.
		StandInServer.User user = server.addUser("13600000004", api.md5("oldpass"));
		type(forget, R.id.edit_phone_number, "13600000004");
		String code = smsCode("13600000004", () -> tap(forget, R.id.send_verification_code));
		awaitToast("验证码获取成功");
		type(forget, R.id.forget_code, code);
		type(forget, R.id.new_passedit, "newpass");
		type(forget, R.id.edit_second_password, "newpass");
		tap(forget, R.id.btn_forget);
		awaitToast("密码重置成功");
		assertTrue(forget.isFinishing());
		// The reset stores the md5 of the new password for that user.
		assertEquals(api.md5("newpass"), user.password);
	}
}
