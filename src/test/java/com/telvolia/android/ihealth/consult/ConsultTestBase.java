/*
 * Helpers shared by the consult, appointment and health history tests. One hosts the consult
 * fragment in a bare activity, one writes a real PNG into the media store's album, and one taps a
 * labelled view in the latest dialog. The two helpers that touch the UI idle the main looper after
 * acting, so work the app posted has run before the test checks anything.
 */
package com.telvolia.android.ihealth.consult;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.fragment.Fragment_Consult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** What the consult, appointment and health history tests share. */
public abstract class ConsultTestBase extends AppTestBase {

	/** The consult tab in a plain host, as the home page adds it. */
	protected ActivityController<FragmentActivity> hostConsultTab() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow adds the fragment synchronously, so its view exists before the looper is
		// idled.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Consult())
				.commitNow();
		// Idling runs whatever the fragment posted while starting.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return host;
	}

	/** A small picture in the device's album (MediaStore), as the camera leaves one; answers its file. */
	protected static String picture(String name, int color) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The insert answers the new row's uri. Reading its DATA column back gives the file path
		// the media store assigned, which is where the picture has to be written.
		Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The parent directories may not exist yet, so they are made before writing.
		file.getParentFile().mkdirs();
		// A 40 by 30 bitmap filled with one colour keeps each picture small yet told apart by its
		// colour.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Taps the view showing this text in the dialog opened last. */
	protected static void clickInDialog(String text) {
		View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (view == null) {
			// The label is named in the failure, so a missing choice shows clearly in the report.
			throw new AssertionError("no " + text + " in the dialog");
		}
		view.performClick();
		// Idling runs what the click posted, such as starting the next activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
