/*
 * Exercises settings, help, about, feedback and the message centre, each built through open so
 * views exist before the test acts. The search-history tests link NewsSearchActivity with
 * SetAndHelpActivity: clearing must empty both the stored words and an already open search screen.
 * The message-centre tests depend on the server's messages, which arrive five per page below a
 * header row, seven in all, with read counts that change once a message is opened. The feedback
 * tests cover local checks first and then a server refusal when no session exists.
 */
package com.telvolia.android.ihealth.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.telvolia.android.ihealth.AppTestBase;
import com.telvolia.android.ihealth.activity.AboutUsActivity;
import com.telvolia.android.ihealth.activity.FeedBackActivity;
import com.telvolia.android.ihealth.activity.HelpDetailActivity;
import com.telvolia.android.ihealth.activity.NewsSearchActivity;
import com.telvolia.android.ihealth.activity.SetAndHelpActivity;
import com.telvolia.android.ihealth.activity.person.MessageCenterActivity;
import com.telvolia.android.ihealth.activity.person.MessageContentActivity;
import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.DbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

import standin.StandInServer;

/** Settings and help, feedback and the message centre, each started as the personal centre starts it. */
public class MessagesTest extends AppTestBase {

	/**
	 * This returns the controller rather than the activity so that tests can pause and resume the
	 * screen later to trigger a reload.
	 */
	private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// The default start has no extras, the way the personal centre opens these screens.
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	@Test
	public void settingsOpensAboutAndHelpAndClearsTheSearchHistory() {
		// AsyncTasks run inline, so search results are ready as soon as onEditorAction returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the notice briefs arrive with the screen
		NewsSearchActivity search = open(NewsSearchActivity.class).get();
		EditText box = search.findViewById(R.id.select);
		box.setText("公告");
		// The search stores the word in the history before settings clears it.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		SetAndHelpActivity settings = open(SetAndHelpActivity.class).get();
		settings.findViewById(R.id.tv_about_us).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.tv_help).performClick();
		assertEquals(HelpDetailActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// One click must clear both the stored history and the open search screen, which the two
		// checks below cover separately.
		settings.findViewById(R.id.tv_clear_history).performClick();
		assertEquals("搜索历史已清除", ShadowToast.getTextOfLatestToast());

		ListView history = open(NewsSearchActivity.class).get().findViewById(R.id.list_view_search_history);
		// With no stored words a fresh search screen sets no adapter at all, rather than an empty
		// one.
		assertNull(history.getAdapter());

		// the search screen that was open forgets the words too, so the same word is kept again
		box.setText("公告");
		// The search runs through the first, still open screen, and a fresh screen must then show
		// the word as row 0.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		history = open(NewsSearchActivity.class).get().findViewById(R.id.list_view_search_history);
		assertEquals("公告", text(row(history, 0), R.id.tv_content));
	}

	@Test
	public void settingsClearsTheStoredSearchHistoryAfterAFreshStart() {
		// With no listener registered, clearing can act only on the database rows written below.
		new SetAndHelpActivity().setClearHistoryListener(null); // a new process: no search screen has registered
		DbUtils db = DbHelper.getDb(RuntimeEnvironment.getApplication());
		// The table is created first, since a fresh database may not have it when the word is
		// saved.
		DbHelper.createTable(db, RuntimeEnvironment.getApplication(), SearchHistoryEntity.class);
		DbHelper.saveSearchHistory(db, RuntimeEnvironment.getApplication(), "公告");

		open(SetAndHelpActivity.class).get().findViewById(R.id.tv_clear_history).performClick();
		assertEquals("搜索历史已清除", ShadowToast.getTextOfLatestToast());
		ListView history = open(NewsSearchActivity.class).get().findViewById(R.id.list_view_search_history);
		assertNull(history.getAdapter());
	}

