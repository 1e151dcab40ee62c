// Stand-in for the growth share SDK (IShareService with its panel; WeChat/QQ/system share behind it).
// The panel lists the ways the server allows (is_show 1) and the tools. 复制链接 puts the link on the
// clipboard, 系统分享 hands it to the system's share chooser; any other choice is recorded here (what
// would go to the outside share app). A choice, back or (when cancelable) a tap on the dimmed page
// above closes the panel. No WeChat or QQ app is called.
package com.norvarel.cydarex.growth.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
        /** On the back stack, so that back closes it (a cancelable panel). */
        boolean stacked;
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
            FragmentTransaction transaction = fragmentManager.beginTransaction().add(id, fragment, tag);
            if (cancelable) {
                transaction.addToBackStack(tag);
                stacked = true;
            }
            transaction.commitAllowingStateLoss();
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
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void setConfig(ShareConfig config) {
        }

        void choose(String way, PanelFragment fragment) {
            Context context = fragment.getActivity();
            String link = item == null ? null : item.getShareWebUrl();
            if (("tool:" + Tools.Copy.id).equals(way)) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
                Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
            } else if (("tool:" + Tools.Sys.id).equals(way)) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, item == null ? null : item.getShareTitle());
                send.putExtra(Intent.EXTRA_TEXT, link);
                context.startActivity(Intent.createChooser(send, "分享到"));
            } else {
                SENT.add(new Sent(way, item, link));
            }
            close(fragment);
        }

        void close(PanelFragment fragment) {
            if (stacked) {
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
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
            // A tap on the dimmed page closes a cancelable panel; taps on the panel stay there.
            root.setClickable(true);
            page.setOnClickListener(v -> {
                if (panel.cancelable) {
                    panel.close(this);
                }
            });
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
