// Stand-in for the iclicash CPC ad SDK: a web view the SDK's JS interface can call back into.
package com.iclicash.advlib.__remote__.framework.Ch4omeFw;

public interface ICh4omeLike {

    void loadJs(String url);
}