	@Test
	public void aboutShowsTheServersQrPictureAndTheVersion() {
		AboutUsActivity about = open(AboutUsActivity.class).get();
		ImageView qr = about.findViewById(R.id.iv_about_us);
		// the placeholder is 120 px wide, the published picture 84
		waitFor(() -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 84);
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void helpShowsItsPageAndGoesBack() {
		HelpDetailActivity help = open(HelpDetailActivity.class).get();
		TitleView title = help.findViewById(R.id.title_view);
		// Child 1 of the TitleView holds the title text, and child 0 is the back control.
		assertEquals("帮助", ((TextView) title.getChildAt(1)).getText().toString());
		title.getChildAt(0).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextAndABadPhone() {
		FeedBackActivity feedback = open(FeedBackActivity.class).get();
		// Empty content is refused before the phone number is looked at.
		feedback.findViewById(R.id.bt_submit).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加提醒");
		((EditText) feedback.findViewById(R.id.et_number)).setText("12345678901");
		// The number has eleven digits yet is refused, so the phone check goes beyond length.
		feedback.findViewById(R.id.bt_submit).performClick();
		assertEquals("电话号码格式不正确！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void feedbackThanksOnlyOnceTheServerKeepsIt() {
		FeedBackActivity feedback = open(FeedBackActivity.class).get();
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加提醒");
		((EditText) feedback.findViewById(R.id.et_number)).setText("13912345678");
		// With no sessions the server refuses the feedback, and the screen stays open so the same
		// text can be sent again.
		server.sessions.clear(); // the server refuses it
		feedback.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "提交失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());

		StandInServer.User user = logIn();
		// Logging in restores a session. The fields still hold the earlier input, so the same
		// feedback is resubmitted.
		feedback.findViewById(R.id.bt_submit).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// The server keeps the feedback under messages.feedback, tagged with the logged-in user's
		// id.
		JsonArray kept = server.data.getAsJsonObject("messages").getAsJsonArray("feedback");
		assertEquals(1, kept.size());
		JsonObject entry = kept.get(0).getAsJsonObject();
		assertEquals(user.id, entry.get("userId").getAsString());
		assertEquals("希望增加提醒", entry.get("content").getAsString());
		assertEquals("13912345678", entry.get("phone").getAsString());
	}

	@Test
	public void messageCentreListsNewestFirstAndOpensAMessage() {
		logIn();
		ActivityController<MessageCenterActivity> centre = open(MessageCenterActivity.class);
		ListView list = list(centre.get().findViewById(R.id.activity_questionnaire_message_center));
		// Row 0 is the list's header, so the first page of five messages fills rows 1 to 5.
		waitFor(() -> count(list) == 1 + 5);
		assertEquals("请于下周一前来医院复查血常规。", text(row(list, 1), R.id.tv_message_content));
		assertEquals("本月健康讲座：肾友饮食管理。", text(row(list, 2), R.id.tv_message_content));
		assertEquals("0人已读", text(row(list, 1), R.id.tv_message_read));

		// Opening a message passes its id as the "id" extra; here the newest message has id 7.
		list.performItemClick(row(list, 1), 1, 1);
		Intent opened = shadowOf(centre.get()).getNextStartedActivity();
		assertEquals("7", opened.getStringExtra("id"));
		MessageContentActivity content = open(MessageContentActivity.class, opened).get();
		TextView body = content.findViewById(R.id.tv_message_list_context);
		waitFor(() -> body.getText().length() > 0);
		assertEquals("请于下周一前来医院复查血常规。", body.getText().toString());
		assertEquals("发布于 2016-03-15 09:45", ((TextView) content.findViewById(R.id.tv_message_list_date)).getText().toString());

		// Pausing and resuming reloads the list, and the opened message now counts one reader.
		centre.pause().resume();
		waitFor(() -> text(row(list, 1), R.id.tv_message_read).equals("1人已读"));
	}

	@Test
	public void messageCentrePullUpAppendsPullDownReplacesAndAReturnRepeatsNoRows() {
		logIn();
		ActivityController<MessageCenterActivity> centre = open(MessageCenterActivity.class);
		PullToRefreshListView view = centre.get().findViewById(R.id.activity_questionnaire_message_center);
		ListView list = list(view);
		waitFor(() -> count(list) == 1 + 5);
		// Pulling up appends the next page, which holds only the remaining two of the seven
		// messages.
		pull(view, false);
		waitFor(() -> count(list) == 1 + 7);
		assertEquals("腹透液请放在阴凉干燥处保存。", text(row(list, 5), R.id.tv_message_content));
		assertEquals("请按时记录每日超滤量和体重。", text(row(list, 7), R.id.tv_message_content));
		// Pulling down replaces the list with the first page instead of adding to it.
		pull(view, true);
		waitFor(() -> count(list) == 1 + 5);

		pull(view, false);
		waitFor(() -> count(list) == 1 + 7);
		// A resume after an appended page also reloads only the first page. The set of contents
		// proves no message appears twice.
		centre.pause().resume();
		waitFor(() -> count(list) == 1 + 5);
		HashSet<String> shown = new HashSet<String>();
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			shown.add(text(row(list, i), R.id.tv_message_content));
		}
		assertEquals(5, shown.size());
	}
}
