/*
 * Periodic main-thread timer built on RxJava interval. start creates an instance, subscribes it
 * and returns it, and each tick passes the running count to the listener on the main thread. The
 * Disposable captured in onSubscribe is the only state, and both stop and isRunning use it, so the
 * timer keeps ticking until stop is called.
 */
package com.zenlarex.cydarex.taskcenter.utils;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 使用RxJava封装的简易计时器
 * <br> 使用方式：
 * <code>
 *  mCountDown=TaskCenterCountDown.start(0,1000,new CountDownTickListener() {
 *            @Override
 *            public void onTick(long count) {
 *
 *            }
 *        });
 *     ...
 *     if(mCountDown!=null && mCountDown.isRunning()){
 *         mCountDown.stop();
 *     }
 * </code>
 * <br>* 静态开启计时，每隔固定时间后，在主线程执行回调
 */

public class TaskCenterCountDown {
  private TaskCenterCountDown() {

  }

  public static TaskCenterCountDown start(long delay, long period, CountDownTickListener listener) {
    return new TaskCenterCountDown().subscribe(delay, period, listener);
  }

  private Disposable disposable;

  private TaskCenterCountDown subscribe(long delay, long period, CountDownTickListener listener) {
    // interval emits 0, 1, 2 and so on, the first after delay and the rest every period
    // milliseconds; delay 0 with period 1000 gives 0 at once and 1 after one second.
    Observable
        .interval(delay, period, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread()) // 指定主线程
        .subscribe(new Observer<Long>() {
          @Override
          public void onNext(@NonNull Long aLong) {
            notifyTick(aLong);
          }

          @Override
          public void onError(@NonNull Throwable e) {

          }

          @Override
          public void onComplete() {

          }

          @Override
          public void onSubscribe(@NonNull Disposable d) {
            // onSubscribe runs during subscribe, before start returns, so isRunning is already
            // true for the caller.
            disposable = d;
          }

          public void notifyTick(@NonNull Long aLong) {
            // With a null listener the ticks are dropped, but the timer keeps running.
            if (listener != null) {
              listener.onTick(aLong);
            }
          }
        });
    return this;
  }

  /**
   * 停止倒计时
   */
  public void stop() {
    // Once disposed, isRunning is false, so a second stop does nothing.
    if (isRunning()) {
      disposable.dispose();
    }
  }

  /**
   * 是否正在运行倒计时
   */
  public boolean isRunning() {
    return disposable != null && !disposable.isDisposed();
  }

  /**
   * 触发间隔回调
   */
  public interface CountDownTickListener {
    void onTick(long count);
  }
}
