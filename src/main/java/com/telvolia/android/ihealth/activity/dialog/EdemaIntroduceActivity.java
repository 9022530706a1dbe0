/*
 * Shows a static explanation screen for edema; it only inflates its layout when created and holds
 * no state or logic of its own.
 */
package com.telvolia.android.ihealth.activity.dialog;

import android.os.Bundle;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.miyun.R;

public class EdemaIntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edema_introduce);
	}
}
