/*
 * Tests the home page's news tab, the news web page and the notice search with its stored history.
 * The @Before hook runs AsyncTasks inline, so briefs and search results are in place before the
 * next line runs. The history is stored, so a second openSearch sees the words kept by the first,
 * and the tests check its order, its limit of three rows until expanded, and deletion.
 */
package com.telvolia.android.ihealth.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.activity.NewsActivity;
import com.telvolia.android.ihealth.activity.NewsSearchActivity;
import com.telvolia.android.ihealth.fragment.Fragment_Healthy;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The news tab of the home page, the news page and the notice search. */
public class NewsTest extends AppTestBase {

	@Before
	public void briefsArriveWithTheScreen() {
		// Every AsyncTask runs on the calling thread, so the searches below need no waiting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static NewsSearchActivity openSearch() {
		return start(NewsSearchActivity.class);
	}

	private static void search(NewsSearchActivity screen, String word) {
		EditText box = screen.findViewById(R.id.select);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * The page behind a passed url is fetched, to check that it leads to the right article's text.
	 */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void newsTabShowsTheClassesNewsPagesByMinIdAndOpensPagesAndSearch() throws Exception {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Fragment_Healthy()).commitNow();
		LinearLayout classes = home.findViewById(R.id.ll_news_classify);
		PullToRefreshListView view = home.findViewById(R.id.lv_news);
		ListView list = list(view);
		// Row 0 is the header, and the first page brings five news items of the first class.
		waitFor(() -> count(list) == 1 + 5);
		assertEquals("医院新闻", ((TextView) classes.getChildAt(0)).getText().toString());
		assertEquals("血透室延长开放时间", text(row(list, 1), R.id.item_news_title));
		assertEquals("2016-03-06", text(row(list, 1), R.id.item_news_time));
		// Pulling up loads the next page, which holds one more item of this class.
		pull(view, false);
		waitFor(() -> count(list) == 1 + 6);
		assertEquals("透析中心新病区启用", text(row(list, 6), R.id.item_news_title));

		// Choosing the second class replaces the list with that class's single item.
		classes.getChildAt(1).performClick();
		waitFor(() -> count(list) == 1 + 1);
		row(list, 1).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
		// The Url extra must load a page containing the clicked article's title.
		assertTrue(page(opened.getStringExtra("Url")).contains("腹透患者如何控制血磷"));

		home.findViewById(R.id.tv_news_search).performClick();
		assertEquals(NewsSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsPageShowsItsUrlWithTheLoadingDialogUntilItFinishes() {
		String url = server.url("/news/7.html");
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("Url", url)).setup().get();
		WebView web = news.findViewById(R.id.webView);
		// The WebView loads exactly the Url extra it was given.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The loading dialog is shown from load start until onPageFinished.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url); // as the page finishes
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchListsMatchingNoticesKeepsTheWordAndOpensTheNoticePage() throws Exception {
		NewsSearchActivity screen = openSearch();
		search(screen, "公告");
		ListView results = screen.findViewById(R.id.list_view_search);
		// A hit shows the results list with one row per matching notice, here two.
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(2, results.getAdapter().getCount());
		assertEquals("春节门诊安排", text(row(results, 0), R.id.item_news_title));
		assertEquals("停车场改造", text(row(results, 1), R.id.item_news_title));
		// Clicking a result starts NewsActivity with the notice's Url.
		row(results, 1).performClick();
		String url = shadowOf(screen).getNextStartedActivity().getStringExtra("Url");
		assertTrue(page(url).contains("东门停车场改造期间暂停使用"));

		// the word is kept, and searches again from the history of a new screen
		NewsSearchActivity again = openSearch();
		ListView history = again.findViewById(R.id.list_view_search_history);
		assertEquals("公告", text(row(history, 0), R.id.tv_content));
		// Clicking a history word runs that search again on the new screen.
		history.performItemClick(row(history, 0), 0, 0);
		ListView found = again.findViewById(R.id.list_view_search);
		assertEquals(2, found.getAdapter().getCount());
	}

	@Test
	public void searchWithoutHitSaysSo() {
		NewsSearchActivity screen = openSearch();
		search(screen, "心脏");
		assertEquals("请求无结果！", ShadowToast.getTextOfLatestToast());
		// A search with no hit only toasts and leaves the results list without an adapter.
		assertEquals(null, ((ListView) screen.findViewById(R.id.list_view_search)).getAdapter());
	}

	@Test
	public void deletingAHistoryWordDeletesThatWord() {
		NewsSearchActivity screen = openSearch();
		for (String word : new String[] { "公告", "春节", "感冒", "停车" }) {
			search(screen, word);
		}
		EditText box = screen.findViewById(R.id.select);
		// Touching the box shows the history, limited to three rows until tv_load_all shows all
		// four, newest first.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ListView history = screen.findViewById(R.id.list_view_search_history);
		assertEquals(3, history.getAdapter().getCount());
		screen.findViewById(R.id.tv_load_all).performClick();
		assertEquals(4, history.getAdapter().getCount());
		assertEquals("停车", text(row(history, 0), R.id.tv_content));
		// Deleting the newest word removes it from storage, so a new screen shows the other three,
		// newest first.
		row(history, 0).findViewById(R.id.search_history_delete).performClick();

		ListView kept = openSearch().findViewById(R.id.list_view_search_history);
		assertEquals(3, kept.getAdapter().getCount());
		assertEquals("感冒", text(row(kept, 0), R.id.tv_content));
		assertEquals("春节", text(row(kept, 1), R.id.tv_content));
		assertEquals("公告", text(row(kept, 2), R.id.tv_content));
	}

	@Test
	public void deletingTheOnlyHistoryWordEmptiesTheList() {
		NewsSearchActivity screen = openSearch();
		search(screen, "公告");
		EditText box = screen.findViewById(R.id.select);
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ListView history = screen.findViewById(R.id.list_view_search_history);
		assertEquals(1, history.getCount());
		row(history, 0).findViewById(R.id.search_history_delete).performClick();
		// The count drops to zero at once, with no reload of the screen.
		assertEquals(0, history.getCount());
	}
}
