/*
 * Public non-final statics, so any code can reassign the base URL and the duration cap.
 */
package com.zenlarex.cydarex.timerbiz;

public class TimerConfig {
  public static String baseUrl = "http://api.timer.example";
  public static int maxDuration = 10 * 1000 * 1000;
}
