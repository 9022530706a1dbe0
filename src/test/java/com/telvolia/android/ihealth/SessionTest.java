/*
 * Checks the session sync against the server's users and sessions. On a first start it logs in as
 * "tourist". With a saved user it logs that user in and turns on push. When the server no longer
 * knows the token, it gets a new tourist token.
 */
package com.telvolia.android.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.telvolia.android.ihealth.account.UserSession;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import standin.StandInServer;

/** The session sync that MyApplication runs at start and on every network change. */
public class SessionTest extends AppTestBase {
	/**
	 * Taken when each test instance is created, after the application has started.
	 */
	private final UserSession session = MyApplication.userSession;

	@Test
	public void firstStartLogsInAsTourist() {
		StandInServer.User tourist = server.users.get("tourist");
		// The application's first sync has already run before the test, so there is nothing to
		// trigger here.
		assertEquals(tourist.id, session.getId());
		assertSame(tourist, server.sessions.get(session.getToken()));
	}

	@Test
	public void savedUserLogsIn() {
		StandInServer.User user = server.users.get("13800000001");
		// Stops push first, so the final assertion can only pass if the sync turned it back on.
		JPushInterface.stopPush(MyApplication.instance);
		session.saveUser("13800000001", "123456");
		// Without a token the sync has to log in with the saved user.
		session.clearToken();
		MyApplication.instance.syncUserSession();
		waitFor(() -> !session.getToken().isEmpty());
		assertEquals(user.id, session.getId());
		assertSame(user, server.sessions.get(session.getToken()));
		// a named user gets the push service
		assertFalse(JPushInterface.isPushStopped(MyApplication.instance));
	}

	@Test
	public void expiredTokenIsClearedAndLoginFollows() {
		String old = session.getToken();
		// Removing the session on the server makes the app's saved token unknown there.
		server.sessions.remove(old);
		MyApplication.instance.syncUserSession();
		// Waits for a token that is both new and non-empty, so the old token is not mistaken for
		// the result.
		waitFor(() -> !session.getToken().equals(old) && !session.getToken().isEmpty());
		assertNotEquals(old, session.getToken());
		// After the expired token the sync falls back to the tourist account.
		assertSame(server.users.get("tourist"), server.sessions.get(session.getToken()));
	}
}
