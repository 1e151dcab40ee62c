// Stand-in for the Inno device SDK's value holder (com.sylelix.innosdk), which no registry serves.
package com.sylelix.innosdk.pb;

public class InnoValue {

    private final String tk;
    private final String innoSeed;

    InnoValue(String tk, String innoSeed) {
        this.tk = tk;
        this.innoSeed = innoSeed;
    }

    public String getTk() {
        return tk;
    }

    public String getInnoSeed() {
        return innoSeed;
    }
}
