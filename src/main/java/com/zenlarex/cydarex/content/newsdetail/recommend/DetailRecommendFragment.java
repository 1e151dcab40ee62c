/*
 * Shows a vertical list of recommended news items under a detail page. onViewCreated fires an HTTP
 * request, and onRecommendResponse turns each returned NewsItemModel into a template view through
 * ITemplateService and stacks those views in one LinearLayout. pageProvider is the callback
 * surface those views use for clicks, inserts and rebinding. A PreloadHandler, bound to the thread
 * that created the view, polls the view tree and works out which rendered items sit inside the
 * scrolling ancestor's window. It sends batched show events once an item has stayed there 1.5
 * seconds and asks the shared video preloader to fetch near the lowest visible item, while
 * lifecycle callbacks start and stop that preloader and the handler.
 */
package com.zenlarex.cydarex.content.newsdetail.recommend;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.DeviceUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.cydarex.http.HttpHelper;
import com.norvarel.cydarex.http.RequestParams;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.utils.TkUtils;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.content.app.AppContextHolder;
import com.zenlarex.cydarex.content.app.ContentApplication;
import com.zenlarex.cydarex.content.base.service.template.IPageProvider;
import com.zenlarex.cydarex.content.base.service.template.ITemplateService;
import com.zenlarex.cydarex.content.base.service.template.RvBaseFeedItem;
import com.zenlarex.cydarex.content.preload.DefaultPreloadProvider;
import com.zenlarex.cydarex.content.preload.PreloadManager;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.content.utils.ContentUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Route("qkan://app/rec_native_fragment")
public class DetailRecommendFragment extends Fragment {

    /**
     * Gates only the debug log in PreloadHandler.preloadData2.
     */
    private static final boolean debug= com.airbnb.lottie.L.DBG;

    /**
     * Placeholder added on the first onCreateView; renderList clears it away with removeAllViews
     * once a response arrives.
     */
    private View loadingView =null;
    /**
     * Built once and reused across view recreations; its children are the item views in the same
     * order as feedItems.
     */
    private LinearLayout container;

    /**
     * Null until a response carries a list; insert() adds to this same list and re-renders it.
     */
    private List<NewsItemModel> newsList;
    private String refererUrl;
    /**
     * Set as soon as the request is issued, not when the response lands; it gates every preloader
     * call in this class except sendInterests' provider setup.
     */
    private boolean dataLoaded;

    /**
     * Both flags are read from the referer URL's query on every response and only affect
     * renderList.
     */
    private boolean skipAd;
    private boolean hideChannel;

    /**
     * One entry per view added to container, in order; models skipped by renderList or rejected by
     * getItem have no entry, so an index here need not match newsList.
     */
    private List<RvBaseFeedItem<NewsItemModel>> feedItems= new ArrayList<>();

    /**
     * True between onPause and onResume; reportShow refuses to send while it is set.
     */
    private boolean paused;

    private ITemplateService<NewsItemModel> templateService;

    /**
     * Kept so addItemView can stamp each model with the response's pv id.
     */
    private RecBean recBean;

    private int channelId;


    /**
     * Exists from onViewCreated until onDestroyView releases it.
     */
    private PreloadHandler preloadHandler;


