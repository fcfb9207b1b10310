/*
 * Bare LoadActivity subclass with no layout set in onCreate and an empty reLoad.
 */
package com.pelriria.activity;

import android.os.Bundle;

import com.pelriria.base.LoadActivity;

public class ShareManActivity extends LoadActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void reLoad() {

    }
}
