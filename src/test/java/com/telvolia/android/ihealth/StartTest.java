/*
 * Tests the app's start. The launcher shows the guide on the first run and the home page later.
 * The guide follows its pager and can be skipped. The home page shows exactly one tab fragment
 * with a matching tab colour, and Back only warns. A recreated home page starts from the default
 * tab.
 */
package com.telvolia.android.ihealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvolia.android.ihealth.activity.GuideActivity;
import com.telvolia.android.ihealth.activity.LauncherActivity;
import com.telvolia.android.ihealth.activity.person.HomePageActivity;
import com.telvolia.android.ihealth.fragment.FragmentHealthRecord;
import com.telvolia.android.ihealth.fragment.Fragment_Consult;
import com.telvolia.android.ihealth.fragment.Fragment_Healthy;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The app's start: launcher, first-run guide and the home page's tabs (issue 3). */
public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsTheGuideAndLaterStartsTheHomePage() {
		LauncherActivity first = start(LauncherActivity.class);
		// The launcher finishes itself after sending its intent.
		assertTrue(first.isFinishing());
		next(first, GuideActivity.class);
		// A second launch in the same run finds the guide already seen.
		next(start(LauncherActivity.class), HomePageActivity.class);
	}

	@Test
	public void guideFollowsItsPagesAndItsLastPageOpensTheHomePage() {
		GuideActivity guide = start(GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.vp_activity_guide_viewpager);
		pager.setCurrentItem(2);
		// Waits for the radio button of the third page to follow the pager.
		waitFor(() -> ((RadioButton) guide.findViewById(R.id.rb_activity_guide_three)).isChecked());
		// The third page's button opens the home page.
		tap(guide, R.id.tv_examination);
		assertTrue(guide.isFinishing());
		next(guide, HomePageActivity.class);
	}

	@Test
	public void guideSkipOpensTheHomePage() {
		GuideActivity guide = start(GuideActivity.class);
		tap(guide, R.id.tv_guide_jump);
		assertTrue(guide.isFinishing());
		next(guide, HomePageActivity.class);
	}

	@Test
	public void aTabShowsItsFragmentAlone() {
		HomePageActivity home = start(HomePageActivity.class);
		// The news tab and Fragment_Healthy are the default when the home page opens.
		assertShown(home, Fragment_Healthy.class, R.id.tv_home_page_news);
		tap(home, R.id.ll_home_page_consult);
		assertShown(home, Fragment_Consult.class, R.id.tv_home_page_consult);
		tap(home, R.id.ll_home_page_health_record);
		assertShown(home, FragmentHealthRecord.class, R.id.tv_home_page_health_record);
		tap(home, R.id.ll_home_page_news);
		assertShown(home, Fragment_Healthy.class, R.id.tv_home_page_news);
		// the first Back only warns; a second within 3 s would end the process
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The warning toast leaves the activity running.
		assertFalse(home.isFinishing());
	}

	@Test
	public void aRecreatedHomePageShowsOneTab() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		tap(controller.get(), R.id.ll_home_page_consult);
		// After recreation the home page shows the default tab again, not the one tapped before.
		assertShown(controller.recreate().get(), Fragment_Healthy.class, R.id.tv_home_page_news);
	}

	private static void assertShown(HomePageActivity home, Class<? extends Fragment> type, int tabText) {
		// Runs pending fragment transactions before they are inspected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			// Every fragment of the wanted type must be visible and every other one hidden. The
			// class name serves as the message.
			assertEquals(fragment.getClass().getSimpleName(), type.isInstance(fragment), !fragment.isHidden());
		}
		// Fails when no fragment of the wanted type has been added at all.
		assertTrue(fragments.stream().anyMatch(type::isInstance));
		for (int id : new int[] { R.id.tv_home_page_news, R.id.tv_home_page_consult, R.id.tv_home_page_health_record }) {
			// Only the selected tab's text has the highlight colour, and the rest have the normal
			// grey.
			assertEquals(id == tabText ? Color.parseColor("#3cc5a0") : Color.parseColor("#727272"),
					((TextView) home.findViewById(id)).getCurrentTextColor());
		}
	}
}
