/*
 * Reads process-level figures: heap sizes from the Java Runtime, converted to megabytes, and the
 * thread count from the Linux /proc status file of the current process.
 */
package com.norvarel.behavior.sysinfo;

import android.os.Process;

import java.io.RandomAccessFile;

/**
 * 获取系统信息
 */
public class SystemInfo {

    /**
     * 获取当前内存占用简要信息
     *
     * @return 内存信息
     */
    public static String getMemorySummary() {
        // maxMemory() 是java虚拟机试图使用的最大内存量。
        double maxMemory = Runtime.getRuntime().maxMemory();
        // totalMemory() java虚拟机中的内存总量。
        double totalMemory = Runtime.getRuntime().totalMemory();
        // freeMemory() 是java虚拟机中的空闲内存量。
        double freeMemory = Runtime.getRuntime().freeMemory();

        // Bytes divided by 1048576 give megabytes, e.g. a max of 268435456 bytes prints as 256.0.
        double mb = 1024 * 1024;
        float maxMb = (float) (maxMemory * 1D / mb);
        float totalMb = (float) (totalMemory * 1D / mb);
        float freeMb = (float) (freeMemory * 1D / mb);

        StringBuffer buffer = new StringBuffer();
        buffer.append("maxMemory:");
        buffer.append(maxMb);
        buffer.append("--totalMemory:");
        buffer.append(totalMb);
        buffer.append("--freeMemory:");
        buffer.append(freeMb);
        return buffer.toString();
    }

    public static float getUsedMemoryMb() {
        // Used heap is the allocated total minus its free part; headroom up to maxMemory is not
        // counted.
        double useMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        double mb = 1024 * 1024;
        return (float) (useMemory * 1D / mb);
    }

    /**
     * 获取当前进程的线程数
     *
     * @return 线程数量
     */
    public static int getThreadCount() {
        try {
            StringBuilder path = new StringBuilder();
            path.append("/proc/");
            path.append(Process.myPid());
            path.append("/status");
            // try-with-resources closes the file whether or not the value is found.
            try (RandomAccessFile in = new RandomAccessFile(path.toString(), "r")) {
                String line;
                while (true) {
                    line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.startsWith("Threads")) {
                        // A line such as "Threads:\t23" becomes 23: skipping the 8 characters of
                        // "Threads:" and trimming leaves the number.
                        return Integer.valueOf(line.substring(8).trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 covers an unreadable file, a missing Threads line or an unparsable number.
        return 0;
    }
}
