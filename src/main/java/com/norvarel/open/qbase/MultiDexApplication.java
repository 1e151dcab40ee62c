package com.norvarel.open.qbase;

/**
 * Base application of apps built on qbase; installs the secondary dex files where needed.
 */
public class MultiDexApplication extends android.support.multidex.MultiDexApplication {
}
