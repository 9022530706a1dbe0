/*
 * Full-screen intro pager of three fragments with no title bar. A row of three radio buttons
 * mirrors the current page: onPageSelected maps each position to the button to check. The link
 * only runs from pager to buttons; the shown code never lets a button change the page.
 */
package com.telvolia.android.ihealth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.telvolia.android.ihealth.adapter.FragmentsPagerAdapter;
import com.telvolia.android.ihealth.fragment.FragmentGuideOne;
import com.telvolia.android.ihealth.fragment.FragmentGuideThree;
import com.telvolia.android.ihealth.fragment.FragmentGuideTwo;
import com.telvolia.android.ihealth.miyun.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private RadioButton radioOne;
	private RadioButton radioTwo;
	private RadioButton radioThree;
	private ViewPager viewPager;
	private Fragment fragmentOne;
	private Fragment fragmentTwo;
	private Fragment fragmentThree;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentsPagerAdapter pagerAdapter;

	// 改变设置当前选项的方法
	private void checkRadioButton(int position) {
		// Positions outside 0 to 2 leave the checked button unchanged.
		switch (position) {
		case 0:
			radioOne.setChecked(true);
			break;
		case 1:
			radioTwo.setChecked(true);
			break;
		case 2:
			radioThree.setChecked(true);
		default:
			break;
		}
	}

	// 初始化界面
	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.vp_activity_guide_viewpager);
		radioOne = (RadioButton) findViewById(R.id.rb_activity_guide_one);
		radioTwo = (RadioButton) findViewById(R.id.rb_activity_guide_two);
		radioThree = (RadioButton) findViewById(R.id.rb_activity_guide_three);

		viewPager.setOnPageChangeListener(this);

		fragmentOne = new FragmentGuideOne();
		fragmentTwo = new FragmentGuideTwo();
		fragmentThree = new FragmentGuideThree();

		fragments.add(fragmentOne);
		fragments.add(fragmentTwo);
		fragments.add(fragmentThree);

		// The list order sets the page order, so positions 0, 1 and 2 must match the three radio
		// buttons.
		pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// The first button is checked here because no page-selected event fires for the starting
		// page.
		radioOne.setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		checkRadioButton(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示并去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();

	}
}
