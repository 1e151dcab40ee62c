package com.norvarel.cydarex.qtt.servicelayer;

public final class R {
    private R() {
    }
}
