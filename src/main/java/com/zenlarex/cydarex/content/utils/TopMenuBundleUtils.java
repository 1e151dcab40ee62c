/*
 * Builds a TopMenu from a Bundle and never returns null. A stored parcelable menu is used when
 * there is one. Otherwise a menu is assembled from a label cid and name, and an empty TopMenu is
 * the fallback at every failing step.
 */
package com.zenlarex.cydarex.content.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvarel.qkbase.main.blueprint.model.TopMenu;

public class TopMenuBundleUtils {

    public static TopMenu getTopMenuFromBundle(Bundle bnd) {

        TopMenu topMenu;

        if (bnd == null) {
            topMenu = new TopMenu();
        } else if (bnd.containsKey("field_menu")) {
            topMenu = bnd.getParcelable("field_menu");
            if (topMenu == null) {
                topMenu = new TopMenu();
            }
        } else {
            topMenu = new TopMenu();

            Object cidObj = bnd.get("field_label_cid");
            int cid = 0;

            // The cid may be stored as an Integer or as a numeric String, so "12" gives 12. An
            // unparsable string, or any other type, leaves it at 0.
            if (cidObj instanceof Integer) {
                cid = (int) cidObj;
            } else if (cidObj instanceof String) {
                try {
                    cid = Integer.valueOf((String) cidObj);
                } catch (Throwable e) {
                }
            }

            // A cid of 0 means there is no label. The empty menu is returned without a name being
            // set.
            if (cid == 0) {
                return topMenu;
            }

            Object labelNameObj = bnd.get("field_label_name");
            // Any stored object is turned into text with String.valueOf. An absent or empty name
            // returns the empty menu, and the cid is not set either.
            String labelName = labelNameObj == null ? null : String.valueOf(labelNameObj);
            // 校验
            if (TextUtils.isEmpty(labelName)) {
                return topMenu;
            }

            // Both fields are set only together, once the cid is non-zero and the name is
            // non-empty.
            topMenu.setCid(cid);
            topMenu.setName(labelName);
        }
        return topMenu;
    }

}
