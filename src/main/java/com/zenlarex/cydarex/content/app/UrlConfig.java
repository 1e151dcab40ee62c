/*
 * Holds the API and withdrawal host base addresses as mutable static strings.
 */
package com.zenlarex.cydarex.content.app;

public class UrlConfig {

    public static String apiHost = "https://backend.example";

    public static String withdrawHost = "https://wallet.example";
}
