/*
 * Abstract base over AbstractAppBase that holds one private static key set, shared by every
 * instance.
 */
package com.norvarel.cydarex;

import java.util.HashSet;

public abstract class AppManagerBase<CA extends Object, T extends BuildProps> extends com.norvarel.cydarex.app.AbstractAppBase<CA, T> {
    private static final HashSet<String> registeredKeys = new HashSet<>();
}
