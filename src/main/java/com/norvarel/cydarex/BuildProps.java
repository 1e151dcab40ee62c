package com.norvarel.cydarex;

/**
 * Marker for the build-properties types an app config is parameterised with
 * (com.norvarel.cydarex.basic.AppConfig is one).
 */
public interface BuildProps {
}