    /**
     * Argument keys are shared with onViewCreated (url, cid and topic id for the request), with
     * reportShow and reportClick (news_from), and with pageProvider, where news_from picks the
     * report cmd.
     */
    public static DetailRecommendFragment newInstance(String url, String newsFrom, String newsId, String cid, String topicId) {
        DetailRecommendFragment recommendFragment = new DetailRecommendFragment();
        Bundle bundle= new Bundle();
        bundle.putString("field_url", url);
        bundle.putInt("field_label_cid", 1010008);
        bundle.putString("field_news_from", newsFrom);
        bundle.putString("field_id", newsId);
        bundle.putInt("field_label_container_cid", 3);
        bundle.putString("field_cid", cid);
        bundle.putString("field_topic_id", topicId);
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call builds the container with the loading placeholder; later calls return the
        // same container emptied, so the placeholder is not shown again and items reappear only
        // after the next response.
        if (this.container ==null) {
            this.container =new LinearLayout(inflater.getContext());
            this.container.setOrientation(LinearLayout.VERTICAL);
            this.container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingView = inflater.inflate(R.layout.view_videos_recommend_loading, null);
            this.container.addView(loadingView);
        }else {
            this.container.removeAllViews();
        }
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString("field_url");
        String cid = arguments == null ? null : arguments.getString("field_cid");
        String topicId = arguments == null ? null : arguments.getString("field_topic_id");
        // A new request is sent on every view creation; url must be non-null, since
        // requestRecommend URL-encodes it.
        requestRecommend(url, cid, topicId);
        // A handler that still exists only has its queue cleared; a new one starts ticking at once
        // with message 1, and the response posts another tick after rendering.
        if(preloadHandler !=null){
            preloadHandler.removeCallbacksAndMessages(null);
        }else{
            preloadHandler = new PreloadHandler(this);
            preloadHandler.sendEmptyMessage(1);
        }
        dataLoaded=true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused=false;
        if(dataLoaded) {
            // Re-arms the shared preloader after onStop released it.
            sendInterests();
        }
    }

