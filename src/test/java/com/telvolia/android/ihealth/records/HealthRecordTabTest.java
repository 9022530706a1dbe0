/*
 * Covers the home page's health-record tab, which switches between the hemodialysis and peritoneal
 * record sets. The tab's add button opens a screen that depends on login, on the set shown and on
 * the pager page. The helpers open the tab and flip pages, idling the main looper after each step
 * so posted work has run before the next tap.
 */
package com.telvolia.android.ihealth.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.activity.HemodialysisDetailsActivity;
import com.telvolia.android.ihealth.activity.PharmacyListActivity;
import com.telvolia.android.ihealth.activity.person.AddHealthRecordActivity;
import com.telvolia.android.ihealth.activity.person.DietNutritionRecordActivity;
import com.telvolia.android.ihealth.activity.person.HomePageActivity;
import com.telvolia.android.ihealth.activity.person.LoginActivity;
import com.telvolia.android.ihealth.activity.person.PersonalCenterActivity;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The home page's health-record tab (issue 7). */
public class HealthRecordTabTest extends AppTestBase {

	private static HomePageActivity recordsTab() {
		HomePageActivity home = start(HomePageActivity.class);
		tap(home, R.id.ll_home_page_health_record);
		// Idling runs the work the tab switch posted, so the records fragment's views can be
		// found.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Taps add on the page, and answers the screen that it started. */
	private static Intent add(HomePageActivity home, int pager, int page) {
		((ViewPager) home.findViewById(pager)).setCurrentItem(page, false);
		// The page is set without animation and then idled, so the add tap acts on the page now
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		tap(home, R.id.iv_fragment_health_record_right);
		// This is null when the tap started nothing, as with the once-a-day rule and the kind
		// picker.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void switchFlipsTheSetAndLoggedOutAddAsksForALogin() {
		HomePageActivity home = recordsTab();
		// The hemodialysis set is the one shown first.
		assertEquals("血透健康记录", text(home, R.id.tv_fragment_health_record_name));
		tap(home, R.id.ll_fragment_health_record_center);
		awaitToast("已切换为腹透健康记录");
		assertEquals("腹透健康记录", text(home, R.id.tv_fragment_health_record_name));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_peritoneal_dialysis).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_hemodialysis_dialysis).getVisibility());
		// The left icon opens the personal center, and add while logged out opens the login screen
		// instead of a form.
		tap(home, R.id.iv_fragment_health_record_left);
		next(home, PersonalCenterActivity.class);
		tap(home, R.id.iv_fragment_health_record_right);
		next(home, LoginActivity.class);
	}

	@Test
	public void addOpensTheScreenOfTheVisiblePage() {
		logIn();
		HomePageActivity home = recordsTab();
		tap(home, R.id.ll_fragment_health_record_center);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AddHealthRecordActivity.class.getName(), add(home, R.id.id_vp, 0).getComponent().getClassName());
		assertEquals(DietNutritionRecordActivity.class.getName(), add(home, R.id.id_vp, 1).getComponent().getClassName());
		// once a day: a record made today is changed, not made again
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Storing today's date under this key in the "date" preferences is what makes page 1's add
		// refuse; commit writes the value at once.
		home.getSharedPreferences("date", Context.MODE_PRIVATE).edit().putString("getPeritonealDialysisFirstDate", today).commit();
		assertEquals(null, add(home, R.id.id_vp, 1));
		awaitToast("一天内只能建立一个记录，可点击相应记录进行修改");
		// Page 2 is not under the daily rule.
		assertEquals(PharmacyListActivity.class.getName(), add(home, R.id.id_vp, 2).getComponent().getClassName());

		tap(home, R.id.ll_fragment_health_record_center);
		// In the hemodialysis set, add on page 0 starts nothing and shows a popup of record kinds
		// instead.
		assertEquals(null, add(home, R.id.id_hemodialysis_vp, 0));
		PopupWindow kinds = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(kinds.isShowing());
		// Choosing hemodialysis_image05 opens a new record, with "flag" set to 1, of kind "03".
		kinds.getContentView().findViewById(R.id.hemodialysis_image05).performClick();
		Intent record = shadowOf(home).getNextStartedActivity();
		assertEquals(HemodialysisDetailsActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("1", record.getStringExtra("flag"));
		assertEquals("03", record.getStringExtra("newStyle"));
	}
}
