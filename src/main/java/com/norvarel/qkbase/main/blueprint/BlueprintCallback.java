/*
 * Empty marker type used as the callback argument of the blueprint service's data requests.
 */
package com.norvarel.qkbase.main.blueprint;

import com.example.baselib.annotation.SdkClass;

@SdkClass
public interface BlueprintCallback {

}
