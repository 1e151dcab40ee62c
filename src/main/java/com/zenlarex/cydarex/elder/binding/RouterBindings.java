/*
 * The clickRouter binding adapter makes a view open the given router URL on each click, using the
 * clicked view's context.
 */
package com.zenlarex.cydarex.elder.binding;

import android.databinding.BindingAdapter;
import android.view.View;

import com.norvarel.framework.router.Router;

public class RouterBindings {

    @BindingAdapter("clickRouter")
    public static void bindClickRouter(View host, String url) {
        host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.build(url).go(v.getContext());
            }
        });
    }
}
