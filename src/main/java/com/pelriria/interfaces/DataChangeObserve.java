/*
 * Callback that receives a new string-to-long map when observed data changes.
 */
package com.pelriria.interfaces;

import android.support.v4.util.SimpleArrayMap;

public interface DataChangeObserve {

    void onChanged( SimpleArrayMap<String, Long> newData);
}
