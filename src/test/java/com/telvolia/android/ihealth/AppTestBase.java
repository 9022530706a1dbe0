package com.telvolia.android.ihealth;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.GsonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server on this machine; the app's setting
 * (ihealth.host / ihealth.port) points it there. The server starts afresh from its data file for each
 * test class, before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StandInServer server;
	private static int users;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start();
			System.setProperty("ihealth.host", "127.0.0.1");
			System.setProperty("ihealth.port", String.valueOf(server.port()));
		} else {
			server.reset();
		}
	}

	/** The application's own start: its session sync has finished. */
	@Before
	public void awaitSession() {
		// a new process: the image loader that an earlier test set up is gone
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		waitFor(() -> !MyApplication.userSession.getToken().isEmpty());
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A new patient on the server, logged in through the app's own login as LoginActivity does it. */
	protected StandInServer.User logIn() {
		String phone = "1390000" + String.format("%04d", ++users);
		StandInServer.User user = server.addUser(phone, MyApplication.loginManager.md5("secret1"));
		user.info.addProperty("userName", "测试" + users);
		user.info.addProperty("phone", phone);
		final boolean[] done = new boolean[1];
		MyApplication.loginManager.login(phone, "secret1", new ContextResponseCallback(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyApplication.userSession.saveLoginResult(GsonUtils.fromJson(responseInfo.result, LoginResultEntity.class));
				MyApplication.userSession.saveUser(phone, "secret1");
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		return user;
	}
}
