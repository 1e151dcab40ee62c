/*
 * Empty abstract Fragment base that adds no behavior of its own.
 */
package com.zenlarex.cydarex.elder.base.ui;

import android.support.v4.app.Fragment;

public abstract class BaseElderFragment extends Fragment {
}
