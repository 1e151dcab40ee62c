package com.norvarel.cydarex.timerbiz.sdk;

public final class R {

    private R() {
    }

}
