/*
 * Mutable holder that pairs one activity's thread count and used-heap megabytes at creation with
 * the same figures at destruction; it exposes setters only.
 */
package com.norvarel.behavior.item;

/**
 * 与行为相关的资源类记录
 */
public class ActivityResourceRecord {
    /**
     * Activity的简单类名
     */
    private String className;
    /**
     * 记录创建方法中内存占用
     */
    private float createMemory;
    /**
     * 记录在销毁方法中内存占用
     */
    private float destroyMemory;
    /**
     * 记录在创建方法中线程数量
     */
    private int createThreads;
    /**
     * 记录在销毁方法中线程数量
     */
    private int destroyThreads;

    /**
     * Values come from SystemInfo.getUsedMemoryMb, so they are megabytes of used heap, e.g. 48.5
     * for 50855936 bytes.
     */
    public void setCreateMemory(float createMemory) {
        this.createMemory = createMemory;
    }

    public void setDestroyMemory(float destroyMemory) {
        this.destroyMemory = destroyMemory;
    }

    public void setCreateThreads(int createThreads) {
        this.createThreads = createThreads;
    }

    public void setDestroyThreads(int destroyThreads) {
        this.destroyThreads = destroyThreads;
    }

    public void setClassName(String className) {
        this.className = className;
    }

}
