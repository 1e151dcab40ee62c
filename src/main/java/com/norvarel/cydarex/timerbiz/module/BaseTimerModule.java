/*
 * Turns timer SDK callbacks and timer-core listener events into a small set of abstract commands
 * for subclasses. Every listener callback here is an empty default, so a subclass overrides only
 * the events it reacts to. onTimerEvent reads the integer type of an incoming TimerConfig and
 * sends it to exactly one abstract method, passing values taken from the config's TimerItem
 * options.
 */
package com.norvarel.cydarex.timerbiz.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.cydarex.timerbiz.sdk.TimerCallback;
import com.norvarel.cydarex.timerbiz.sdk.TimerType;
import com.norvarel.cydarex.timerbiz.sdk.TimerConfig;
import com.norvarel.cydarex.timerbiz.sdk.TimerItem;
import com.norvarel.cydarex.timercore.observer.TimerListener;

@SdkClass
public abstract class BaseTimerModule implements TimerCallback, TimerListener {

   public abstract void onNodeReached();

   public abstract void loadTask(@NonNull TimerItem config);

   public abstract void startTimer(@TimerType.TimerTypeDef int type, String name);

   public abstract void setPaused(boolean paused);

   public abstract void resetTimer(@TimerType.TimerTypeDef int timerType, String name, TimerItem config);

   public abstract void pauseTimer(@Nullable TimerItem config);

   public abstract void onTimerState(int scene);

   public abstract void cancelTimer();

   @Override
   public void onPause() {

   }

   @Override
   public void onStart() {

   }

   @Override
   public void onResume() {

   }

   @Override
   public void onCancel() {

   }

   @Override
   public void onFinish() {

   }

   @Override
   public void onReset() {

   }

   @Override
   public void onReward(int count, int rewardType) {

   }

   @Override
   public void onRewardWithCount(int type, int current, int total) {

   }

   @Override
   public void onTick(long time) {

   }

   @Override
   public void onRewardView(View view) {

   }

   @Override
   public void onVisibilityChanged(boolean visible) {

   }

   @Override
   public void onProgress(long progress, long total, long passedTime) {

   }

   @Override
   public void onComplete() {

   }

   /**
    * 根据事件类型分发给对应的处理方法
    * @param event
    */
   @Override
   public void onTimerEvent(@NonNull TimerConfig event) {
      // The options are read once here and shared by all cases. Cases 8, 5, 4 and 6 call methods
      // on them, so those event types need non-null options. Cases 100, 2, 7 and 9 never touch the
      // options.
      int type = event.getType();
      TimerItem config = event.getOptions();
      Log.e("timerdev","BaseTimerModule sendTimerEvent event:"+event.getType());
      // Unknown types fall to default and are dropped without error. Case 5 passes the options'
      // extra string as startTimer's second argument. Case 4 passes the options' name instead.
      // Case 6 passes the isAutoStart flag to setPaused.
      switch (type) {
         case 100:
            destroy();
            break;
         case 8:
            onTimerState(config.getCount());
            break;
         case 5:
            startTimer(config.getType(), config.getExtra());
            break;
         case 4:
            Log.e("timerdev","BaseTimerModule sendTimerEvent RESET_TIMER");
            resetTimer(config.getType(), config.getName(), config);
            break;
         case 2:
            cancelTimer();
            break;
         case 6:
            setPaused(config.isAutoStart());
            break;
         case 3:
            pauseTimer(config);
            break;
         case 1:
            loadTask(event.getOptions());
            break;
         case 7:
            onTaskFinish();
            break;
         case 9:
            onNodeReached();
            break;
         default:
            break;
      }
   }

   public abstract void onTaskFinish();

   public abstract void destroy();
}
