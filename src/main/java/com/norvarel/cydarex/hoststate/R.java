package com.norvarel.cydarex.hoststate;

public final class R {
    private R() {
    }
}
