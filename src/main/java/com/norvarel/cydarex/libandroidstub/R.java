package com.norvarel.cydarex.libandroidstub;

public final class R {
    private R() {

    }

}
