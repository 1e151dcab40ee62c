/*
 * Static helpers shared by feed item holders. They open content, turn land links into router
 * routes with typed Bundle extras, and send exposure, click and action reports. Item opening,
 * exposure and click reporting first offer the work to the holder's page provider, and fall back
 * to their own handling only when it returns false. The reporting, navigation and bundle-filling
 * helpers skip their work when the holder's activity is null or finishing. openItemLink starts a
 * detail activity, named by a class string chosen from the item's content type, and ends with a
 * click report.
 */
package com.norvarel.cydarex.content.feed.template.item;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.framework.core.utils.ThreadManager;
import com.norvarel.framework.router.IRouter;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qkui.toast.QkToast;
import com.norvarel.cydarex.content.app.ApiConfig;
import com.norvarel.cydarex.content.feed.app.FeedAppUtils;
import com.norvarel.cydarex.content.feed.template.base.FeedItemHolder;
import com.norvarel.cydarex.content.feed.utils.FeedUtils;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.norvarel.cydarex.objectreader.object.QkJsonWriter;
import com.norvarel.cydarex.report.EventReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateHelper {

    public static void openItemWithBundle(FeedItemHolder holder, NewsItemModel data, Bundle bundle) {
        openItemLink(holder, data.getLandLink(), data, null, bundle);
    }

    public static void openItem(FeedItemHolder holder, NewsItemModel data) {
        openItemLink(holder, data.getLandLink(), data, null, null);
    }

    /**
     * The order of checks matters. With no network it shows a toast and stops. If the page
     * provider claims the click, only the click report runs. A "youqu" link goes to the plugin
     * with no read mark and no report. Otherwise the item is marked read, a detail activity is
     * started and the click is reported.
     */
    public static void openItemLink(FeedItemHolder holder,
                                    String url, NewsItemModel item, View view, Bundle extra) {
        if (!NetworkUtil.isNetworkConnected(App.get())) {
            QkToast.show(App.get(), "当前网络不给力，请检查网络");
            return;
        }

        if (holder.getPageProvider().onItemClick(holder, item)) {
            reportItemClick(holder, item);
            return;
        }

        if (handleYouquLink(holder.getContext(), url)) return;

        // The read flag is set before the model is serialized into the bundle, so the detail
        // screen receives it already marked.
        item.setRead(true);

        Bundle bundle = new Bundle();
        bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(item));
        bundle.putString("field_content_id", item.getId());
        if (!TextUtils.isEmpty(item.url)) {
            bundle.putString("field_url", item.getUrl());
        }
        bundle.putString("channel_id", item.getTrueCid());
        Intent intent = new Intent();
        String className;

        // Content type 3 opens the video detail activity and every other type opens the news
        // detail activity. Both are addressed by class name inside the host app's package.
        if (item.getContentType() == 3) {
            className = "com.zenlarex.cydarex.content.videodetail.VideoDetailsActivity";
        } else {
            className = "com.norvarel.cydarex.content.newsdetail.news.NewsDetailNewActivity";
        }

        String packageName = FeedAppUtils.getAppContext().getPackageName();
        intent.setComponent(new ComponentName(packageName, className));
        intent.putExtras(bundle);
        holder.getActivity().startActivity(intent);
        reportItemClick(holder, item);
    }

    /**
     * Returns true after reloading the plugin for any link starting with "youqu". It returns false
     * for null, empty or other links, so callers go on to their own handling.
     */
    public static boolean handleYouquLink(Context context, String landingLink) {
        if (TextUtils.isEmpty(landingLink)) return false;
        if (landingLink.startsWith("youqu")) {
            FeedUtils.reloadPlugin(context, landingLink);
            return true;
        }
        return false;
    }

    public static String resolveLink(String landingLink, Bundle bundle) {
        return parseLinkToRoute(landingLink, bundle);
    }

    private static String parseLinkToRoute(String landingLink, Bundle bundle) {
        if (landingLink != null && landingLink.startsWith("http")) {
            bundle.putString("field_url", landingLink);
            return "qkan://app/web";
        }
        if (landingLink != null && landingLink.startsWith("qkan://app")) {
            // 跳转主内容流时带上目标频道 cid 与 c_type
            if (landingLink.startsWith("qkan://app/main")) {
                String targetCid = "";
                String cType = "";
                int targetCidInt = 0;
                int cTypeInt = 0;
                // A non-numeric cid throws before anything is set, so nothing is put. If the cid
                // parses but c_type does not, the cid is still put, with c_type 0.
                try {
                    Uri uri = Uri.parse(landingLink);
                    targetCid = uri.getQueryParameter("field_target_cid");
                    if (!TextUtils.isEmpty(targetCid)) {
                        cType = uri.getQueryParameter("field_target_c_type");

                        targetCidInt = !TextUtils.isEmpty(targetCid) ? Integer.parseInt(targetCid) : 0;
                        cTypeInt = !TextUtils.isEmpty(cType) ? Integer.parseInt(cType) : 0;
                    }
                } catch (Exception ignored) {
                }
                if (targetCidInt != 0) {
                    bundle.putInt("field_target_cid", targetCidInt);
                    bundle.putInt("field_target_c_type", cTypeInt);
                }
            } else {
                // Every non-empty query parameter is copied. A value that fails to convert drops
                // only that one parameter.
                try {
                    Uri uri = Uri.parse(landingLink);
                    Set<String> params = uri.getQueryParameterNames();
                    Iterator<String> ite = params.iterator();
                    while (ite.hasNext()) {
                        String key = ite.next();
                        String value = uri.getQueryParameter(key);
                        if (TextUtils.isEmpty(value)) continue;
                        try {
                            putTypedParam(bundle, key, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (landingLink.contains("?")) {
                return landingLink.substring(0, landingLink.indexOf("?"));
            }

            return landingLink;
        }

        return null;
    }

    /**
     * The value's prefix selects the Bundle type: "int_type_42" puts int 42, and
     * "str_type_int_type_1" puts the string "int_type_1". A value with no known prefix is put as a
     * string. Number parsing throws NumberFormatException on bad text. Boolean.valueOf gives false
     * for anything other than "true" in any case. The char form takes only the first character
     * after the prefix and throws when there is none.
     */
    private static void putTypedParam(Bundle bundle, String key, String value) {
        if (value.startsWith("byte_type_")) {
            bundle.putByte(key, Byte.valueOf(value.substring("byte_type_".length())));
        } else if (value.startsWith("short_type_")) {
            bundle.putShort(key, Short.valueOf(value.substring("short_type_".length())));
        } else if (value.startsWith("int_type_")) {
            bundle.putInt(key, Integer.parseInt(value.substring("int_type_".length())));
        } else if (value.startsWith("long_type_")) {
            bundle.putLong(key, Long.parseLong(value.substring("long_type_".length())));
        } else if (value.startsWith("float_type_")) {
            bundle.putFloat(key, Float.valueOf(value.substring("float_type_".length())));
        } else if (value.startsWith("double_type_")) {
            bundle.putDouble(key, Double.valueOf(value.substring("double_type_".length())));
        } else if (value.startsWith("boolean_type_")) {
            bundle.putBoolean(key, Boolean.valueOf(value.substring("boolean_type_".length())));
        } else if (value.startsWith("char_type_")) {
            bundle.putChar(key, value.charAt("char_type_".length()));
        } else if (value.startsWith("str_type_")) {
            bundle.putString(key, value.substring("str_type_".length()));
        } else {
            bundle.putString(key, value);
        }
    }


    /*
    reportDataShow implementation
     */

    public static void reportItemShow(FeedItemHolder item, NewsItemModel item_news, int position) {
        reportShow(item, item_news, position, 603);
    }

    /**
     * On the main thread it hands itself to the ThreadManager executor, and that call goes through
     * the provider check again. A provider that returns false is therefore asked twice. Off the
     * main thread it stops on null news or a gone activity, and otherwise sends the event with the
     * label cid as channel.
     */
    public static void reportShow(FeedItemHolder item, NewsItemModel item_news, int position, int eventCode) {
        if (item == null) return;
        // Let the page handle exposure reporting first
        if (item.getPageProvider().reportDataShow(item, item_news, position, eventCode)) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            ThreadManager.getInstance().getExecutor().execute(() -> {
                reportShowSafely(item, item_news, position, eventCode);
            });
        } else {
            if (item_news == null) return;
            if (isActivityGone(item)) return;

            String json = buildShowReportJson(item, item_news, position);

            EventReport.reportPageEventExtra(getReportCmd(item), eventCode,
                    String.valueOf(item.getLabelCid()), item_news.getId(), json);
        }
    }

    /**
     * Catches anything thrown on the executor thread so it cannot escape there; the error is
     * logged only in debug mode.
     */
    private static void reportShowSafely(FeedItemHolder item, NewsItemModel item_news, int position, int eventCode) {
        try {
            reportShow(item, item_news, position, eventCode);
        } catch (Exception e) {
            if (ApiConfig.debugMode)
                Log.e("RvBaseFeedItem", "reportDataShow: ", e);
        }
    }

    /**
     * putOpt skips null values, so absent fields simply do not appear. trackId is added only when
     * non-empty and album_id only when the collection id is positive, while play_form is always 2.
     * An exception leaves the partly filled object, which is still returned.
     */
    public static String buildShowReportJson(FeedItemHolder item, NewsItemModel item_news, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("pv_id", item_news.fromPvId);
            jsonObject.putOpt("al_id", item_news.getAlgorithmId());
            jsonObject.putOpt("op", item_news.refreshOp);
            jsonObject.putOpt("refresh_num", item_news.refreshTimes);
            jsonObject.putOpt("refresh_position", position);
            jsonObject.putOpt("show_type", item_news.getCoverShowType());
            jsonObject.putOpt("content_type", item_news.getContentType());
            jsonObject.putOpt("c_type", item.getLabelCType());
            jsonObject.putOpt("tf_from", item_news.getTfFrom());
            jsonObject.putOpt("expose_source", item_news.isRecommend ? "relation_recommend" : "normal_recommend");
            jsonObject.putOpt("tpl_id", item_news.getTplId());
            jsonObject.putOpt("content_id", item_news.getId());
            jsonObject.putOpt("topic_id", item_news.getTopic_id());
            if (!TextUtils.isEmpty(item_news.trackId)) {
                jsonObject.put("trackId", item_news.trackId);
            }
            if (item_news.getCollectionId() > 0) {
                jsonObject.put("album_id", item_news.getCollectionId());
            }
            jsonObject.put("play_form", 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static int getReportCmd(FeedItemHolder item) {
        return item.getPageProvider().getReportCmd();
    }

    /**
     * Four command values map to fixed channel names; any other command falls back to the holder's
     * label name.
     */
    public static String getReportChannel(FeedItemHolder item) {
        int cmd = getReportCmd(item);
        if (cmd == 1001) {
            return "news";
        } else if (cmd == 2001) {
            return "video";
        } else if (cmd == 16681058) {
            return "recommend";
        } else if (cmd == 16681087) {
            return "lock_from";
        }
        return item.getLabelName();
    }

    /**
     * Counts an activity as gone when it is null or finishing; it does not check whether the
     * activity is destroyed.
     */
    public static boolean isActivityGone(FeedItemHolder item) {
        Activity activity = item.getActivity();
        return activity == null || activity.isFinishing();
    }

    public static void reportItemClick(FeedItemHolder item, NewsItemModel item_news) {
        // The provider receives the holder's bound position. If it returns true, the tracker event
        // below is not sent.
        if (item == null || item_news == null) return;
        // Signal page to handle click report too
        if (item.getPageProvider().reportItemClick(item, item_news, item.getBoundPosition())) {
            return;
        }

        if (isActivityGone(item)) return;

        HashMap map = new HashMap<>();
        map.put("content_type", String.valueOf(item_news.getContentType()));
        map.put("c_type", item.getLabelCType());
        map.put("tf_from", item_news.getTfFrom());
        map.put("tpl_id", item_news.getTplId());
        map.put("from_type", "item_click");
        map.put("play_form", 2);
        map.put("content_id", item_news.getId());
        map.put("topic_id", item_news.getTopic_id());

        DataTracker.newInnoEvent()
                .event("click")
                .platform("android")
                .page("news_feed")
                .module("news_feed")
                .action("feed_item_click")
                .topic("log_newsfeedsdk_qtt_client")
                .extendInfo(map)
                .track();
    }

    /**
     * Unlike the show and click reports, this report has no page-provider step. is_follow is added
     * as 1 or 0 only when report_follow is true.
     */
    public static void reportItemAction(FeedItemHolder item, NewsItemModel item_news, int cmd, int action, boolean report_follow) {
        if (item_news == null || item == null) return;
        if (isActivityGone(item)) return;
        JSONObject json = new JSONObject();
        try {
            json.putOpt("author_id", item_news.getAuthorId());
            json.putOpt("member_id", item_news.getMemberId());
            json.putOpt("content_id", item_news.getId());
            json.putOpt("channel", item_news.channelId);
            if (report_follow) {
                json.putOpt("is_follow", item_news.isFollow() ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int reportCmd = getReportCmd(item);
        EventReport.reportFullEvent(reportCmd, cmd, action, null, null, json.toString());
    }

    public static void navigate(FeedItemHolder item, IRouter router) {
        if (isActivityGone(item)) return;
        Activity activity = item.getActivity();
        Fragment fragment = item.getFragment();
        // An added fragment is preferred as the navigation origin. Otherwise the router starts
        // from the activity.
        if (fragment != null && fragment.isAdded()) {
            router.go(fragment);
        } else {
            router.go(activity);
        }
    }

    /**
     * Only the two fixed landscape orientations count as landscape. A null item or an activity
     * that is null or finishing gives false.
     */
    public static boolean isLandscape(FeedItemHolder item) {
        Activity act = item == null ? null : item.getActivity();
        if (act != null && !act.isFinishing()) {
            int ori = act.getRequestedOrientation();
            return ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    ori == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return false;
    }

    public static int getItemWidth(FeedItemHolder item) {
        if (isLandscape(item)) {
            return ScreenUtil.getLandscapeWidth(item.getContext());
        } else {
            return ScreenUtil.getPortraitWidth(item.getContext());
        }
    }

    /**
     * Returns false without touching the model when the activity is null, finishing or destroyed.
     * Otherwise it marks the news read, sets fp to 1 and returns true.
     */
    public static boolean fillNewsBundle(FeedItemHolder item) {
        Activity activity = item.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return false;
        NewsItemModel news = item.getItemData();
        Bundle bundle = new Bundle();
        news.setRead(true);
        news.fp = 1;
        bundle.putInt("field_news_from", 1);
        bundle.putParcelable("field_news_item_element", QkJsonWriter.toQkJsonObject(news));
        bundle.putString("channel_id", news.getTrueCid());
        bundle.putInt("field_label_container_cid", item.getLabelContainerCid());
        return true;
    }
}
