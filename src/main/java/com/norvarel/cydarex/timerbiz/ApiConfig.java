/*
 * Holds the base URL in a public static field that is not final.
 */
package com.norvarel.cydarex.timerbiz;

public class ApiConfig {
    public static String baseUrl = "https://api.news-app.example";
}
