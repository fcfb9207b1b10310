/*
 * Callback that gets a chosen date as a string, along with its source view.
 */
package com.pelriria.interfaces;

import android.view.View;

public interface DateSelectListening {

    void getDate(View v, String date);
}
