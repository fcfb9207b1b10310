/*
 * Turns accelerometer readings into shake callbacks. Registered as a SensorEventListener, it
 * checks each reading and calls the listener whenever any axis exceeds 17 in magnitude. Each such
 * reading fires its own callback, so one shake can trigger several calls in a row.
 */
package com.pelriria.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeListenerUtils implements SensorEventListener{
    private Context context;
    private final OnSharkChangedListener listener;


    public ShakeListenerUtils(Context context, OnSharkChangedListener _listener){
          this.context = context;
          this.listener = _listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // 获取三个方向值
        float[] values = event.values;

        // Readings from any other sensor type are ignored.
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // Accelerometer values are in m/s² and include gravity, about 9.8 on one axis at rest,
            // so a still device stays under 17 on every axis.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17
                    || Math.abs(values[2]) > 17)) {
                // A null listener is allowed, and readings over the limit are then dropped.
                if(listener!=null)
                listener.onSharkChanged();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    public interface OnSharkChangedListener{
         void onSharkChanged();

    }
}
