/*
 * Boots the content module from a single init call. It stores the context, configures the shared
 * OkHttp builder for image loading and initializes the HTTP SDK with ApiRequestConfig. It then
 * starts ad services, requests the article template, wires activity tracking into ActivityTracker
 * and finally starts the timer module by hand. The order of steps in init is the order the helpers
 * rely on, since they read the static context set first.
 */
package com.norvarel.cydarex.content.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.http.HttpSdk;
import com.norvarel.framework.http.basic.HttpsUtils;
import com.norvarel.framework.http.context.HttpContext;
import com.norvarel.framework.http.dns.DnsManager;
import com.norvarel.framework.http.interceptor.CommonInterceptor;
import com.norvarel.qu.open.web.bridge.basic.CommonUtil;
import com.norvarel.cydarex.ad.adservice.AdCallback;
import com.norvarel.cydarex.ad.adservice.AdService;
import com.norvarel.cydarex.ad.cpc.CpcAdManager;
import com.norvarel.cydarex.content.article.ArticleConfigHelper;
import com.norvarel.cydarex.content.article.TemplateConfig;
import com.norvarel.cydarex.content.article.TemplateServiceImpl;
import com.norvarel.cydarex.http.HttpHelper4Sdk;
import com.norvarel.cydarex.timerbiz.app.TimerbizApplication;
import com.norvarel.cydarex.ui.imageloader.ImageLoaderManager;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

public class AppInitializer {
    /**
     * Assigned at the start of init and read by initServices, so that helper must only run after
     * the assignment.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
        initHttp(appContext);
        HttpContext contextProvider = new HttpContext();
        contextProvider.packageName = appContext.getPackageName();
        // Debug mode and logging follow the debuggable bit in the application flags. For example,
        // a build that sets FLAG_DEBUGGABLE turns both on.
        boolean debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        HttpSdk.builder()
                .setDebug(debuggable)
                .setLogEnabled(debuggable)
                .setDns(DnsManager.create(appContext, false, new ArrayList()))
                .setHttpContext(contextProvider)
                .setRequestConfig(new ApiRequestConfig())
                .init();
        InnoSecureUtils.sCid = "feed";
        HttpHelper4Sdk.init(App.get());
        initServices();
        updateArticleTemplate();
        // Lifecycle callbacks can only be registered on an Application. With any other context,
        // ActivityTracker receives no entries and its getTopActivity returns null.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityStarted(Activity activity) {
                    // Started adds and stopped removes, so the tracker holds the activities that
                    // are between onStart and onStop, with the newest last.
                    ActivityTracker.getInstance().addActivity(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    ActivityTracker.getInstance().removeActivity(activity);
                }
            });
        }

        // The timer module is driven manually, with attachBaseContext called before onCreate as
        // the Application lifecycle orders them.
        TimerbizApplication ta = new TimerbizApplication();
        ta.attachBaseContext(appContext);
        ta.onCreate();
    }

    private static void initHttp(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The builder gets the common interceptor and the DNS from DnsManager, then the hostname
        // and SSL settings, before it is handed to the image loader.
        builder.addInterceptor(CommonInterceptor.create()).dns(DnsManager.getInstance(context).getDns());
        HttpsUtils.configureHostnameVerifier(builder);
        HttpsUtils.configureSslSocketFactory(builder);
        ImageLoaderManager.getInstance().setOkHttpBuilder(builder);
    }

    private static void initServices() {
        ServiceLocator.getService(AdService.class).initSdk(appContext);
        CpcAdManager.getInstance();
        CommonUtil.registerCpcSelfApi(appContext);
        ServiceLocator.getService(AdCallback.class).onCompleted();
    }

    private static void updateArticleTemplate() {
        TemplateConfig.Config template = ArticleConfigHelper.getArtConfig();
        // A missing template config still makes the call, passing null for both the URL and the
        // MD5.
        String templateUrl = (template == null) ? null : template.getZipUrl();
        String templateMd5 = (template == null) ? null : template.getZipMd5();
        TemplateServiceImpl.getInstance().updateArt(templateUrl, templateMd5);
    }

    /**
     * Returns App.get() rather than the stored context, so the result does not depend on what was
     * passed to init.
     */
    public static Application getApplication() {
        return App.get();
    }

}
