// Stand-in for the iclicash CPC ad SDK: the host's URL adapter the SDK would open its requests through.
package com.iclicash.advlib.core;

import java.io.IOException;
import java.net.URL;

public interface IURLAdapter {

    URL obtainURL(String url) throws IOException;

    boolean v4();
}
