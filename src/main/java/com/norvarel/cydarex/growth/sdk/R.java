package com.norvarel.cydarex.growth.sdk;

public final class R {
    private R() {
    }
}
