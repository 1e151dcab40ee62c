/*
 * Process-wide singleton that owns the hardware step-counter sensor and a StepSensorListener. init
 * records the context and checks the step-counter system feature, then looks up the sensor on API
 * 19 or later. startCounting and stopCounting register and unregister the listener only when the
 * manager, listener and sensor all exist; otherwise they just log. Step figures are read back from
 * the listener and are 0 while no listener exists.
 */
package com.norvarel.bridge.function.stepcounter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.norvarel.bridge.util.Logger;

public class StepCounterManager {

    private Context context;
    private StepSensorListener stepListener;
    private SensorManager sensorManager;
    private Sensor stepSensor;
    private static StepCounterManager instance;
    /**
     * Becomes true once init passes the feature check, even below API 19 where no sensor is
     * obtained.
     */
    private volatile boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    private StepCounterManager(Context context) {
        init(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance unchanged.
     */
    public synchronized static StepCounterManager getInstance(Context context) {
        if (instance == null) {
            instance = new StepCounterManager(context);
        }
        return instance;
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // Must be stored before hasStepSensor runs, because that check returns false while context
        // is null.
        this.context = context;

        if (!hasStepSensor()) {
            Logger.log("计步器初始化过程，发现硬件不支持计步器，isInit 值为" + initialized + "系统 api 版本是" + Build.VERSION.SDK_INT);
            // initialized stays false here, so a later init call repeats the check.
            return;
        }

        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        stepListener = new StepSensorListener(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Logger.log("计步器初始化成功，isInit 值为" + initialized + "系统 api 版本是" + Build.VERSION.SDK_INT);
        }
        initialized = true;
    }

    public void startCounting() {
        if (sensorManager != null && stepListener != null && stepSensor != null) {
            sensorManager.registerListener(stepListener, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
            Logger.log("计步器监听器注入成功，isInit 值为" + initialized + "系统 api 版本是" + Build.VERSION.SDK_INT);
        } else {
            Logger.log("计步器监听器注入失败，正常初始化，isInit 值为" + initialized + "系统 api 版本是" + Build.VERSION.SDK_INT);
        }
    }

    /**
     * Steps since the day's baseline, as last computed by the listener on a sensor event.
     */
    public int getTodaySteps() {
        if (stepListener == null) {
            return 0;
        }
        return stepListener.getTodaySteps();
    }

    public int getBaselineCounter() {
        if (stepListener == null) {
            return 0;
        }
        return stepListener.getBaseCounter();
    }

    public void stopCounting() {
        if (sensorManager != null && stepListener != null && stepSensor != null) {
            sensorManager.unregisterListener(stepListener, stepSensor);
            Logger.log("step counter has been released");
        } else {
            Logger.log("step counter release failed because mSensorManager || mTodayStepCounter || mCountSensor is null");
        }
    }

    /**
     * 通过查询是否有计步器的相关属性查询是否有计步器
     *
     * @return true–有计步器，false–没有计步器
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasStepSensor() {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
    }

    /**
     * Returns "0" when the step-counter feature is present and "1" when it is absent or no context
     * is set.
     */
    public String getStepSensorStatus() {
        return hasStepSensor() ? "0" : "1";
    }
}
