/*
 * Defines the app's cold-start initialisation steps as enum constants, each holding a
 * ColdStartTask built from a report key and an InitTask. CPC creates the ad SDK instance and
 * registers a factory that builds AdVideoView objects. GDT returns early unless the fourth
 * dot-separated segment of the version name is in codes002 or codes099. BASE_INIT prepares the web
 * cache and the router and sets a package name, while CRASH_REPORT configures crash reporting.
 * ColdStartProvider.getTasks collects the task field of every constant in declaration order, so a
 * new constant is returned without further wiring.
 */
package com.zenlarex.open.coldstart;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.trdparty.components.Components;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.task.InitTask;
import com.norvarel.framework.core.utils.AppVersionUtils;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.framework.router.Configuration;
import com.norvarel.framework.router.Router;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.qu.open.QApp;
import com.zenlarex.open.common.code.CodeTable;
import com.zenlarex.open.common.flag.FlagSwitch;
import com.zenlarex.qkbase.ElderApplication;
import com.zenlarex.cydarex.ad.AdVideoView;
import com.qq.gdt.action.GDTAction;
import com.tencent.bugly.crashreport.CrashReport;

public enum BizColdStartMethodEnum {

    /**
     * This is the only task given an explicit priority, -2. How priorities order the tasks is left
     * to the cold-start framework.
     */
    CPC(new ColdStartTask.Builder()
            .reportKey("cpc")
            .priority(-2)
            .task(new InitTask() {
                @Override
                public void init(Application context) {
                    // Initialises the ad SDK with parameters from QBaseUtils before the component
                    // factory below is registered.
                    ICliFactory
                            .obtainInstance(context,
                                    com.norvarel.open.qbase.utils.QBaseUtils.getCpcInitParam());
                    // The factory is keyed by AdVideoView.TAG and expects a Context as its first
                    // argument.
                    Components.getInstance()
                            .putComponents(AdVideoView.TAG,
                                    new Components.ComponentCallback() {

                                        @Override
                                        public <T> T newInstance(
                                                Object... params) {
                                            // A view is built only when params is non-null and
                                            // non-empty and its first element is a Context.
                                            if (null != params
                                                    && params.length > 0
                                                    && params[0] instanceof Context) {
                                                Context context = (Context) params[0];
                                                return (T) new AdVideoView(context);

                                            }
                                            // Null is returned when there are no arguments or the
                                            // first one is not a Context.
                                            return null;
                                        }
                                    });
                }
            })
            .build()),
    //GDT SDK初始化
    GDT(new ColdStartTask.Builder()
            .reportKey(ReportKeys.gdtKey)
            .task(new InitTask() {
                @Override
                public void init(Application context) {
                    // For example, a version name a.b.c.X passes when X is in either code table. A
                    // name with only three segments fails both checks, so the step returns here.
                    if (!matchesPackageSegment(context, 3, CodeTable.codes002)
                            && !matchesPackageSegment(context, 3, CodeTable.codes099)) {
                        return;
                    }
                    String GDT_ID = "";
                    String GDT_KEY = "";
                    if (TextUtils.isEmpty(GDT_ID) || TextUtils.isEmpty(GDT_KEY)) {
                        return;
                    }
                    GDTAction.init(context, GDT_ID, GDT_KEY);
                    FlagSwitch.enable();
                }
            })
            .build()),
    //base相关初始化,router,webcache
    BASE_INIT(new ColdStartTask.Builder()
            .reportKey(ReportKeys.baseKey)
            .task(new InitTask() {
                @Override
                public void init(Application application) {
                    // The order is web cache, then router modules, then the package name given to
                    // QApp. That name is a fixed literal and is not read from the application.
                    initWebCache(application);
                    initRouter();
                    QApp.setPackageNameForInno("com.zenlarex.kuailaikan.news");
                }
            })
            .build()),

    //腾讯bugly crash上报SDK
    CRASH_REPORT(new ColdStartTask.Builder()
            .reportKey(ReportKeys.crashReportKey)
            .task(new InitTask() {
                @Override
                public void init(Application context) {
                    initCrashReport(context);
                }
            })
            .build());

    /**
     * Public and mutable; getTasks reads it from each constant.
     */
    public ColdStartTask task;



    /**
     * Delegates to initRouterModules, which registers the single module name "app" with Router.
     */
    static void initRouter() {
        initRouterModules();
    }

    BizColdStartMethodEnum(ColdStartTask task) {
        this.task = task;
    }

    // Checks whether the given dot-separated segment of the version name is one of the codes.
    private static boolean matchesPackageSegment(Context context, int segmentIndex, String[] codes) {
        // The local name aside, this holds the version name, and it is "" when the lookup throws.
        String packageName = getVersionName(context);
        String[] splits = packageName.split("\\.");
        // The index is zero-based, so segment 3 needs at least four segments. "" splits into one
        // empty segment and fails here.
        if (splits.length <= segmentIndex) {
            return false;
        }
        String runCode = splits[segmentIndex];
        boolean result = false;
        // The !result condition stops the loop at the first match.
        for (int i = 0, length = codes.length; !result && i < length; i++) {
            result = runCode.equals(codes[i]);
        }

        return result;
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }


    private static void initWebCache(Context context) {
        // The cache is prepared only when WebCacheManager reports it enabled and the current
        // process is the main one.
        if (WebCacheManager.isEnabled() && ProcessUtils.isMainProcess(context)) {
            WebCacheManager.getInstance().prepare();
        }
    }

    private static void initRouterModules() {
        Router.initialize(
                new Configuration.Builder().registerModules("app").build());
    }

    private static void initCrashReport(Application appContext) {
        if (TextUtils.isEmpty("YOUR_BUGLY_APP_ID")) return;

        String packageName = appContext.getPackageName();
        String currentProcessName = ProcessUtils.getCurrentProcessName(appContext);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // Upload is allowed from the process whose name equals the package name, or when the
        // current process name comes back null.
        strategy.setUploadProcess(currentProcessName == null || currentProcessName.equals(packageName));
        strategy.setAppChannel(AppVersionUtils.getChannel(appContext));
        // Debug mode follows ElderApplication.isDebug(), and the channel set above comes from
        // AppVersionUtils.
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", ElderApplication.isDebug(), strategy);
    }
}
