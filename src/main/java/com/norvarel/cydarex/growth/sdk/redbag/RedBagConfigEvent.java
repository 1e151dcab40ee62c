/*
 * Declares only a source-retained annotation, Key, and no fields or methods.
 */
package com.norvarel.cydarex.growth.sdk.redbag;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RedBagConfigEvent {

    @Retention(RetentionPolicy.SOURCE)
    private @interface Key {};
}
