/*
 * Shows the fixed thematic details layout. Back_Health_Knowledge closes the screen, and its View
 * parameter matches the signature layouts use for click handlers.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.R;

public class ThematicDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thematic_details_layout);
	}
	
	public void Back_Health_Knowledge(View v) {
		finish();
	}
}
