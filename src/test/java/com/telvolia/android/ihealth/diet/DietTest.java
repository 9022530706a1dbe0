/*
 * Tests the peritoneal and hemodialysis nutrition pages, a day's record screen, the food groups,
 * the food search and the form for a user's own food. Data is put on the server through the same
 * RPC methods the app calls (rpc with the N and NEW prefixes), and results are read back from the
 * screens or from another rpc call. The isHemodialysis value "00" or "01" decides which kind of
 * day a record belongs to, and each page lists only its own kind. Screens are built with
 * Robolectric, and results between them are handed over with receiveResult.
 */
package com.telvolia.android.ihealth.diet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.activity.person.DietNutritionRecordActivity;
import com.telvolia.android.ihealth.activity.person.FoodGroupAddActivity;
import com.telvolia.android.ihealth.activity.person.FoodGroupsActivity;
import com.telvolia.android.ihealth.activity.person.FoodsSearchActivity;
import com.telvolia.android.ihealth.fragment.FragmentDietNutrition;
import com.telvolia.android.ihealth.fragment.FragmentHemodialysisDietNutrition;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;

/** Issue 8: the nutrition pages, one day's record, the food groups, the food search and the user's own foods. */
public class DietTest extends AppTestBase {
	/**
	 * Prefix of the calls used here to read a day's detail.
	 */
	private static final String N = "model.capdpm.service.yhealth_nutrition_info.";
	/**
	 * Prefix of the calls that add foods and custom foods and list the food groups.
	 */
	private static final String NEW = "model.capdpm.service.yhealth_nutrition_info_new.";
	/**
	 * The device's date as yyyy-MM-dd, the form in which the pages and titles show the day.
	 */
	private final String today = LocalDate.now().toString();

	@Before
	public void logInPatient() {
		logIn();
	}

	/** Adds grams of a food to a day ("0": today's) and answers the day's record id. */
	private static String eat(String grams, String foodId, String recordId, String flag) {
		// Every call here passes "3" as the fourth argument. recordId "0" starts a new day and a
		// returned id adds to that day. The flag is "00" for a peritoneal day and "01" for a
		// hemodialysis day, as the page tests show.
		return rpc(NEW + "add_nutrition_new", grams, foodId, recordId, "3", flag).get("recodeId").getAsString();
	}

	/** A tap after the button's one-second guard against a double submit has passed. */
	private static void click(View view) {
		// idleFor moves the looper's clock forward, so no real second passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	private static String title(Activity screen) {
		// Child 1 of the title bar is the text that holds the day's date.
		return ((TextView) ((TitleView) screen.findViewById(R.id.title_view_diet_nutrition)).getChildAt(1)).getText().toString();
	}

