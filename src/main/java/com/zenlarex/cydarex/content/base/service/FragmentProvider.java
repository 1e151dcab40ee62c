/*
 * Interface for any object that can supply a support-library Fragment.
 */
package com.zenlarex.cydarex.content.base.service;

import android.support.v4.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment();
}
