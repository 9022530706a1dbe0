/*
 * Static help screen: it inflates its layout, sets the title and back image, and finishes when the
 * left title button, index 0, is tapped.
 */
package com.telvolia.android.ihealth.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.titleview.TitleView;

/**
 * 
* @作用 主功能：显示帮助按钮要显示的字段.
 */

public class HelpDetailActivity extends Activity implements TitleView.TitleClickListener {

	private TitleView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help_detail);
		
		titleView = (TitleView) findViewById(R.id.title_view);

		titleView.setTitleName(R.string.activity_help_detail);
		titleView.setTitleClickListener(this);
		titleView.setTitleLeftImage(R.drawable.titleview_left);
	}

	@Override
	public void onTitleClick(int index) {
		switch (index) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		
	}
	
}
