/*
 * Drives the store's order screens as the data file's patient, against the test server. It covers
 * the order record list, its paging by pull-up and its restart by pull-down, the details of one
 * order with its waybill, and that order's courier on the map. Each test opens a screen with open,
 * waits for the asynchronous answers with waitFor, and then reads rows and texts. It also checks
 * which screen a tap starts and which orderId extra it carries. The login runs before every test
 * because the orders belong to that patient.
 */
package com.telvolia.android.ihealth.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.activity.GoodsPositionalActivity;
import com.telvolia.android.ihealth.activity.person.OrderDetailsActivity;
import com.telvolia.android.ihealth.activity.person.OrderRecordActivity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends StoreTestBase {
	/**
	 * This is the order all four tests follow: the first row of the record list, shown as in
	 * delivery, and the order whose courier position the last test moves.
	 */
	private static final String IN_TRANSIT = "DD201604020003";

	@Before
	public void patient() {
		logInAsPatient();
	}

	@Test
	public void orderRecordListsTheNewestOrdersAndOpensOne() {
		OrderRecordActivity record = open(OrderRecordActivity.class, null, null);
		ListView list = record.findViewById(R.id.lv_order_record);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds two orders; a third order arrives only with the pull-up in the next
		// test.
		assertEquals(2, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("订单号：" + IN_TRANSIT, text(newest, R.id.tv_order_number_parent));
		assertEquals("配送员正在送货", text(newest, R.id.tv_order_state));
		// The row nests its own goods list, and this order has two items.
		assertEquals(2, ((ListView) newest.findViewById(R.id.lv_goods_parent)).getAdapter().getCount());

		// Position 1 is the second, older row, so its orderId and not the in-transit one must
		// travel in the Intent.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(record).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("DD201603150002", next.getStringExtra("orderId"));
	}

	@Test
	public void pullUpAppendsTheLastPageThenAsksNoMore() {
		OrderRecordActivity record = open(OrderRecordActivity.class, null, null);
		ListView list = record.findViewById(R.id.lv_order_record);
		View refresh = record.findViewById(R.id.order_scroll_view);
		waitFor(() -> list.getAdapter() != null);
		pull(refresh, false);
		// Three rows mean the single order of the next page was appended after the first two
		// rather than put in their place.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("订单号：DD201603010001", text(row(list, 2), R.id.tv_order_number_parent));

		// past the last page a pull-up sends nothing (no "null" cursor); a pull-down starts again
		Dialog lastLoading = ShadowDialog.getLatestDialog();
		pull(refresh, false);
		// A pull that sent a request would have shown a new loading dialog, so an unchanged latest
		// dialog proves that none was sent.
		assertSame(lastLoading, ShadowDialog.getLatestDialog());
		pull(refresh, true);
		// Back to two rows: the pull-down replaced the list with the first page again.
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void orderDetailsShowTheOrderAndItsWaybillAndOpenThePosition() {
		OrderDetailsActivity details = open(OrderDetailsActivity.class, "orderId", IN_TRANSIT);
		ListView waybill = details.findViewById(R.id.lv_waybill);
		// The wait covers both conditions, so neither the waybill nor the order fields are read
		// before they are filled.
		waitFor(() -> waybill.getAdapter() != null && ((TextView) details.findViewById(R.id.order_details_name)).length() > 0);
		assertEquals("北京市东城区东四大街1号", ((TextView) details.findViewById(R.id.order_details_address)).getText().toString());
		assertEquals(IN_TRANSIT, ((TextView) details.findViewById(R.id.order_details_number)).getText().toString());
		assertEquals("配送中", ((TextView) details.findViewById(R.id.orderState)).getText().toString());
		// Row 1 of the goods list is the order's second item.
		assertEquals("电子体温计", text(row(details.findViewById(R.id.lv_goods), 1), R.id.tv_goods_name_order));
		assertEquals(3, waybill.getAdapter().getCount());
		assertEquals("配送员正在送货", text(row(waybill, 0), R.id.tv_item_waybill));
		// the first step's row drawn again for the last step is no longer highlighted
		TextView last = waybill.getAdapter().getView(2, row(waybill, 0), waybill).findViewById(R.id.tv_item_waybill);
		// Row 1 was drawn plain, so equal colours mean that reusing row 0's view for step 2 reset
		// its highlight.
		assertEquals(((TextView) row(waybill, 1).findViewById(R.id.tv_item_waybill)).getCurrentTextColor(), last.getCurrentTextColor());

		details.findViewById(R.id.order_iv).performClick();
		Intent next = shadowOf(details).getNextStartedActivity();
		assertEquals(GoodsPositionalActivity.class.getName(), next.getComponent().getClassName());
		// The position screen gets the same orderId that the details screen was opened with.
		assertEquals(IN_TRANSIT, next.getStringExtra("orderId"));
	}

	@Test
	public void positionShowsTheCourierAndRefreshMovesToWhereHeIsNow() {
		GoodsPositionalActivity position = open(GoodsPositionalActivity.class, "orderId", IN_TRANSIT);
		AMap map = ((MapView) position.findViewById(R.id.iv_activity_goods_position_map)).getMap();
		// The stub map's camera stays null until the first position answer moves it, so this wait
		// marks the screen as ready.
		waitFor(() -> map.getCameraPosition() != null);
		assertEquals(39.9243, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(1, map.getMarkers().size());

		// The in-transit order is entry 2 of the data's orders, and its position is changed in
		// place, so the server's next answer gives the new place.
		JsonObject courier = server.data.getAsJsonObject("store").getAsJsonArray("orders").get(2).getAsJsonObject()
				.getAsJsonObject("position");
		courier.addProperty("latitude", "39.9300");
		courier.addProperty("longitude", "116.4200");
		((TitleView) position.findViewById(R.id.title_view)).getChildAt(2).performClick();
		// The wait checks only the latitude, and the longitude is checked afterwards because both
		// come from the same answer.
		waitFor(() -> map.getCameraPosition().target.latitude == 39.93);
		assertEquals(116.42, map.getCameraPosition().target.longitude, 1e-9);
		// There is still one marker, so the old marker was cleared, since the stub map's list
		// grows only by addMarker and empties only by clear.
		assertEquals(1, map.getMarkers().size());
		assertEquals(39.93, map.getMarkers().get(0).getPosition().latitude, 1e-9);
	}
}