	@Test
	public void peritonealPageListsDaysKeepsTheFirstDateAndReloads() {
		// A peritoneal day with 100 g of food 1 and a hemodialysis day with 50 g of food 3. The
		// peritoneal page must list only the first.
		String day = eat("100", "1", "0", "00");
		eat("50", "3", "0", "01");
		FragmentDietNutrition page = new FragmentDietNutrition();
		FragmentActivity host = host(page).getActivity();
		ListView list = page.getView().findViewById(R.id.activity_diet_nutrition_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals(today, text(row, R.id.tv_health_record_parent_time));
		assertEquals("米饭", text(row, R.id.tv_diet_nutrition_food));
		// 100 g of food 1 gives Na 2.5, K 30 and Ca 7.
		assertEquals("2.5", text(row, R.id.tv_diet_nutrition_food_Na));
		assertEquals("30", text(row, R.id.tv_diet_nutrition_food_K));
		assertEquals("7", text(row, R.id.tv_diet_nutrition_food_Ca));
		// the records tab allows one new record a day by this date
		assertEquals(today, host.getSharedPreferences("date", 0).getString("getPeritonealDialysisFirstDate", null));

		// The egg added to the same day shows only after a refresh. pull with true is that
		// refresh, while the pull-up test below passes false.
		eat("50", "3", day, "00");
		pull(page.getView().findViewById(R.id.diet_nutrition_scroll_view), true);
		// A day's foods are joined with 、 in the order they were added.
		waitFor(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.tv_diet_nutrition_food).equals("米饭、鸡蛋"));

		list.performItemClick(row(list, 0), 0, 0);
		// The day is opened for a result, which is how the page learns that the day has closed.
		IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(DietNutritionRecordActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(day, opened.intent.getStringExtra("record_id"));
		assertEquals("00", opened.intent.getStringExtra("isHemodialysis"));
		// Food 5 is added while the day would be open, and the page sees it only through the
		// result below.
		eat("100", "5", day, "00");
		// Result OK with 400, the value the day screen's back button sets, makes the page reload.
		shadowOf(host).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("result", 400));
		waitFor(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.tv_diet_nutrition_food).equals("米饭、鸡蛋、牛奶"));
	}

	@Test
	public void hemodialysisPageListsItsOwnDays() {
		eat("100", "1", "0", "00");
		// Only the hemodialysis day's id is kept, as that is the day this page lists.
		String day = eat("50", "3", "0", "01");
		FragmentHemodialysisDietNutrition page = new FragmentHemodialysisDietNutrition();
		FragmentActivity host = host(page).getActivity();
		ListView list = page.getView().findViewById(R.id.activity_diet_nutrition_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("鸡蛋", text(row(list, 0), R.id.tv_diet_nutrition_food));
		// 50 g of food 3 gives Na 65.8.
		assertEquals("65.8", text(row(list, 0), R.id.tv_diet_nutrition_food_Na));
		assertEquals(today, host.getSharedPreferences("date", 0).getString("getHemodialysisFirstDate", null));
		list.performItemClick(row(list, 0), 0, 0);
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(day, opened.getStringExtra("record_id"));
		// The day opens with the hemodialysis flag "01".
		assertEquals("01", opened.getStringExtra("isHemodialysis"));
	}

	@Test
	public void hemodialysisPageLoadsOlderDaysOnPullUp() {
		// Eleven days, from ten days ago up to today, each with one egg entry, made by moving the
		// server's clock back.
		for (int i = 10; i >= 0; i--) {
			server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-i));
			eat("50", "3", "0", "01");
		}
		FragmentHemodialysisDietNutrition page = host(new FragmentHemodialysisDietNutrition());
		ListView list = page.getView().findViewById(R.id.activity_diet_nutrition_listview);
		// The first load shows ten days.
		waitFor(() -> count(list) == 10);
		// false is the pull up that loads the next, older page.
		pull(page.getView().findViewById(R.id.diet_nutrition_scroll_view), false);
		waitFor(() -> count(list) == 11);
		// Index 10 is the oldest day, so rows run newest first.
		assertEquals(LocalDate.now().minusDays(10).toString(), text(row(list, 10), R.id.tv_health_record_parent_time));
	}

	@Test
	public void pagesStayWhenTheDayClosesWithNoResult() {
		// One day of each kind, so each page has exactly one row.
		eat("100", "1", "0", "00");
		eat("50", "3", "0", "01");
		for (Fragment page : new Fragment[] { new FragmentDietNutrition(), new FragmentHemodialysisDietNutrition() }) {
			FragmentActivity host = host(page).getActivity();
			ListView list = page.getView().findViewById(R.id.activity_diet_nutrition_listview);
			waitFor(() -> count(list) == 1);
			list.performItemClick(row(list, 0), 0, 0);
			// A cancelled close with no data must keep the page's one row.
			shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertEquals(1, count(list));
		}
	}

	@Test
	public void aDayShowsItsTotalsAndFoodsAndChangesAndDeletesThem() {
		// 200 g of food 1 and 50 g of food 3 in one peritoneal day.
		String day = eat("200", "1", "0", "00");
		eat("50", "3", day, "00");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DietNutritionRecordActivity.class)
				.putExtra("record_id", day).putExtra("isHemodialysis", "00");
		DietNutritionRecordActivity screen = Robolectric.buildActivity(DietNutritionRecordActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.diet_nutrition_record_na).equals("70.8")); // 5 + 65.8
		// K 137 is likewise the rice's 60 (30 per 100 g, twice over) plus the egg's 77.
		assertEquals("137", text(root, R.id.diet_nutrition_record_k));
		// A day dated today gets the today marker after its date in the title.
		assertEquals(today + "(今天)", title(screen));
		ListView list = screen.findViewById(R.id.diet_nutrition_record_list_view);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the egg, because rows follow the order the foods were added.
		assertEquals("鸡蛋", text(row(list, 1), R.id.diet_nutrition_record_item_food_name));
		assertEquals("50", text(row(list, 1), R.id.diet_nutrition_record_item_food_weight));

		// edit the egg: the panel shows its nutrients per 100 g and its weight
		row(list, 1).findViewById(R.id.diet_nutrition_record_item_edit).performClick();
		waitFor(() -> text(root, R.id.tv_foods_nutrient_food_title).equals("鸡蛋"));
		// The panel gives Na per 100 g. 131.5 at 50 g is 65.75, which the totals above showed as
		// 65.8.
		assertEquals("131.5", text(root, R.id.tv_element_na));
		EditText weight = screen.findViewById(R.id.et_element_weight);
		assertEquals("50", weight.getText().toString());
		// Empty, a single zero and several zeros all get the same refusal.
		for (String refused : new String[] { "", "0", "000" }) {
			weight.setText(refused);
			click(screen.findViewById(R.id.iv_element_submit));
			assertEquals("食物净重量不能为0或空", ShadowToast.getTextOfLatestToast());
		}
		weight.setText("100");
		click(screen.findViewById(R.id.iv_element_submit));
		// At 100 g the egg's Na is 131.5, so the total becomes 5 + 131.5 = 136.5.
		waitFor(() -> text(root, R.id.diet_nutrition_record_na).equals("136.5"));
		// The keyboard panel closes after a saved edit.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_element_keyboard).getVisibility());

		row(list, 0).findViewById(R.id.diet_nutrition_record_item_delete).performClick();
		// Deleting the rice at row 0 leaves only the egg's 131.5.
		waitFor(() -> text(root, R.id.diet_nutrition_record_na).equals("131.5"));
		assertEquals(1, list.getAdapter().getCount());
		// The server holds the egg at its new weight of 100.
		assertEquals("100", rpc(N + "nutrition_detail_new", day, "3", "00").getAsJsonArray("list").get(0)
				.getAsJsonObject().get("weight").getAsString());

		((TitleView) screen.findViewById(R.id.title_view_diet_nutrition)).getChildAt(0).performClick();
		assertEquals(400, shadowOf(screen).getResultIntent().getIntExtra("result", 0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewDayOpensTheFoodGroupsAndShowsWhatTheyAdd() {
		// No record_id, so the day does not exist yet.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DietNutritionRecordActivity.class)
				.putExtra("isHemodialysis", "00");
		DietNutritionRecordActivity screen = Robolectric.buildActivity(DietNutritionRecordActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		assertEquals(today + "(今天)", title(screen));
		screen.findViewById(R.id.diet_nutrition_record_add_button).performClick();
		// Request code 520, with no recordId because the day has none yet.
		IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FoodGroupsActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(520, opened.requestCode);
		assertNull(opened.intent.getStringExtra("recordId"));
		assertEquals("00", opened.intent.getStringExtra("isHemodialysis"));

		// The day is created through rpc, and its id is handed back the way the food groups'
		// result carries it.
		String day = eat("100", "5", "0", "00");
		shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("recordId", day));
		// 100 g of food 5 gives Ca 104, shown once the screen has loaded the returned day.
		waitFor(() -> text(root, R.id.diet_nutrition_record_ca).equals("104"));
	}

	@Test
	public void foodGroupsListTheFoodsAndAddOneToTheDay() {
		// A user's own food; the panel below shows its Na as 3.
		rpc(NEW + "add_custom_nutrition_new", "\\u8c46\\u6d46", "96", "1.8", "3", "30", "48", "14", "0.7", "1.1", "10", "3");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodGroupsActivity.class).putExtra("isHemodialysis", "01");
		FoodGroupsActivity screen = Robolectric.buildActivity(FoodGroupsActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		ListView defaults = screen.findViewById(R.id.food_groups_default_list);
		ListView own = screen.findViewById(R.id.food_groups_custom_list);
		// The test waits for the own-foods list, then reads both lists.
		waitFor(() -> own.getAdapter() != null);
		assertEquals(6, defaults.getAdapter().getCount());
		assertEquals("豆浆", text(row(own, 0), R.id.item_food_name));

		screen.findViewById(R.id.food_groups_search).performClick();
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(FoodsSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("01", search.getStringExtra("isHemodialysis"));
		((TitleView) screen.findViewById(R.id.food_groups_title)).getChildAt(2).performClick();
		assertEquals(FoodGroupAddActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		own.performItemClick(row(own, 0), 0, 0);
		assertEquals("豆浆", text(root, R.id.tv_foods_nutrient_food_title));
		assertEquals("3", text(root, R.id.tv_element_na));
		screen.findViewById(R.id.iv_element_submit).performClick();
		// This screen's message for an empty weight differs from the day screen's.
		assertEquals("食物净重量不能空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_element_weight)).setText("200");
		// 200 g of a food with Na 3 per 100 g stores Na 6 for the new day.
		screen.findViewById(R.id.iv_element_submit).performClick();
		waitFor(screen::isFinishing);
		// The food groups were opened without a day, so the new day's id comes from the result.
		String day = shadowOf(screen).getResultIntent().getStringExtra("recordId");
		JsonObject detail = rpc(N + "nutrition_detail_new", day, "3", "01");
		assertEquals("6", detail.get("na").getAsString());
		assertEquals("豆浆", detail.getAsJsonArray("list").get(0).getAsJsonObject().get("foodName").getAsString());

		// a food added by the search closes the food groups
		FoodGroupsActivity other = Robolectric.buildActivity(FoodGroupsActivity.class, intent).setup().get();
		other.sendBroadcast(new Intent("action_finish_foodgroups_activity"));
		waitFor(other::isFinishing);
	}

	@Test
	public void searchFindsAFoodThatTheDayThenShows() {
		// Two saved searches joined by commas, with a trailing comma, which list as two entries.
		RuntimeEnvironment.getApplication().getSharedPreferences("search_history", 0).edit()
				.putString("search_history", "苹果,牛奶,").commit();
		// A new peritoneal day screen stays open to hear of the record the search creates.
		DietNutritionRecordActivity day = Robolectric.buildActivity(DietNutritionRecordActivity.class,
				new Intent().putExtra("isHemodialysis", "00")).setup().get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodsSearchActivity.class).putExtra("isHemodialysis", "00");
		FoodsSearchActivity screen = Robolectric.buildActivity(FoodsSearchActivity.class, intent).setup().get();
		View root = screen.getWindow().getDecorView();
		ListView history = screen.findViewById(R.id.list_view_search_history);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("苹果", text(row(history, 0), R.id.auto_content));

		EditText search = screen.findViewById(R.id.select);
		search.setText("米");
		// The keyboard's search action runs the search.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = screen.findViewById(R.id.list_view_search);
		waitFor(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
		// The new term goes to the front of the saved history.
		assertTrue(screen.getSharedPreferences("search_history", 0).getString("search_history", "").startsWith("米,"));

		results.performItemClick(row(results, 0), 0, 0);
		assertEquals("米饭", text(root, R.id.tv_foods_nutrient_food_title));
		EditText weight = screen.findViewById(R.id.et_element_weight);
		screen.findViewById(R.id.iv_element_submit).performClick();
		assertEquals("食物净重量不能空", ShadowToast.getTextOfLatestToast());
		weight.setText("00");
		screen.findViewById(R.id.iv_element_submit).performClick();
		// Unlike the empty case, an all-zero weight gets its own message on this screen.
		assertEquals("食物净重量不能为0", ShadowToast.getTextOfLatestToast());
		// 200 g of food 1 gives Na 5, twice the 2.5 per 100 g seen earlier.
		weight.setText("200");
		screen.findViewById(R.id.iv_element_submit).performClick();
		waitFor(screen::isFinishing);
		// the day's record hears of the new record and shows the food
		waitFor(() -> text(day.getWindow().getDecorView(), R.id.diet_nutrition_record_na).equals("5"));
	}

	@Test
	public void failedSearchLeavesNoOldFoodToPick() {
		FoodsSearchActivity screen = Robolectric.buildActivity(FoodsSearchActivity.class,
				new Intent().putExtra("isHemodialysis", "00")).setup().get();
		EditText search = screen.findViewById(R.id.select);
		ListView results = screen.findViewById(R.id.list_view_search);
		search.setText("米");
		// A first search that finds something, so a list is showing before the failing one.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> results.getAdapter() != null);
		search.setText("没有的食物");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "无此数据".equals(ShadowToast.getTextOfLatestToast()));
		// After the miss the results list is hidden, so no earlier match stays on screen to pick.
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void ownFoodNeedsEveryFieldInOrderAndJoinsTheUsersFoods() {
		FoodGroupAddActivity screen = Robolectric.buildActivity(FoodGroupAddActivity.class).setup().get();
		// The fields in the order the form checks them, and missing holds each field's name as its
		// message shows it.
		int[] fields = { R.id.food_name, R.id.food_na_et, R.id.food_k_et, R.id.food_p_et, R.id.food_pro_et, R.id.food_h2o_et,
				R.id.food_kcal_et, R.id.food_fat_et, R.id.food_sugar_et, R.id.food_ca_et };
		String[] missing = { "食物名称", "钠含量", "钾含量", "磷含量", "蛋白质含量", "水含量", "卡路里含量", "脂肪含量", "糖含量", "钙含量" };
		String[] values = { "燕麦", "3.7", "214", "291", "15", "9.2", "367", "6.7", "61.6", "186" };
		// Each pass taps first and fills afterwards, so every tap reports field i as the first
		// empty one.
		for (int i = 0; i < fields.length; i++) {
			screen.findViewById(R.id.food_group_add_bt).performClick();
			assertEquals(missing[i] + "不能为空", ShadowToast.getTextOfLatestToast());
			((EditText) screen.findViewById(fields[i])).setText(values[i]);
		}
		// All ten fields are now filled.
		screen.findViewById(R.id.food_group_add_bt).performClick();
		waitFor(screen::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The stored food is the first of the user's foods, with its calories (367) under q and
		// its calcium under ca.
		JsonObject food = rpc(NEW + "get_food_groups_new", "3").getAsJsonArray("customList").get(0).getAsJsonObject();
		assertEquals("燕麦", food.get("foodName").getAsString());
		assertEquals(367, food.get("q").getAsInt());
		assertEquals(186, food.get("ca").getAsInt());
	}
}
