/*
 * Starts a LoadActivity with no content of its own, and reLoad does nothing.
 */
package com.pelriria.activity;

import android.os.Bundle;

import com.pelriria.base.LoadActivity;

/**
 * 身份认证
 */
public class IdentityActivity extends LoadActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void reLoad() {

	}


}
