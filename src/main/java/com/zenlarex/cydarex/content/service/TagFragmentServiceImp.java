/*
 * Supplies the fragment for a top tab from its menu entry. resolveProvider fills in a missing
 * link, then picks one of three providers by the menu's native router path: a placeholder when the
 * path is empty, direct instantiation when the path is in the local class map, and a Router lookup
 * otherwise. The providers are lazy and create the fragment only when getFragment is called. The
 * service also reports its plugin name and template version and can load the first-page cache.
 */
package com.zenlarex.cydarex.content.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.router.Router;
import com.norvarel.qkbase.main.blueprint.model.TopMenu;
import com.zenlarex.cydarex.content.app.ContextUtils;
import com.zenlarex.cydarex.content.base.service.FragmentProvider;
import com.zenlarex.cydarex.content.feed.news.FirstPageCache;
import com.zenlarex.cydarex.content.feed.template.FeedTemplateManager;
import com.zenlarex.cydarex.content.feed.videos.NotSupportFragment;
import com.zenlarex.cydarex.content.feed.videos.VideosTabFragment;

import java.util.HashMap;

@QkServiceDeclare(api = ITabFragmentService.class)
public class TagFragmentServiceImp implements ITabFragmentService {

    /**
     * Maps router paths to fragment classes that are created directly instead of through Router.
     * The constructor adds the single video tab entry.
     */
    HashMap<String, Class<? extends Fragment>> fragmentClasses = new HashMap<>();

    @Override
    public FragmentProvider getTabFragment(Object o, Bundle bundle, int i) {
        // An object that is not a TopMenu throws ClassCastException. A null passes the cast and
        // fails later in resolveProvider.
        return resolveProvider((TopMenu) o, bundle, i);
    }

    public TagFragmentServiceImp() {

        fragmentClasses.put("qkan://app/fragment/video_tab_fragment", VideosTabFragment.class);
    }

    public FragmentProvider resolveProvider(TopMenu menu, Bundle bundle, int currentTabIndex) {
        // The bundle is changed in place, so a caller's bundle also gains the tab-2 extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // extra arguments for tab index 2
        if (currentTabIndex == 2) {
            bundle.putString("from", "video");
            bundle.putInt("fromSource", 2);
        }
        // build link
        if (TextUtils.isEmpty(menu.getLink())) {
            // Links are written back to the caller's TopMenu, so a later call for the same menu
            // skips this block. For example, cid 37 gets the video tab path. With cid 12, cType 1
            // stays empty after both steps, while cType 0 on tab 2 gets the video path.
            menu.setLink(buildLink(menu.getCid(), currentTabIndex));
        }
        if (TextUtils.isEmpty(menu.getLink())) {
            if (menu.getCType() == 2) {
                menu.setLink(buildLink(37, currentTabIndex));
            } else if (menu.getCType() == 1) {
                menu.setLink(buildLink(-37, currentTabIndex));
            } else {
                if (currentTabIndex == 2) {
                    menu.setLink(buildLink(37, currentTabIndex));
                } else {
                    menu.setLink(buildLink(-37, currentTabIndex));
                }
            }
        }
        // router path
        if (TextUtils.isEmpty(menu.getRouterPathIfNative())) {
            return new EmptyFragmentProvider();
        } else {
            // A mapped path skips Router entirely; an unmapped one is resolved by Router only when
            // getFragment runs.
            Class<? extends Fragment> fragmentClass = fragmentClasses.get(menu.getRouterPathIfNative());
            return fragmentClass != null
                    ? new FragmentByClass(fragmentClass, bundle)
                    : new RouterFragmentProvider(menu.getRouterPathIfNative(), bundle);
        }
    }

    // only channel 37 maps to a native tab link
    private String buildLink(int cid, int currentTabIndex) {
        if (cid != 37) {
            return null;
        }
        return "qkan://app/fragment/video_tab_fragment";
    }

    @Override
    public String getPluginVersion() {
        return FeedTemplateManager.getInstance().getVersion();
    }

    @Override
    public String getPluginName() {
        return "content";
    }

    @Override
    public void readLocal255() {
        FirstPageCache.getInstance().loadFromCache();
    }

    /**
     * Never throws from getFragment: an empty path, a null result or any Throwable from the
     * Router all give NotSupportFragment.
     */
    private static class RouterFragmentProvider implements FragmentProvider {

        private final Bundle arguments;
        private final String routerPath;

        private RouterFragmentProvider(String path, Bundle extra) {
            arguments = extra == null ? new Bundle() : extra;
            routerPath = path;
        }

        @Override
        public Fragment getFragment() {

            if (TextUtils.isEmpty(routerPath)) {
                return new NotSupportFragment();
            } else {
                try {
                    Fragment fragment = (Fragment) Router.build(routerPath).getFragment(ContextUtils.getAppContext());
                    if (fragment == null) {
                        return new NotSupportFragment();
                    } else {
                        // Merging keeps the arguments the routed fragment already has, and this
                        // provider's values overwrite any shared keys.
                        Bundle existing = fragment.getArguments();
                        if (existing != null) {
                            existing.putAll(arguments);
                        } else {
                            fragment.setArguments(arguments);
                        }
                        return fragment;
                    }
                } catch (Throwable e) {
                    return new NotSupportFragment();
                }
            }
        }
    }

    private static class FragmentByClass implements FragmentProvider {

        private final Bundle arguments;
        private Class<? extends Fragment> fragmentClass;

        private FragmentByClass(Class<? extends Fragment> fragment, Bundle extra) {
            arguments = extra == null ? new Bundle() : extra;
            fragmentClass = fragment;
        }

        @Override
        public Fragment getFragment() {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure is rethrown
                // as RuntimeException, so unlike the router provider this one can throw.
                Fragment fragment = fragmentClass.newInstance();
                fragment.setArguments(arguments);
                return fragment;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static class EmptyFragmentProvider implements FragmentProvider {

        @Override
        public Fragment getFragment() {

            return new NotSupportFragment();
        }
    }

}
