/*
 * Covers the store front: a slide pager that a timer turns every 3 s, with one dot per slide, and
 * a goods grid that pulling pages through. Tests that need other server answers change the shared
 * store data in place and put it back in a finally block, so later tests see the usual data. Time
 * is moved forward by idling the main looper for a set duration.
 */
package com.telvolia.android.ihealth.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvolia.android.ihealth.activity.person.GoodsDetailsActivity;
import com.telvolia.android.ihealth.activity.person.HealthStoreActivity;
import com.telvolia.android.ihealth.miyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HealthStoreTest extends StoreTestBase {

	private static String name(GridView grid, int position) {
		// A fresh row view is built from the adapter with a null convert view and its name is
		// read, so the row need not be on screen.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_store_goods_name)).getText().toString();
	}

	@Test
	public void storeShowsSlidesAndNewestGoodsAndOpensOne() {
		HealthStoreActivity store = open(HealthStoreActivity.class, null, null);
		GridView grid = store.findViewById(R.id.gv_goods_show);
		RadioGroup dots = store.findViewById(R.id.ll);
		// Three dots mean three slides have arrived, and the first page holds four goods.
		waitFor(() -> grid.getAdapter() != null && dots.getChildCount() == 3);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("电子体温计", name(grid, 0));
		ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_goods_img);
		// The first item's picture must finish loading into a bitmap.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

		// the slides move on by themselves every 3 s, their dot with them
		ViewPager slides = store.findViewById(R.id.viewpager);
		assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, slides.getCurrentItem());
		assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());

		// Position 1 holds the goods with id 5; the Intent carries the goods id, not the position.
		grid.performItemClick(null, 1, 1);
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("goodsId", -1));
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloads() {
		HealthStoreActivity store = open(HealthStoreActivity.class, null, null);
		GridView grid = store.findViewById(R.id.gv_goods_show);
		View refresh = store.findViewById(R.id.sc_designated_area_goods_list);
		waitFor(() -> grid.getAdapter() != null);
		// false pulls up and appends the next page, 4 + 2 = 6 items, with the last one at index 5.
		pull(refresh, false);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("电子血压计", name(grid, 5));
		// true pulls down, which reloads only the first page of 4.
		pull(refresh, true);
		waitFor(() -> grid.getAdapter().getCount() == 4);
	}

	@Test
	public void slidesKeepTurningAfterAPullDownFindsNoneAndStopWithTheStore() {
		JsonObject data = server.data.getAsJsonObject("store");
		JsonArray slides = data.getAsJsonArray("slides");
		// The store is built through a controller so the test can later pause, stop and destroy
		// it.
		ActivityController<HealthStoreActivity> controller = Robolectric.buildActivity(HealthStoreActivity.class).setup();
		HealthStoreActivity store = controller.get();
		GridView grid = store.findViewById(R.id.gv_goods_show);
		RadioGroup dots = store.findViewById(R.id.ll);
		ViewPager pager = store.findViewById(R.id.viewpager);
		waitFor(() -> grid.getAdapter() != null && dots.getChildCount() == 3);
		// The slides are emptied only after the first load, so the timer is already running when
		// the pull finds none.
		data.add("slides", new JsonArray());
		try {
			// The adapter being replaced shows that the reloaded goods have arrived.
			ListAdapter before = grid.getAdapter();
			pull(store.findViewById(R.id.sc_designated_area_goods_list), true);
			long answered = System.currentTimeMillis() + 500; // the slides' answer comes with the goods'
			waitFor(() -> grid.getAdapter() != before && System.currentTimeMillis() > answered);
		} finally {
			data.add("slides", slides);
		}
		// With no slides in the answer, the timer still moves the pager on to slide 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());

		// Destroying the store stops the timer, so 3 s later the pager has not moved.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void noGoodsShowsTheExpectText() {
		JsonObject data = server.data.getAsJsonObject("store");
		JsonArray goods = data.getAsJsonArray("goods");
		// With no goods, the grid is hidden, the expect text shows, and a no-data toast appears.
		data.add("goods", new JsonArray());
		try {
			HealthStoreActivity store = open(HealthStoreActivity.class, null, null);
			waitFor(() -> store.findViewById(R.id.tv_expect).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, store.findViewById(R.id.gv_goods_show).getVisibility());
			assertEquals("查询无数据", ShadowToast.getTextOfLatestToast());
		} finally {
			data.add("goods", goods);
		}
	}
}
