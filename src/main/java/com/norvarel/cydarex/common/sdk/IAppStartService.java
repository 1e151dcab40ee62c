package com.norvarel.cydarex.common.sdk;

/**
 * How the app was started (wake style and info), for reports.
 */
public interface IAppStartService {

    int getStyle();

    String getStartInfo();
}
