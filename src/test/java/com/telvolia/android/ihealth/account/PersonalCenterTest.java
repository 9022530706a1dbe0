/*
 * Drives the personal centre screen under Robolectric in logged-out, logged-in and offline states.
 * Each test logs in or not through the base class, starts the screen, then taps entries and checks
 * which activity the shadow records as started next. One test moves the screen through a stop and
 * restart after logging in to check that it refreshes on return. The photo test depends on the
 * personal info screen having set up the shared image loader before the centre is opened.
 */
package com.telvolia.android.ihealth.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.telvolia.android.ihealth.AppTestBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvolia.android.ihealth.activity.AddHealthHistoryActivity;
import com.telvolia.android.ihealth.activity.FeedBackActivity;
import com.telvolia.android.ihealth.activity.SetAndHelpActivity;
import com.telvolia.android.ihealth.activity.person.HealthStoreActivity;
import com.telvolia.android.ihealth.activity.person.LoginActivity;
import com.telvolia.android.ihealth.activity.person.MessageCenterActivity;
import com.telvolia.android.ihealth.activity.person.OrderRecordActivity;
import com.telvolia.android.ihealth.activity.person.PersonalCenterActivity;
import com.telvolia.android.ihealth.activity.person.PersonalInforActivity;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;

import standin.StandInServer;

/** The personal centre, opened from the health-record tab (issue 5). */
public class PersonalCenterTest extends AppTestBase {

	/**
	 * Taps an entry and checks the next started activity's class name; it consumes that recorded
	 * intent, so consecutive calls each see only their own tap.
	 */
	private static void opens(Activity centre, int entry, Class<?> screen) {
		tap(centre, entry);
		assertEquals(screen.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutOnlyTheStoreSettingsAndLoginOpen() {
		// With no login, the default-login block is shown and the logged-in block is hidden.
		PersonalCenterActivity centre = start(PersonalCenterActivity.class);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_default_login).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.rl_success_login).getVisibility());
		opens(centre, R.id.tv_login, LoginActivity.class);
		opens(centre, R.id.rl_shop_store, HealthStoreActivity.class);
		opens(centre, R.id.rl_setup_help, SetAndHelpActivity.class);
		// Adding a health record needs a login: the tap only shows a toast and starts nothing,
		// which the null next activity proves.
		tap(centre, R.id.rl_add_health_history);
		awaitToast("用户未登录");
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	@Test
	public void aLoginFromTheCentreShowsTheUserOnItsReturnOffline() {
		// The screen is set up before the login, so it first draws the logged-out state.
		ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		StandInServer.User user = logIn();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network forces the screen to show the user from what it holds
		// locally instead of fetching it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Pause, stop, restart and start run the lifecycle path that a return from another screen
		// takes, which is when the screen must notice the new login.
		PersonalCenterActivity centre = controller.pause().stop().restart().start().get();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_success_login).getVisibility());
		assertEquals(user.username, text(centre, R.id.tv_phone));
	}

	@Test
	public void loggedInShowsTheUserAndOpensEachEntry() {
		StandInServer.User user = logIn();
		PersonalCenterActivity centre = start(PersonalCenterActivity.class);
		// The name arrives from the server asynchronously, so the test polls until the label
		// matches the server's userName.
		waitFor(() -> text(centre, R.id.tv_person_name).equals(user.info.get("userName").getAsString()));
		assertEquals(user.username, text(centre, R.id.tv_phone));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_success_login).getVisibility());
		opens(centre, R.id.iv_head_portrait, PersonalInforActivity.class);
		opens(centre, R.id.rl_shop_store, HealthStoreActivity.class);
		opens(centre, R.id.rl_order_record, OrderRecordActivity.class);
		opens(centre, R.id.rl_setup_help, SetAndHelpActivity.class);
		opens(centre, R.id.rl_feedback, FeedBackActivity.class);
		opens(centre, R.id.rl_messageCenter, MessageCenterActivity.class);
		opens(centre, R.id.rl_add_health_history, AddHealthHistoryActivity.class);
		// 健康记录 goes back to the home page's health-record tab
		tap(centre, R.id.rl_health_record);
		// The tap finishes the centre instead of starting a new screen.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void showsTheUsersPhotoAfterPersonalInfoSetUpTheImageLoader() {
		StandInServer.User user = logIn();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 300x200 image is wider than it is tall, so it can be told apart from the square
		// placeholders once shown.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// publish serves the JPEG at that path and returns a URL, which becomes the user's photo
		// field on the server.
		user.info.addProperty("userPhoto", server.publish("/photos/first.jpg", "image/jpeg", jpeg.toByteArray()));
		start(PersonalInforActivity.class);
		// The image loader is a process-wide singleton; the centre only shows the photo once the
		// personal info screen has initialised it.
		waitFor(() -> ImageLoader.getInstance().isInited());
		PersonalCenterActivity centre = start(PersonalCenterActivity.class);
		ImageView portrait = centre.findViewById(R.id.iv_head_portrait);
		// The photo may come from the memory cache while the screen starts; the placeholders are square.
		waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() > ((BitmapDrawable) portrait.getDrawable()).getBitmap().getHeight());
	}
}
