package com.norvarel.qu.open;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the QApp runtime's X5 web page screens.
 */
public abstract class QX5WebViewActivity extends FragmentActivity {
}
