package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.HttpSdk;
import com.norvarel.framework.http.napi.util.CloseUtil;

import java.util.List;

/**
 * Per-request settings of napi.
 */
public interface Configure {

    /**
     * Add a "sign" param computed over all params (CloseUtil.getSign).
     */
    boolean needSign();

    /**
     * Params sent with every request of this configure; a param of the request with the same name
     * wins. null for none.
     */
    List<NameValueUtils.NameValuePair> basicParams();

    /** Millis; 0 or less keeps the client's default. */
    int connectTimeout();

    int readTimeout();

    int writeTimeout();

    /**
     * In debug mode a request is delayed by debugMockDelay millis and fails with the
     * probability debugMockFailed (0..1).
     */
    boolean debugMode();

    float debugMockFailed();

    int debugMockDelay();

    /**
     * Signed, with the HttpSdk common params and the HttpSdk timeouts.
     */
    class CommonConfigure implements Configure {

        @Override
        public boolean needSign() {
            return true;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return CloseUtil.getBasicParams();
        }

        @Override
        public int connectTimeout() {
            return HttpSdk.getOptions().connectTimeout;
        }

        @Override
        public int readTimeout() {
            return HttpSdk.getOptions().readTimeout;
        }

        @Override
        public int writeTimeout() {
            return HttpSdk.getOptions().writeTimeout;
        }

        @Override
        public boolean debugMode() {
            return false;
        }

        @Override
        public float debugMockFailed() {
            return 0f;
        }

        @Override
        public int debugMockDelay() {
            return 0;
        }
    }

    /**
     * For requests whose params travel encrypted in one "qdata" param: the common params are
     * already inside it, so none are added and nothing is signed.
     */
    class NewEncodeConfigure extends CommonConfigure {

        @Override
        public boolean needSign() {
            return false;
        }

        @Override
        public List<NameValueUtils.NameValuePair> basicParams() {
            return null;
        }
    }
}
