/*
 * Empty marker interface with the SdkClass annotation; it declares no members.
 */
package com.norvarel.qkbase.offline;

import com.example.baselib.annotation.SdkClass;

@SdkClass
public interface OfflineSdkMarker {
}
