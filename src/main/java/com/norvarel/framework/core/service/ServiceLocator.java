package com.norvarel.framework.core.service;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out service implementations by API interface. The table below is the one an annotation
 * processor would build from the @QkServiceDeclare declarations in the tree. Implementations are
 * named by class name and created by reflection on first use; an API without an implementation
 * (or whose class can't be loaded or created) gives null.
 */
public class ServiceLocator {

    private static final Map<String, Entry> REGISTRY = new HashMap<>();

    private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

    private static final class Entry {
        final String impl;
        final boolean singleton;

        Entry(String impl, boolean singleton) {
            this.impl = impl;
            this.singleton = singleton;
        }
    }

    private static void declare(String api, String impl, boolean singleton) {
        REGISTRY.put(api, new Entry(impl, singleton));
    }

    static {
        declare("com.norvarel.cydarex.ad.adservice.AdService", "com.norvarel.cydarex.ad.adservice.AdServiceImp", true);
        declare("com.norvarel.cydarex.ad.feeds.feedsvideo.FeedVideoService", "com.norvarel.cydarex.ad.feeds.feedsvideo.FeedVideoAd", true);
        declare("com.norvarel.cydarex.ad.incite.InciteVideoService", "com.norvarel.cydarex.ad.incite.InciteVideoImp", true);
        declare("com.norvarel.cydarex.content.sys.SystemEventService", "com.norvarel.cydarex.content.sys.ContentSystemServiceImp", true);
        declare("com.norvarel.cydarex.timerbiz.module.luckyegg.BiddingService", "com.norvarel.cydarex.timerbiz.module.luckyegg.BiddingServiceImp", true);
        declare("com.norvarel.qkbase.login.LoginStatusService", "com.norvarel.qkbase.login.LoginStatusServiceImpl", true);
        declare("com.norvarel.open.biz.login.ui.ILoginUiBridge", "com.zenlarex.allspark.takara.account.LoginUiBridge", true);
        declare("com.norvarel.open.qbase.AppConfigProvider", "com.zenlarex.allspark.takara.provider.AllsparkProvider", true);
        declare("com.norvarel.platform.datatracker.IDataTrackerProvider", "com.zenlarex.allspark.takara.provider.DataTrackerProvider", true);
        declare("com.norvarel.cydarex.service.PureVersionService", "com.zenlarex.cydarex.app.PureVersionServiceImpl", true);
        declare("com.zenlarex.cydarex.content.base.service.ITopMenuService", "com.zenlarex.cydarex.content.base.service.TopMenuServiceImpl", false);
        declare("com.zenlarex.cydarex.content.service.ActionObserver", "com.zenlarex.cydarex.content.service.ContentServiceImp", true);
        declare("com.zenlarex.cydarex.content.service.IContentTaskProviderService", "com.zenlarex.cydarex.content.service.ContentTaskProviderImpl", true);
        declare("com.zenlarex.cydarex.content.service.IPlayerSoService", "com.zenlarex.cydarex.content.service.PlayerSoServiceImpl", false);
        declare("com.zenlarex.cydarex.content.service.ITabFragmentService", "com.zenlarex.cydarex.content.service.TagFragmentServiceImp", false);
        declare("com.norvarel.cydarex.timer.TimerListener", "com.zenlarex.cydarex.content.service.TimerServiceImp", true);
        declare("com.norvarel.qkbase.store.KeyValueStore", "com.zenlarex.cydarex.content.supportap.SupportABImpl", true);
        declare("com.zenlarex.cydarex.content.sys.ContentActionService", "com.zenlarex.cydarex.content.sys.ContentSystemServiceImp", true);
        declare("com.norvarel.cydarex.common.sdk.IDialogReduceConfigService", "com.zenlarex.cydarex.manager.DialogReduceConfigServiceImp", true);
        declare("com.norvarel.cydarex.common.sdk.IAppStartService", "com.zenlarex.cydarex.start.AppStartService", false);
        declare("com.norvarel.cydarex.taskcenter.sdk.service.BiddingService", "com.zenlarex.cydarex.taskcenter.ad.BiddingServiceImp", true);
        declare("com.norvarel.framework.coldstart.provider.IColdStartProvider", "com.zenlarex.open.coldstart.ColdStartProvider", false);
        declare("com.norvarel.cydarex.bizswitch.SwitchQuery", "com.norvarel.cydarex.bizswitch.SwitchQueryImpl", true);
        declare("com.norvarel.cydarex.http.ILogoutService", "com.norvarel.cydarex.http.LogoutServiceImpl", true);
        declare("com.norvarel.cydarex.growth.sdk.share.IShareService", "com.norvarel.cydarex.growth.share.ShareServiceStandIn", true);
        // APIs declared twice in the tree: the zenlarex implementation serves (the other stays unused).
        // AdCallback: also com.norvarel.cydarex.advertising.AdVideoVideoImp.
        declare("com.norvarel.cydarex.ad.adservice.AdCallback", "com.zenlarex.cydarex.ad.AdVideoVideoImp", true);
        // IBridgeFactoryService: also com.norvarel.cydarex.content.bridge.BridgeFactoryServiceImp (no URL bridges).
        declare("com.norvarel.qkbase.web.IBridgeFactoryService", "com.zenlarex.cydarex.content.web.BridgeFactoryServiceImp", true);
        declare("com.norvarel.cydarex.web.H5BridgeProvider", "com.norvarel.cydarex.web.H5BridgeProviderImpl", true);
        declare("com.norvarel.open.qbase.abswitch.IAbSwitchService", "com.norvarel.open.qbase.abswitch.AbSwitchServiceImpl", true);
        declare("com.norvarel.open.qbase.abswitch.FeatureSwitchService", "com.norvarel.open.qbase.abswitch.AbSwitchServiceImpl", true);
        declare("com.norvarel.open.qbase.player.PlayerCallback", "com.norvarel.open.qbase.player.PlayerInitializer", true);
        // TimerService: also com.norvarel.cydarex.timerbiz.TimerServiceNewImpl (timer types 1 and 3 only).
        declare("com.norvarel.cydarex.timerbiz.sdk.TimerService", "com.zenlarex.cydarex.timerbiz.TimerServiceNewImpl", true);
        // AdReportService: also com.norvarel.cydarex.content.report.FeedsAdReportTaskImp.
        declare("com.norvarel.cydarex.ad.report.AdReportService", "com.zenlarex.cydarex.report.FeedsAdReportTaskImp", false);
        // ITemplateService and IVideoMuteService: the norvarel twins declare APIs no caller asks for.
        declare("com.zenlarex.cydarex.content.base.service.template.ITemplateService", "com.zenlarex.cydarex.content.feed.TplServiceImp", false);
        declare("com.zenlarex.cydarex.content.news.IVideoMuteService", "com.zenlarex.cydarex.publish.VideoMuteServiceImp", false);
        declare("com.norvarel.qkbase.main.callback.EventCallback", "com.zenlarex.qkbase.AppEventCallback", true);
    }

    public static <T> T get(Class<T> api) {
        if (api == null) {
            return null;
        }
        Entry entry = REGISTRY.get(api.getName());
        if (entry == null) {
            return null;
        }
        if (!entry.singleton) {
            return api.cast(create(entry.impl));
        }
        Object instance = SINGLETONS.get(entry.impl);
        if (instance == null) {
            synchronized (SINGLETONS) {
                instance = SINGLETONS.get(entry.impl);
                if (instance == null) {
                    instance = create(entry.impl);
                    if (instance != null) {
                        SINGLETONS.put(entry.impl, instance);
                    }
                }
            }
        }
        return api.cast(instance);
    }

    public static <T> T getService(Class<T> api) {
        return get(api);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            return null;
        }
    }
}
