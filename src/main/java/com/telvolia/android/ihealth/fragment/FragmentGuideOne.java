/*
 * Guide page with a skip link. Tapping it opens HomePageActivity and finishes the hosting
 * activity, so Back does not return to the guide.
 */
package com.telvolia.android.ihealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolia.android.ihealth.activity.person.HomePageActivity;
import com.telvolia.android.ihealth.miyun.R;

public class FragmentGuideOne extends Fragment {
	private TextView jumpText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Inflated against the container without attaching, because the fragment manager adds the
		// returned view itself.
		View v = inflater.inflate(R.layout.fragment_guide_one, container, false);
		jumpText = (TextView) v.findViewById(R.id.tv_guide_jump);
		jumpText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						HomePageActivity.class);
				startActivity(intent);
				// Finishing after starting the home page removes the guide's host activity from
				// the back stack.
				getActivity().finish();
			}
		});
		return v;
	}
	
}
