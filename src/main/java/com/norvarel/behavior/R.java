package com.norvarel.behavior;

public final class R {

    private R() {
    }
}
