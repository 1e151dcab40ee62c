/*
 * Turns the cumulative readings of a step-counter sensor into today's step count. The first
 * reading seen on a new day becomes the baseline and is kept in preferences, together with the day
 * of month and the wall-clock time of that reading. Later readings on the same day give todaySteps
 * as reading minus baseline. Only the baseline and dates persist; todaySteps lives in memory and
 * starts at 0.
 */
package com.norvarel.bridge.function.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.Calendar;

public class StepSensorListener implements SensorEventListener {
    private Context context;
    private long recordDay;
    private int todaySteps;
    private int baseCounter = -1;

    public StepSensorListener(Context context) {
        this.context = context;
        recordDay = PreferenceUtil.getLong(this.context, "key_record_step_date", 0L);
        baseCounter = PreferenceUtil.getInt(this.context, "key_record_step_counter", 0);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Step-counter values are floats counting steps since boot, so the cast keeps whole steps.
        int counterReading = (int) event.values[0];
        if (baseCounter == -1) {
            baseCounter = PreferenceUtil.getInt(context, "key_record_step_counter", 0); //初始化时回填一下内存中的值
        }

        long currentDay = getCurrentDay();

        // 判断保存的时间戳是否为今天
        long firstTime = PreferenceUtil.getLong(context, "key_today_first_time", 0L);
        // The stored day of month must match today, and so must the year and day of year of the
        // stored first timestamp; a stamp of 0 fails the second test.
        if (recordDay == currentDay && isSameDate(firstTime)) {
            //在有效范围内更新步数
            if (counterReading >= baseCounter) {
                //在合理范围内更新当前步数
                todaySteps = counterReading - baseCounter;
            } else {
                //超出合理范围重新计算基准值
                todaySteps = counterReading;
                // E.g. a baseline of 1200 and a reading of 1500 give 300 steps. A reading of 40,
                // below the baseline as after a counter reset, counts 40 steps and resets the
                // baseline to 0.
                baseCounter = 0;
                //将基准值存入SP
                PreferenceUtil.putValue(context, "key_record_step_counter", Integer.valueOf(0));
            }
        } else { //重置日期之后的第一次步数为基准值
            // New day: this reading becomes the baseline, so a first reading of 5000 shows 0 steps
            // until the next event.
            PreferenceUtil.putValue(context, "key_record_step_date", Long.valueOf(currentDay));
            PreferenceUtil.putValue(context, "key_today_first_time", Long.valueOf(System.currentTimeMillis()));
            PreferenceUtil.putValue(context, "key_record_step_counter", Integer.valueOf(counterReading));
            baseCounter = counterReading;
            recordDay = currentDay;
            todaySteps = 0;
        }
    }

    public int getTodaySteps() {
        return todaySteps;
    }

    public int getBaseCounter() {
        return baseCounter;
    }

    private static boolean isSameDate(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不关注检测精度的变化
    }

    /**
     * 返回当前的天数
     *
     * @return 日期
     */
    public static int getCurrentDay() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }
}
