// Stand-in for the growth share SDK (IShareService with its panel; WeChat/QQ/system share behind it).
// The panel lists the ways the server allows (is_show 1) and the tools; choosing one records the
// share here (what would go to the outside share app) and closes the panel. No outside app is called.
package com.norvarel.cydarex.growth.share;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.cydarex.growth.sdk.share.IShareService;
import com.norvarel.cydarex.growth.sdk.share.ShareCallback;
import com.norvarel.cydarex.growth.sdk.share.SharePanel;
import com.norvarel.cydarex.growth.sdk.share.model.ShareBtnItem;
import com.norvarel.cydarex.growth.sdk.share.model.ShareConfig;
import com.norvarel.cydarex.growth.sdk.share.model.ShareItem;
import com.norvarel.cydarex.growth.sdk.share.tmp.Tools;
import com.norvarel.cydarex.web.IH5LocaleBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareServiceStandIn implements IShareService {

    /** One share handed to the outside share app. */
    public static class Sent {
        public final String way;
        public final ShareItem item;
        public final String content;

        Sent(String way, ShareItem item, String content) {
            this.way = way;
            this.item = item;
            this.content = content;
        }
    }

    private static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());

    public static List<Sent> sent() {
        return SENT;
    }

    @Override
    public void shareByContent(String content, int type, int channelType, Bundle bundle) {
        SENT.add(new Sent(String.valueOf(channelType), null, content));
    }

    @Override
    public void shareByScheme(int inviteType, String channelName, String scheme) {
        SENT.add(new Sent(channelName, null, scheme));
    }

    @Override
    public void shareBySchemeYQ(String scheme, int platform, String shareName) {
        SENT.add(new Sent(String.valueOf(platform), null, scheme));
    }

    @Override
    public void share(Context context, int type, int contentType, Bundle extras) {
        SENT.add(new Sent(String.valueOf(type), null, extras == null ? null : extras.toString()));
    }

    @Override
    public SharePanel open(ShareItem shareItem, List<ShareBtnItem> shareBtnItems, List<Tools> tools, Bundle bundle, ShareCallback callback) {
        return new Panel(shareItem, shareBtnItems, tools);
    }

    @Override
    public void launchMiniProgram(String path, int shareType, String sourceId, String title, String uri) {
        SENT.add(new Sent("mini_program", null, path));
    }

    @Override
    public void shareToLive(Context context, String content, String coverUri, String pageBtnText, String livePageUri) {
        SENT.add(new Sent("live", null, content));
    }

    @Override
    public void shareByBridge(Context context, String channel, String message, IH5LocaleBridge.IShareCallback h5ShareCallback) {
        SENT.add(new Sent(channel, null, message));
        if (h5ShareCallback != null) {
            h5ShareCallback.onResult(IH5LocaleBridge.IShareCallback.Status.STATUS_SUCCESS, "");
        }
    }

    static class Panel implements SharePanel {
        final ShareItem item;
        final List<ShareBtnItem> ways;
        final List<Tools> tools;
        boolean cancelable = true;
        FragmentManager fragmentManager;
        String tag;

        Panel(ShareItem item, List<ShareBtnItem> ways, List<Tools> tools) {
            this.item = item;
            this.ways = ways;
            this.tools = tools;
        }

        @Override
        public SharePanel attach(FragmentManager fragmentManager, int id, String tag) {
            this.fragmentManager = fragmentManager;
            this.tag = tag;
            PanelFragment fragment = new PanelFragment();
            fragment.panel = this;
            fragmentManager.beginTransaction().add(id, fragment, tag).commitAllowingStateLoss();
            return this;
        }

        @Override
        public void show() {
            if (fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null && fragment.getView() != null) {
                    fragment.getView().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void setCancelable(boolean b) {
            cancelable = b;
        }

        @Override
        public void setConfig(ShareConfig config) {
        }

        void choose(String way, PanelFragment fragment) {
            SENT.add(new Sent(way, item, item == null ? null : item.getShareWebUrl()));
            fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** The panel shown at the bottom of the page: one line per share way and per tool. */
    public static class PanelFragment extends Fragment {
        Panel panel;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Context context = inflater.getContext();
            // The page stays dimly visible above the panel, which sits at the bottom.
            FrameLayout page = new FrameLayout(context);
            page.setBackgroundColor(0x66000000);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            page.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            if (panel == null) {
                return page;
            }
            if (panel.ways != null) {
                for (ShareBtnItem way : panel.ways) {
                    if (way != null && way.isShow == 1) {
                        root.addView(line(context, way.name, String.valueOf(way.id)));
                    }
                }
            }
            if (panel.tools != null) {
                for (Tools tool : panel.tools) {
                    root.addView(line(context, tool.name, "tool:" + tool.id));
                }
            }
            return page;
        }

        private TextView line(Context context, String text, String way) {
            TextView view = new TextView(context);
            int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(18);
            view.setTextColor(0xFF1C1C1C);
            view.setText(text);
            view.setTag(way);
            view.setOnClickListener(v -> panel.choose(way, this));
            return view;
        }
    }
}
