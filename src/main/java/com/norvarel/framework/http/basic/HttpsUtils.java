package com.norvarel.framework.http.basic;

import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * TLS set-up of OkHttp builders with the platform's trusted certificates and host name check.
 */
public class HttpsUtils {

    public static void configureHostnameVerifier(OkHttpClient.Builder builder) {
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    public static void configureSslSocketFactory(OkHttpClient.Builder builder) {
        X509TrustManager trustManager = systemTrustManager();
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), trustManager);
        } catch (Exception e) {
            throw new IllegalStateException("TLS not available", e);
        }
    }

    public static void configureSslContext(OkHttpClient.Builder builder) {
        configureSslSocketFactory(builder);
    }

    /**
     * Socket factory and host name check together.
     */
    public static void configureHttps(OkHttpClient.Builder builder) {
        configureSslSocketFactory(builder);
        configureHostnameVerifier(builder);
    }

    private static X509TrustManager systemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new IllegalStateException("no X509TrustManager: " + Arrays.toString(factory.getTrustManagers()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
