/*
 * Serializable value object holding token, city and version strings, set once in the constructor.
 * Gson maps the fields to JSON keys of the same names. The fixed serialVersionUID keeps
 * Java-serialized copies compatible while the fields stay the same.
 */
package com.norvarel.cydarex.content.feed.template.smartcard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class H5NeedEnvModel implements Serializable {
    private static final long serialVersionUID = 2999200878411624168L;

    @SerializedName("token")
    private String token;
    @SerializedName("city")
    private String city;
    @SerializedName("version")
    private String version;

    public H5NeedEnvModel(String token, String city, String version) {
        this.token = token;
        this.city = city;
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public String getCity() {
        return city;
    }

    public String getVersion() {
        return version;
    }
}
