package com.norvarel.cydarex.app;

import android.app.Application;

import com.norvarel.cydarex.AbstractAppConfig;
import com.norvarel.cydarex.BuildProps;
import com.norvarel.cydarex.basic.AppConfig;

/**
 * 抽象app
 */
public abstract class AbstractAppBase<CA, T extends BuildProps> extends AbstractAppConfig<Application, Application, T, AppConfig> {

}
