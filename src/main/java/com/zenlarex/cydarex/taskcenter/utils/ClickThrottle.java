/*
 * Static click throttle: a click that comes within the interval of the last accepted click is
 * rejected, and only accepted clicks move the shared timestamp.
 */
package com.zenlarex.cydarex.taskcenter.utils;

/**
 * 防止连续点击保护
 */

public class ClickThrottle {

  private static long lastClickTime;

  /**
   * 设置一个时间间隔，如果两次的点击时间间隔小于该时间间隔，判定为一次无效点击
   * 默认500毫秒
   */
  public static boolean isFastClick() {
    return isFastClickWithin(500);
  }

  public static boolean isFastClickWithin(long millis) {
    long curTime = System.currentTimeMillis();
    // A difference of zero or less, as in the same millisecond or a clock set back, is accepted.
    long timeDif = curTime - lastClickTime;

    //首次点击不拦截
    if (0 < timeDif && timeDif < millis) {
      return true;
    }

    lastClickTime = curTime;

    return false;
  }

}
