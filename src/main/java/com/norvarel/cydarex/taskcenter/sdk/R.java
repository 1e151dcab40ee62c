package com.norvarel.cydarex.taskcenter.sdk;

public final class R {
    private R() {
    }
}
