/*
 * Singleton accelerometer listener: init registers the enum's single instance with the activity's
 * SensorManager, and onSensorChanged keeps the hold start time and the fired flag across readings
 * to decide when to open the mediation debugger.
 */
package com.unity3d.ads.plugins.debugger;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 设备姿态监听: 竖直倒拿手机(听筒朝下)并保持 HOLD_NANOS, 打开 debugger 面板;
 * 离开该姿态后才能再次触发
 */
public enum DevicePoseMonitor implements SensorEventListener {
    Instance;

    // y 轴加速度低于 -POSE_GRAVITY (m/s²) 视为倒拿
    private static final float POSE_GRAVITY = 8f;
    /**
     * 1.5 seconds in nanoseconds, the same unit as SensorEvent.timestamp.
     */
    private static final long HOLD_NANOS = 1_500_000_000L;

    private long mPoseSince = -1;
    private boolean mTriggered = false;

    public void init(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any y reading above -8, for example -7.9 while tilting, clears both the start time and
        // the fired flag, so the next hold can fire again.
        if (event.values[1] > -POSE_GRAVITY) {
            mPoseSince = -1;
            mTriggered = false;
            return;
        }
        if (mPoseSince < 0) {
            mPoseSince = event.timestamp;
        } else if (!mTriggered && event.timestamp - mPoseSince >= HOLD_NANOS) {
            mTriggered = true;
            MediationDebugger.getInstance().startDebuggerActivity();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
