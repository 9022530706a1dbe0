/*
 * Checks the goods detail screen for one item: the server's goods 1 shown in text fields, a
 * picture pager with one dot per picture, and a WebView of its description page. Logged in, the
 * buy button shows a dialog with a number and dials that number on confirm; logged out, it only
 * warns. Items are opened by "goodsId" through StoreTestBase's open helper.
 */
package com.telvolia.android.ihealth.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvolia.android.ihealth.activity.person.GoodsDetailsActivity;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailsTest extends StoreTestBase {

	private static GoodsDetailsActivity openLoaded(int goodsId) {
		GoodsDetailsActivity details = open(GoodsDetailsActivity.class, "goodsId", goodsId);
		// The name filling in marks the end of the asynchronous load.
		waitFor(() -> ((TextView) details.findViewById(R.id.tv_goods_name)).length() > 0);
		return details;
	}

	@Test
	public void detailsShowAndBuyDialsTheGoodsPhone() {
		logIn();
		GoodsDetailsActivity details = openLoaded(1);
		assertEquals("电子血压计", ((TextView) details.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals("上臂式，一键测量", ((TextView) details.findViewById(R.id.tv_goods_brief)).getText().toString());
		// The price is shown with a currency sign and one decimal.
		assertEquals("￥198.0", ((TextView) details.findViewById(R.id.tv_goods_shop_price)).getText().toString());
		assertEquals(2, ((ViewPager) details.findViewById(R.id.goods_show_vp)).getAdapter().getCount());
		assertEquals(2, ((RadioGroup) details.findViewById(R.id.ll)).getChildCount());
		// The description page is loaded from the test server, with the goods id in its path.
		assertEquals(server.url("/store/goods/1.html"), shadowOf((WebView) details.findViewById(R.id.webview_goods_details)).getLastLoadedUrl());

		details.findViewById(R.id.activity_goods_details_tvBuy).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("4008001001", ((TextView) call.findViewById(R.id.activity_shopping_cart_dialog_text)).getText().toString());
		call.findViewById(R.id.activity_shopping_cart_dialog_ok).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		// Confirming starts ACTION_CALL with a tel: URI for the number shown in the dialog.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4008001001", dial.getDataString());
	}

	@Test
	public void loggedOutBuyAsksForALogin() {
		GoodsDetailsActivity details = openLoaded(1);
		details.findViewById(R.id.activity_goods_details_tvBuy).performClick();
		// Logged out, buy shows only a toast; the latest dialog is still the loading dialog, so no
		// call dialog was opened.
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
	}
}
