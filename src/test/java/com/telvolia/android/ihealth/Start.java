/*
 * Runs the application once and prints what happened. It shows the server's URL, the user whose
 * token the session sync saved and its id. It then shows the screen opened by two launcher starts,
 * the first and the next.
 */
package com.telvolia.android.ihealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telvolia.android.ihealth.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * The app's start on this machine (README): the stand-in server, then the app under Robolectric, its
 * host here, started twice from its launcher. Not a test; run it with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Looks the user up by the token the sync saved, so the printed name is the account the
		// server logged in.
		StandInServer.User user = server.sessions.get(MyApplication.userSession.getToken());
		System.out.println("stand-in server: " + server.url("/"));
		System.out.println("session sync: logged in as " + user.username + " (id " + MyApplication.userSession.getId()
				+ "), token saved");
		// The first launch and the second can open different screens, because the launcher
		// remembers that it has run.
		System.out.println("first start opened: " + launch());
		System.out.println("next start opened: " + launch());
	}

	/** Starts the launcher, then the screen it opens; answers that screen's name. */
	@SuppressWarnings("unchecked")
	private static String launch() throws Exception {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		// Loads the started screen's class by name, then builds it from the same intent.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
		Robolectric.buildActivity(screen, opened).setup();
		return screen.getSimpleName();
	}
}