    /**
     * Installs a fresh DefaultPreloadProvider on the singleton each time and hands it the current
     * list; before the first response there is no list, so only the provider is set.
     */
    private void sendInterests() {
        PreloadManager.VideoPreloader.getInstance().setProvider(new DefaultPreloadProvider());
        if(newsList!=null && !newsList.isEmpty()) {
            PreloadManager.VideoPreloader.getInstance().prepareData(newsList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release() drops the fragment reference and sets the state to -1, so a message still
        // delivered does no work.
        if(preloadHandler !=null){
            preloadHandler.release();
            preloadHandler =null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the shared preloader singleton while this screen is stopped; onResume sets it
        // up again.
        if(dataLoaded) {
            PreloadManager.VideoPreloader.getInstance().release();
        }
    }

    private void requestRecommend(String url, String cid, String topicId) {

        // Cancels by the same path used below before issuing the new request.
        HttpHelper.cancel("/content/getNewRecommendKanYiDian");

        // Stored for onRecommendResponse and reportShow, which read skip_ad, hidech and is_auto
        // from its query.
        this.refererUrl = url;
        Map<String, String> paramsMap = new HashMap<>();
        HttpHelper.addTkHeaders(ContentApplication.get(), paramsMap);
        // The response is parsed into RecBean and delivered to onRecommendResponse; the token
        // comes from the current user.
        RequestParams params= RequestParams.Builder.get(com.zenlarex.cydarex.content.app.UrlConfig.apiHost + "/content/getNewRecommendKanYiDian")
                .addHeader("Referer", URLEncoder.encode(url))
                .addHeader("User-Agent", "android")
                .addHeader(paramsMap)
                .addParam("cid", cid)
                .addParam("topic_id", topicId)
                .addParam("xhi", "200")
                .addParam("os", "android")
                .addParam("token", UserManager.getInstance().getUser(getContext()).getToken())
                .addParam("use_ad", "1")
                .setIsNewEncode(true)
                .setResponseToType(RecBean.class)
                .setIsParseOriginJson(true)
                .setListener((success, code, message, response)
                        -> onRecommendResponse(success, code, message, response))
                .build();
        HttpHelper.request(getContext(), params);
    }

    /**
     * Only the parsed response is used; success, code and message are ignored. A missing body,
     * data object or list returns before anything is stored, leaving the loading view in place.
     */
    private void onRecommendResponse(boolean success, int code, String message, Object response) {
        RecBean rec = (RecBean) response;

        RecData recData = rec == null ? null : rec.getData();
        newsList = recData == null? null : recData.getData();
        if(newsList ==null) return;
        recBean=rec;
        // A cid of "12" gives 12; anything parseIntOrDefault cannot read gives 0.
        channelId = ContentUtils.parseIntOrDefault(recData.getCid(), 0);

        // A referer ending in ?skip_ad=1&hidech=0 gives skipAd true and hideChannel false; any
        // other value, a missing parameter or an empty referer leaves a flag false.
        Uri referUrl= TextUtils.isEmpty(refererUrl)? null: Uri.parse(refererUrl);
        String skipAdValue = referUrl == null ? null : referUrl.getQueryParameter("skip_ad");
        String hideChValue = referUrl != null ? referUrl.getQueryParameter("hidech") : null;
        this.skipAd = TextUtils.equals(skipAdValue, "1");
        this.hideChannel = TextUtils.equals(hideChValue, "1");

        // The flags must be set before rendering because renderList filters on them.
        renderList(newsList);

        // Posts a tick so the handler picks up the freshly added views.
        if(preloadHandler !=null){
            preloadHandler.sendEmptyMessage(1);
        }

        // The activity gets the same list instance this fragment keeps, so later insert() calls
        // change what it holds.
        FragmentActivity activity = getActivity();
        if(activity instanceof RecListListener){
            ((RecListListener)activity).onRecListAttached(newsList);
        }
    }

    /**
     * Rebuilds every view from scratch. Template 101015 items are dropped when skipAd is set. With
     * hideChannel set, rendering stops at the first item unless that item is at index 0 with
     * template 101015: [101015, 101101, ...] renders only the first, and [101101, ...] renders
     * nothing. The loop index is passed on as the bound position, so it stays the newsList index
     * even when items are skipped.
     */
    private void renderList(List<NewsItemModel> list) {
        feedItems.clear();
        container.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            NewsItemModel model = list.get(i);
            int itemId = getTemplateId(model);
            if(itemId==101015 && skipAd){
                continue;
            }
            if(hideChannel && (itemId !=101015 || i !=0)){
                return;
            }
            addItemView(model, i, itemId);
        }
    }

    private void addItemView(NewsItemModel model, int position, int itemId) {
        // getTemplateId has already set templateService, since renderList calls it first. A null
        // item leaves the model out of both the container and feedItems.
        RvBaseFeedItem<NewsItemModel> feedItem= templateService.getItem(itemId, container);
        if(feedItem==null) return;
        container.addView(feedItem.getItemView());
        feedItems.add(feedItem);
        // The item is registered and given pageProvider before its model is stamped and bound.
        feedItem.onItemCreated(pageProvider);
        model.channelId=channelId;
        // recBean's data is non-null here because onRecommendResponse returned early otherwise.
        model.fromPvId = recBean.getData().getPvId();
        model.cmd = pageProvider.getReportCmd();
        if (pageProvider.getReportCmd() == 2003 && itemId==101015) {
            model.setDelayLoadAd(true);
        }
        feedItem.bindData(model, position);
    }

    /**
     * Only models without a positive tplId go through convertTplId, and a converted id other than
     * 101015 falls back to 101101 unless the model's showNewStyle is 1. Any id still non-positive,
     * or equal to 101000, also becomes 101101. For example, tplId 0 converting to 101020 with
     * showNewStyle 0 gives 101101, a stored 101000 gives 101101, and 101015 from either path is
     * kept.
     */
    private int getTemplateId(NewsItemModel model) {
        if(templateService ==null){
            templateService = ITemplateService.INSTANCE;
        }
        int tplId = model.getTplId();
        if (tplId <= 0) {
            tplId = templateService.convertTplId(model, null);
            if (tplId != 101015
                    && model.getShowNewStyle() != 1) {
                tplId = 101101;
            }
        }
        if(tplId <=0 || tplId ==101000){
            return 101101;
        }
        return tplId;
    }

    /**
     * Sends one show event covering all given items, each field comma-joined in ascending key
     * order: keys 0 and 2 with ids a and b give ids "a,b", pos "0,2", times "1,1". Keys are
     * indexes into the handler's item map, not newsList positions. Returns false without sending
     * when paused or given null, so the handler keeps those items pending; items with a null model
     * are skipped yet still count as reported once true comes back.
     */
    private boolean reportShow(SparseArray<RvBaseFeedItem<NewsItemModel>> visibleItems) {
        if(visibleItems ==null || paused) return false;
        int size = visibleItems.size();
        Bundle arguments = getArguments();
        String field_id = arguments == null ? null : arguments.getString("field_id");
        String memberId = UserManager.getInstance().getUser(AppContextHolder.getContext()).getMemberId();
        StringBuilder ids= new StringBuilder();
        StringBuilder pos= new StringBuilder();
        StringBuilder times= new StringBuilder();
        StringBuilder coverShowTypes= new StringBuilder();
        StringBuilder contenttypes= new StringBuilder();

        String newsFrom = arguments == null ? null : arguments.getString("field_news_from");
        String tk = TkUtils.getTk(AppContextHolder.getContext());
        String tuid = InnoMain.loadTuid(AppContextHolder.getContext());
        String deviceId = DeviceUtils.getDeviceCode(AppContextHolder.getContext());
        // Empty string when there is no referer; null when the referer has no is_auto parameter.
        String is_auto_play=refererUrl==null? "": Uri.parse(refererUrl).getQueryParameter("is_auto");
        for (int i = 0; i < size; i++) {
            int key = visibleItems.keyAt(i);
            RvBaseFeedItem<NewsItemModel> feedItem = visibleItems.valueAt(i);
            NewsItemModel newsModel= feedItem==null?null:feedItem.getData();
            if(newsModel==null){
                continue;
            }
            appendValue(ids, newsModel.getId());
            appendValue(pos, key);
            appendValue(times, "1");
            appendValue(coverShowTypes, newsModel.getCoverShowType());
            appendValue(contenttypes, newsModel.getContentType());
        }

        Map<String, String> extras= new HashMap<>();
        extras.put("memberid", memberId);
        extras.put("ids", ids.toString());
        extras.put("pos", pos.toString());
        extras.put("times", times.toString());
        extras.put("coverShowTypes", coverShowTypes.toString());
        extras.put("contenttype", contenttypes.toString());
        extras.put("fp", newsFrom);
        extras.put("tk", tk);
        extras.put("member_id", memberId);
        extras.put("tuid", tuid);
        extras.put("device_code", deviceId);
        extras.put("from_continuity", is_auto_play);

        new EventTracker.Builder()
                .setPage("recommend")
                .setAction("rec_item_show")
                .setEvent("show")
                .setExtras(extras)
                .send();
        return true;
    }

    /**
     * Sends one click event per call with the clicked model's id and cover show type; the feed
     * item and position are not read.
     */
    private void reportClick(RvBaseFeedItem<NewsItemModel> feedItem, NewsItemModel data, int position) {
        Bundle arguments = getArguments();
        String newsFrom = arguments == null ? null : arguments.getString("field_news_from");

        Map<String, String> extras= new HashMap<>();
        extras.put("selectedId", data.getId());
        extras.put("extra", "{\"cover_show_type\":\"" + data.getCoverShowType() + "\"}");
        extras.put("channel", "web");
        extras.put("status", "0");
        extras.put("fp", newsFrom);

        new EventTracker.Builder()
                .setPage("recommend")
                .setAction("rec_item_click")
                .setEvent("click")
                .setExtras(extras)
                .send();
    }

    /**
     * Puts a comma before each value unless the builder is still empty; a null value is appended
     * as the text null.
     */
    private void appendValue(StringBuilder sb, Object value) {
        if(sb.length()!=0){
            sb.append(",");
        }
        sb.append(value);
    }

    /**
     * Handed to each feed item in addItemView; items call back into it to report, rebind, look up
     * neighbours, insert and delete.
     */
    private IPageProvider<NewsItemModel> pageProvider = new IPageProvider<NewsItemModel>() {


        // -1 means not yet computed; the value is cached after the first call.
        private int reportCmd=-1;

        @Override
        public int getReportCmd() {
            if (reportCmd==-1) {
                Bundle arguments = getArguments();
                String string = arguments == null ? null : arguments.getString("field_news_from");
                // news_from "4" gives 2002; any other value, including a missing one, gives 1002.
                reportCmd= TextUtils.equals(string, "4") ? 2002 : 1002;
            }
            return reportCmd;
        }

        @Override
        public void notifyDataSetChanged() {
            // Item views are plain children of container, so a relayout of it is all this refresh
            // does.
            container.requestLayout();
        }

        @Override
        public boolean isNewStyle() {
            return true;
        }

        @Override
        public int getCurPage() {
            return 0;
        }

        @Override
        public long getMinNotifyTime() {
            return 0;
        }

        @Override
        public com.norvarel.framework.common.mvp.IPresenter getPresenter() {
            return null;
        }

        @Override
        public void refresh(String s) {

        }

        @Nullable
        @Override
        public ColorStateList getTitleColor() {
            return null;
        }

        @Override
        public Float getTitleSize() {
            return ContentUtils.getFontSizeValue((int) PreferenceUtil.getValue(getContext(), "field_home_page_font_size", 1));
        }

        @Override
        public int getTopSize() {
            return 0;
        }

        @Nullable
        @Override
        public JSONObject getTimerExtraData() {
            return null;
        }

        @Override
        public void update(RvBaseFeedItem<NewsItemModel> model, Object data) {
            // Rebinds the item with its own current model and position; the data argument is not
            // read.
            model.bindData(model.getData(), model.getBoundPosition());
            // Toggle visibility and restore it to force a relayout
            int visibility = model.getItemView().getVisibility();
            model.getItemView().setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
            model.getItemView().setVisibility(visibility);
        }

        @Override
        public void scrollToPin(RvBaseFeedItem<NewsItemModel> model, int pos, ScrollTargetListener listener) {

        }

        @Override
        public void scrollToPos(int pos, int bottomDis) {

        }

        @Override
        public void scrollToPinWithOffset(RvBaseFeedItem<NewsItemModel> model, int pos, int offset, ScrollTargetListener listener) {

        }

        @Override
        public void onDelete(RvBaseFeedItem<NewsItemModel> model, int pos) {
            // Removes only the view; the entry stays in feedItems and newsList, so the next
            // renderList brings it back.
            View itemView = model.getItemView();
            ViewParent parent = itemView.getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(itemView);
            }
        }

        @Override
        public int getFirstItemPos() {
            return 0;
        }

        @Override
        public int getLastItemPos() {
            // Returns -1 when the container exists but has no children.
            return container==null? 0:container.getChildCount()-1;
        }

        @Override
        public void update(RvBaseFeedItem<NewsItemModel> model, int i, NewsItemModel data, Object attachedData) {
            // Rebinds the feed item at index i with new data; out-of-range indexes are ignored.
            if(feedItems ==null || i<0 || i>= feedItems.size()) return;
            feedItems.get(i).bindData(data, i);
        }

        @Override
        public RvBaseFeedItem<NewsItemModel> findItem(int loc) {
            return itemAt(loc);
        }

        @Override
        public NewsItemModel select(RvBaseFeedItem<NewsItemModel> model, int relativeLoc) {
            // relativeLoc counts from the given item's index in feedItems. Out-of-range results
            // give null.
            int index = feedItems == null ? -1 : feedItems.indexOf(model);
            RvBaseFeedItem<NewsItemModel> item = index < 0 ? null : itemAt(relativeLoc + index);
            return item == null ? null : item.getData();
        }


        // Bounds-checked lookup into feedItems; returns null for any index outside it.
        private RvBaseFeedItem<NewsItemModel> itemAt(int i) {
            if(feedItems ==null || i<0 || i>= feedItems.size()) return null;
            return feedItems.get(i);
        }

        // Inserts the models into newsList at the item's bound position plus offset, clamped to
        // the list's ends, then re-renders everything and makes the handler rebuild its item map.
        // Bound position 3, offset 1 and size 10 give index 4; inserting y then x backwards at 4
        // leaves x at 4 and y at 5.
        @Override
        public void insert(RvBaseFeedItem<NewsItemModel> item, int offset, NewsItemModel... items) {
            if(newsList ==null || items==null || items.length==0) return;
            int position=Math.max(0,Math.min(item.getBoundPosition()+offset, newsList.size()));;
            for (int i = items.length - 1; i >= 0; i--) {
                newsList.add(position, items[i]);
            }
            renderList(newsList);
            if(preloadHandler !=null){
                preloadHandler.resetItems();
            }
        }

        @Override
        public boolean onItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel data) {
            return reenterFromActivity(item, data);
        }

        // Returns false when the activity does not implement ReenterListener; otherwise the
        // activity's answer is the result.
        private boolean reenterFromActivity(RvBaseFeedItem<NewsItemModel> item, NewsItemModel data) {
            FragmentActivity activity = getActivity();
            if(activity instanceof ReenterListener){
                return ((ReenterListener) activity).reenter(data);
            }
            return false;
        }

        // Always reports true after sending the click event.
        @Override
        public boolean reportItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel data, int position) {
            return trackItemClick(item, data, position);
        }

