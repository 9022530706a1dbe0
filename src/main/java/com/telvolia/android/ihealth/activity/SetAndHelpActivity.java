/*
 * Settings screen that wires three rows and the title's back image to click handlers. About and
 * help open their own screens. Clearing history is handed to the static listener when the search
 * screen has set one.
 */
package com.telvolia.android.ihealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;
import com.telvolia.android.ihealth.util.DbHelper;
import com.telvolia.android.ihealth.util.ToastUtil;

/**
 * 设置与帮助：关于我们、帮助、清除新闻搜索历史
 */
public class SetAndHelpActivity extends BaseActivity implements View.OnClickListener, TitleView.TitleClickListener {

	/**
	 * 清除搜索历史，由新闻搜索界面实现
	 */
	public interface ClearHistoryListener {
		void clearAllHistory();
	}

	/** static: the search screen registers itself through an instance of its own */
	private static ClearHistoryListener clearHistoryListener;

	/**
	 * An instance method that writes the static field, so any instance, even one never shown, sets
	 * the listener for all of them. A later call replaces an earlier one, and null clears it.
	 */
	public void setClearHistoryListener(ClearHistoryListener listener) {
		clearHistoryListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_and_help);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setTitleName(R.string.activity_set_and_help);
		titleView.setTitleLeftImage(R.drawable.titleview_left);
		titleView.setTitleClickListener(this);
		findViewById(R.id.tv_about_us).setOnClickListener(this);
		findViewById(R.id.tv_help).setOnClickListener(this);
		findViewById(R.id.tv_clear_history).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.tv_help:
			startActivity(new Intent(this, HelpDetailActivity.class));
			break;
		case R.id.tv_clear_history:
			// With a listener, clearing is left to it; without one the table is dropped directly.
			// The toast below is shown either way.
			if (clearHistoryListener != null) {
				clearHistoryListener.clearAllHistory();
			} else {
				// 搜索界面未打开过：直接删除已保存的搜索历史
				DbHelper.dropTable(DbHelper.getDb(this), this, SearchHistoryEntity.class);
			}
			ToastUtil.showShortToast(this, "搜索历史已清除");
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleClick(int index) {
		// Index 0 is the left image set in onCreate; other indices are ignored.
		if (index == 0) {
			finish();
		}
	}
}
