/*
 * Helpers for the store tests: open builds the explicit Intent for a screen with at most one extra
 * and starts it, and logInAsPatient signs in the data file's patient.
 */
package com.telvolia.android.ihealth.store;

import android.content.Intent;

import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.MyApplication;

import org.robolectric.RuntimeEnvironment;

/** Opening a screen from its Intent, and the data file's patient. */
abstract class StoreTestBase extends AppTestBase {

	static <T extends android.app.Activity> T open(Class<T> screen, String key, Object value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// An Integer goes in as an int extra, and any other non-null value is cast to String, so
		// other types throw ClassCastException; a null value adds no extra.
		if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value != null) {
			intent.putExtra(key, (String) value);
		}
		return start(screen, intent);
	}

	/** The patient of the data file, whose orders it holds, logged in as a saved user is at start. */
	static void logInAsPatient() {
		MyApplication.userSession.saveUser("13800000001", "123456");
		// With the token cleared, the wait below ends only once syncUserSession has obtained a new
		// one.
		MyApplication.userSession.clearToken();
		MyApplication.instance.syncUserSession();
		waitFor(() -> !MyApplication.userSession.getToken().isEmpty());
	}
}
