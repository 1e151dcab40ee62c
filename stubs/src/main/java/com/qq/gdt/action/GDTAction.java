// Stand-in for the Tencent GDT user-action SDK: init only; no actions are reported anywhere.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    private static String userActionSetId;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        GDTAction.userActionSetId = userActionSetId;
    }
}
