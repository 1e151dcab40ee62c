package com.norvarel.cydarex.httpdns;

public final class R {
    private R() {

    }

}
