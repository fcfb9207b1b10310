/*
 * Inflates fragment_test and closes itself at once in onCreate, so it shows nothing.
 */
package com.pelriria.activity;

import android.os.Bundle;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.utils.ScreenSwitch;

public class TestActivity extends LoadActivity {
	private TestActivity context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_test);
		context = this;
		ScreenSwitch.finish(context);
	}

	@Override
	public void reLoad() {
	}

}
