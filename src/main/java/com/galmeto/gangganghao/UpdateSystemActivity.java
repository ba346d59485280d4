/*
 * Displays the static activity_updatesystem layout when created and adds no behavior of its own.
 */
package com.galmeto.gangganghao;

import android.app.Activity;
import android.os.Bundle;

public class UpdateSystemActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatesystem);
	}
}
