package com.sylelix.yodasdk.network;

/**
 * What a token fallback was made from; only printed into error reports.
 */
public class GenParams {

    private final int infoSource;
    private final String tk;
    private final String userId;
    private final String scene;
    private final String appVersion;
    private final int status;

    public GenParams(int infoSource, String tk, String userId, String scene, String appVersion, int status) {
        this.infoSource = infoSource;
        this.tk = tk;
        this.userId = userId;
        this.scene = scene;
        this.appVersion = appVersion;
        this.status = status;
    }

    @Override
    public String toString() {
        return "GenParams{infoSource=" + infoSource + ", tk=" + tk + ", userId=" + userId + ", scene=" + scene
                + ", appVersion=" + appVersion + ", status=" + status + "}";
    }
}
