/*
 * Reports whether a support Fragment is visible to the user by reading its private
 * mUserVisibleHint field through reflection, with the Field cached in a static. It falls back to
 * getUserVisibleHint() when the field cannot be found or read, and treats a null fragment as not
 * visible.
 */
package com.norvarel.cydarex.content.feed.utils;

import android.support.v4.app.Fragment;

import java.lang.reflect.Field;

public class FragmentUtils {
    private static Field mUserVisibleHintField;

    public static boolean isUserVisible(Fragment fragment) {
        if (fragment == null){
            return false;
        }
        try {
            if (mUserVisibleHintField == null){
                mUserVisibleHintField = Fragment.class.getDeclaredField("mUserVisibleHint");
                if (mUserVisibleHintField != null && !mUserVisibleHintField.isAccessible()){
                    mUserVisibleHintField.setAccessible(true);
                }
            }
            if (mUserVisibleHintField != null){
                return (boolean) mUserVisibleHintField.get(fragment);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return fragment.getUserVisibleHint();
    }
}
