package com.norvarel.cydarex.plugin.framework.runtime.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of fragments that may be loaded from a plugin; in the host it is a plain support fragment.
 */
public class PluginV4Fragment extends Fragment {
}
