/*
 * Plain stand-in for the crash-report and update SDK (im.fir.sdk), an outside service that is not
 * rebuilt here: its init takes the application and does nothing more.
 */
package im.fir.sdk;

import android.content.Context;

public class FIR {
	public static void init(Context context) {
	}
}
