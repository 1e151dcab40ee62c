// Stand-in for the iclicash CPC ad SDK: init configuration of the factory.
package com.iclicash.advlib.core;

public class CpcConfig {

    private final IURLAdapter urlAdapter;
    private final String versionName;
    private final String dtu;

    private CpcConfig(Builder builder) {
        this.urlAdapter = builder.urlAdapter;
        this.versionName = builder.versionName;
        this.dtu = builder.dtu;
    }

    public IURLAdapter getUrlAdapter() {
        return urlAdapter;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDtu() {
        return dtu;
    }

    public static class Builder {
        private IURLAdapter urlAdapter;
        private String versionName;
        private String dtu;

        public Builder urlAdapter(IURLAdapter urlAdapter) {
            this.urlAdapter = urlAdapter;
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder dtu(String dtu) {
            this.dtu = dtu;
            return this;
        }

        public CpcConfig build() {
            return new CpcConfig(this);
        }
    }
}
