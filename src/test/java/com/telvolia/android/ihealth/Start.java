package com.telvolia.android.ihealth;

import org.junit.Test;

import standin.StandInServer;

/**
 * The app's start on this machine (README): the stand-in server, then the app under Robolectric, its
 * host here. Not a test; run it with mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTestBase {

	@Test
	public void start() {
		StandInServer.User user = server.sessions.get(MyApplication.userSession.getToken());
		System.out.println("stand-in server: " + server.url("/"));
		System.out.println("session sync: logged in as " + user.username + " (id " + MyApplication.userSession.getId()
				+ "), token saved");
	}
}
