package com.norvarel.qkbase.main.blueprint;

/**
 * 回调
 */
public interface LabDataCallback {

}
