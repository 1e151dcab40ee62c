/*
 * Empty abstract base typed over two Application and two BuildProps parameters.
 */
package com.norvarel.cydarex;

import android.app.Application;

public abstract class AbstractAppConfig<SA extends Application,CA extends Application,T extends BuildProps,S extends BuildProps> {
}