        private boolean trackItemClick(RvBaseFeedItem<NewsItemModel> item, NewsItemModel data, int position) {
            reportClick(item, data, position);
            return true;
        }

        @Override
        public void commitInterests(NewsItemModel data) {
            onCommit(data);
        }

        public void onCommit(NewsItemModel data) {

        }

        // Returns true without sending anything; show events for this list come from
        // PreloadHandler instead.
        @Override
        public boolean reportDataShow(RvBaseFeedItem<NewsItemModel> item, NewsItemModel data, int pos, int id) {
            return reportDataShowItem(item, data, pos, id);
        }

        public boolean reportDataShowItem(RvBaseFeedItem<NewsItemModel> item, NewsItemModel data, int pos, int id) {
            return true;
        }
    };

    /**
     * Tracks per-item visibility. state: 1 looks for parent views, 2 has them, 3 has a measured
     * scroll parent, 4 has built the item map, 5 means the block is hidden or off-screen, -1 stops
     * all work after release or once every item is reported. Message what 1 is a tick, 2 a
     * scroll-idle pass, 3 a batched show report; larger values are per-item dwell timers built by
     * toMessageWhat.
     */
    private static class PreloadHandler extends Handler {

        /**
         * Cleared by release so the handler stops reaching the fragment.
         */
        private DetailRecommendFragment fragment;
        private ViewGroup scrollParent;
        private View parentView;
        /**
         * Keys run 0..n-1 over feedItems in order, leaving out template 101015 items; it holds all
         * such items, not just the visible ones.
         */
        private SparseArray<RvBaseFeedItem<NewsItemModel>> visibleItems;
        /**
         * Per key: 0 not seen, 1 dwell time reached and awaiting report, 2 reported.
         */
        private SparseIntArray reportedFlags;
        private int state=1;
        /**
         * Models already reported; kept across resetItems so a re-indexed item is not reported
         * twice.
         */
        private List<NewsItemModel> reportedModels = new ArrayList<>();

        private PreloadHandler(DetailRecommendFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Saves reported models before dropping the map, since keys shift after a re-render;
         * reportedFlags is non-null whenever visibleItems is, as initItems sets both. Then clears
         * all timers and restarts from parent lookup.
         */
        void resetItems() {
            if(visibleItems !=null) {
                for (int i = 0, count = visibleItems.size(); i < count; i++) {
                    RvBaseFeedItem<NewsItemModel> item = visibleItems.valueAt(i);
                    if(item !=null && reportedFlags.get(visibleItems.keyAt(i))==2) {
                        reportedModels.add(item.getData());
                    }
                }
            }
            removeCallbacksAndMessages(null);
            visibleItems = null;
            state=1;
            sendEmptyMessage(1);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super runs handleMessage first, which this class does not override, then routing by
            // what follows.
            super.dispatchMessage(msg);
            if(msg.what==1){
                onTick();
            }else if(msg.what==2){
                removeMessages(2);
                onScrollIdle();
            }else if(msg.what==3){
                markVisibleItems();
            }else{
                handleItemMessage(msg);
            }
        }

        /**
         * Runs 1500 ms after an item entered the visible range; marks it ready and coalesces all
         * ready items into one report 300 ms later.
         */
        private void handleItemMessage(Message msg) {
            int whatPos= toPosition(msg.what);
            if(whatPos<0) return;
            // Never lowers a flag, so an item already reported stays at 2.
            if(reportedFlags.get(whatPos)<=0) {
                reportedFlags.put(whatPos, 1);
            }
            if(!hasMessages(3)) {
                sendEmptyMessageDelayed(3, 300L);
            }
        }

        /**
         * Reports all ready items in one call; if reportShow refuses while paused, their flags
         * stay at 1 for a later mark. Once every key is at 2 the state becomes -1 and ticking
         * stops.
         */
        private void markVisibleItems() {
            SparseArray<RvBaseFeedItem<NewsItemModel>> tempItem = null;
            for (int i = 0, count = reportedFlags.size(); i < count; i++) {
                if(reportedFlags.valueAt(i)!=1) continue;
                int key=reportedFlags.keyAt(i);
                if(tempItem==null){
                    tempItem= new SparseArray<>();
                }
                tempItem.put(key,visibleItems.get(key));
            }

            if(tempItem !=null && fragment.reportShow(tempItem)) {
                for (int i = 0, count = tempItem.size(); i < count; i++) {
                    int key=tempItem.keyAt(i);
                    reportedFlags.put(key, 2);
                }
            }

            for (int i = 0, count = visibleItems.size(); i < count; i++) {
                if(reportedFlags.get(visibleItems.keyAt(i))<2){
                    return;
                }
            }
            state=-1;
        }

        /**
         *
         * 状态值 1---2---3---4---5
         * 状态值>0 可以做任务
         */
        private void onTick() {
            if(state>-1 && state<6) {
                evaluateVisibility();
            }
        }

        private void onScrollIdle() {
            // Unlike a tick, a scroll-idle pass has no upper state bound.
            if(state>-1) {
                evaluateVisibility();
            }
        }

        /**
         * States below 4 advance setup and retry every 300 ms; from state 4 or 5 it computes the
         * part of parentView that falls inside scrollParent's viewport.
         */
        private void evaluateVisibility() {
            if(state<1){
                return;
            }
            if(state<4){
                initItems();
            }
            if(state<4){
                sendEmptyMessageDelayed(1, 300L);
                return;
            }
            // A hidden parent or scroll parent parks the handler in state 5 without another tick;
            // only a later message 1 or 2 resumes it.
            if (parentView.getVisibility() != View.VISIBLE){
                state=5;
                return;
            }
            if(scrollParent.getVisibility() != View.VISIBLE){
                state=5;
                return;
            }
            int parentHeight = parentView.getMeasuredHeight();
            if (parentHeight <= 0){
                state=5;
                sendEmptyMessageDelayed(1, 300L);
                return;
            }
            // With top 800, scrollY 1000, scroll parent height 1200 and parent height 600,
            // parentTop is -200 and the window 200..600; with scrollY 500, parentTop is 300 and
            // the window 0..600.
            int parentTop = parentView.getTop() - scrollParent.getScrollY();
            int itemVisibleTop = Math.max(0 - parentTop, 0);
            int itemVisibleBottom = Math.min(parentHeight, scrollParent.getMeasuredHeight() - parentTop);

            if (itemVisibleTop >= parentHeight || itemVisibleBottom <= 0){
                state=5;
                sendEmptyMessageDelayed(1, 300L);
                return;
            }
            // Two pointers close in from both ends until the top item's bottom lies below the
            // window top and the bottom item's top above the window bottom; null entries count as
            // outside. If no item qualifies the pointers cross and every item falls out of range.
            int visibleTopIndex = 0;
            int visibleBottomIndex = visibleItems.size() - 1;
            while (visibleTopIndex <= visibleBottomIndex) {
                RvBaseFeedItem<NewsItemModel> topItem = visibleItems.valueAt(visibleTopIndex);
                RvBaseFeedItem<NewsItemModel> bottomItem = visibleItems.valueAt(visibleBottomIndex);
                int topBottom = topItem == null ? -1 : topItem.getItemView().getBottom();
                int bottomTop = bottomItem == null ? -1 : bottomItem.getItemView().getTop();
                if (topBottom >= 0 && bottomTop >= 0 && topBottom > itemVisibleTop && bottomTop < itemVisibleBottom) {
                    break;
                }
                if(topBottom < 0 || topBottom <= itemVisibleTop){
                    visibleTopIndex++;
                }
                if(bottomTop < 0 || bottomTop >= itemVisibleBottom){
                    visibleBottomIndex--;
                }
            }
            // Items in range get one 1500 ms dwell timer unless already flagged or pending; items
            // out of range lose any pending timer, so a later pass that sees an item outside
            // cancels its report.
            for (int i = 0, count = visibleItems.size(); i < count; i++) {
                int key = visibleItems.keyAt(i);
                int whatMessage = toMessageWhat(key);
                if (i >= visibleTopIndex && i <= visibleBottomIndex) {
                    if(reportedFlags.get(key)<=0 && !hasMessages(whatMessage)){
                        sendEmptyMessageDelayed(whatMessage, 1500L);
                    }
                }else {
                    removeMessages(whatMessage);
                }
            }
            // A pass that finds the block on screen schedules no further tick.
            preloadData2(visibleBottomIndex);
            return;
        }

        /**
         * Builds the map on the pass that reaches state 3; if every item has template 101015 the
         * map stays null and the state stays 3, so ticks keep retrying.
         */
        private void initItems() {
            if(state<3){
                measureParent();
            }
            // The item map is built once, and again after resetItems() following a re-render.
            if (state<3 || state>=4 || fragment ==null || fragment.feedItems ==null || fragment.feedItems.isEmpty()) return;
            int feedCount=fragment.feedItems.size();
            if(visibleItems==null) {
                SparseArray<RvBaseFeedItem<NewsItemModel>> tempItem = null;
                int length=0;
                for (int i = 0; i < feedCount; i++) {
                    RvBaseFeedItem<NewsItemModel> item= fragment.feedItems.get(i);
                    if(item.getTplId()!=101015) {
                        if(tempItem==null){
                            tempItem= new SparseArray<>();
                        }
                        tempItem.put(length ++,item);
                    }
                }
                visibleItems = tempItem;
                reportedFlags = new SparseIntArray(length);
                for (int i = 0; i < length; i++) {
                    // contains compares by equals, restoring flag 2 for models reported before the
                    // last resetItems.
                    if(reportedModels.contains(visibleItems.valueAt(i).getData())) {
                        reportedFlags.put(i, 2);
                    }
                }
            }
            if(visibleItems !=null){
                state=4;
            }
            // Refreshes the preloader with the full list each time setup gets this far.
            if(fragment.dataLoaded) {
                PreloadManager.VideoPreloader.getInstance().prepareData(fragment.newsList);
            }
        }

        /**
         * Waits until the scroll parent has a positive measured height.
         */
        private void measureParent() {
            if(state<2){
                findParentView();
            }
            if(state<2 || state>=3){
                return;
            }
            if(scrollParent.getMeasuredHeight()>0){
                state=3;
            }
        }

        /**
         * parentView is the container's direct parent and scrollParent its grandparent; while the
         * container is detached or the grandparent is not a ViewGroup, the state stays 1 and ticks
         * retry.
         */
        private void findParentView() {
            if (state<1 || state>=2 || fragment ==null || fragment.container ==null || fragment.container.getParent() == null) return;
            View container= (View) fragment.container.getParent();
            ViewParent container_p = container.getParent();
            if (!(container_p instanceof ViewGroup)) {
                return;
            }
            scrollParent = (ViewGroup) container_p;
            parentView = container;
            state=2;
        }

        /**
         * Shifts past the reserved codes 1 to 3: index 0 gives 64, index 2 gives 192.
         */
        private int toMessageWhat(int index) {
            return (index + 1) << 6;
        }

        /**
         * Inverse of toMessageWhat: 192 gives 2; the low six bits are dropped, and codes below 64
         * give -1.
         */
        private int toPosition(int what) {
            return (what >>> 6) - 1;
        }

        /**
         * endPosition is an index into visibleItems, and the preloader is asked for one position
         * before it, so bottom index 3 asks for 2; when no item is visible the index can be
         * negative.
         */
        private void preloadData2(int endPosition) {
            if (debug) {
                Log.d("DetailRecommendFragment", "preloadData() bottomPosition== " + endPosition);
            }
            //预取新闻
            if (fragment!=null && fragment.dataLoaded) {
                PreloadManager.VideoPreloader.getInstance().preloadForPositions(
                        new int[]{endPosition - 1}
                );
            }
        }

        /**
         * Clears every pending message and blocks further work; the fragment drops its reference
         * right after.
         */
        void release() {
            this.removeCallbacksAndMessages(null);
            this.fragment =null;
            this.state=-1;
        }
    }
}
