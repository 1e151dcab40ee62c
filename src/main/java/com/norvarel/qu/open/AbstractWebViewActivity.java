package com.norvarel.qu.open;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the QApp runtime's web page screens.
 */
public abstract class AbstractWebViewActivity extends FragmentActivity {
}
