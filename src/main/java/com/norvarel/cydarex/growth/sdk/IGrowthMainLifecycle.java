/*
 * Declares the activity lifecycle and result callbacks that a growth service implements, most
 * taking a nullable Context that implementers must handle. @Keep stops the shrinker from removing
 * or renaming it.
 */
package com.norvarel.cydarex.growth.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkbase.main.callback.Payload;

/**
 * 声明growth方法
 */
@QKServiceInterfaceDeclare
@Keep
@SdkClass
public interface IGrowthMainLifecycle extends Payload {

    /**
     * The only callback here that takes no Context.
     */
    void onWindowFocusChanged(boolean hasFocus);

    void onFirstUiShow(@Nullable Context context);

    void onDestroy(@Nullable Context context);

    void onResume(@Nullable Context context);

    void onPause(@Nullable Context context);

    /**
     * Mirrors Activity.onActivityResult with a leading Context; data carries no nullness
     * annotation.
     */
    void onActivityResult(@Nullable Context context, int requestCode, int resultCode, Intent data);

    /**
     * Mirrors Activity.onRequestPermissionsResult with a leading Context.
     */
    void onRequestPermissionsResult(@Nullable Context context, int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults);

    /**
     * 过启动流程
     *
     * @param context context
     */
    void onStartProcessEnd(@Nullable Context context);
}
