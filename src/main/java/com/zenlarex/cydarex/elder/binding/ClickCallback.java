/*
 * Single-method callback that receives the View that was clicked.
 */
package com.zenlarex.cydarex.elder.binding;

import android.view.View;

public interface ClickCallback {

    void onClick(View view);
}
