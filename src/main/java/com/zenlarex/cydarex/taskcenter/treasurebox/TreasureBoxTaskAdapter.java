/*
 * Binds treasure-box task rows, where each row is either an ad row that shows a feed-ad banner or
 * a normal task row with title, subtitle or progress bar, and a button. An ad row with no ad
 * attached starts a preload through BiddingService. On success the ad is cached by task key,
 * stored on the item and the row is rebound, so convert runs again with the ad present. Ad state
 * callbacks and the reward-video flow both report completion through the listener by task key, and
 * state 8 triggers a fresh preload. The ad cache list is shared by findAdData and cacheAdData.
 */
package com.zenlarex.cydarex.taskcenter.treasurebox;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iclicash.advlib.core.CPCBindHelper;
import com.iclicash.advlib.core.IMultiAdObject;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;
import com.norvarel.cydarex.timerbiz.model.local_.BiddingModel;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingListener;
import com.norvarel.cydarex.taskcenter.sdk.service.BiddingService;
import com.norvarel.cydarex.ui.view.baseView.QkTextView;
import com.zenlarex.kuailaikan.news.R;
import com.zenlarex.open.common.report.EventTracker;
import com.zenlarex.cydarex.content.web.GotoBridge;
import com.zenlarex.cydarex.utils.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxTaskAdapter extends
    BaseQuickAdapter<TaskCenterTreasureBoxModel.TaskListBean, BaseViewHolder> {

  private TaskCenterTreasureBoxModel treasureBoxModel;
  /**
   * Pairs of task key and ad object, created on first use. cacheAdData keeps at most one entry per
   * key, and lookups are a linear scan.
   */
  private List<AdItem> adDataCache;
  /**
   * Key of the reward-video task: isAdTask never treats it as an ad row, and clicking it starts a
   * reward ad instead of opening a URL.
   */
  private String adVideoTaskKey = "adVideo";

  /**
   * Receives adDone with the task key, either from ad state 6 or from a reward-ad reward callback.
   */
  TreasureAdCallback listener;

  public TreasureBoxTaskAdapter(
      List<TaskCenterTreasureBoxModel.TaskListBean> datas) {
    super(R.layout.taskcenter_item_treasure_box_task, datas);
  }

  @Override
  protected void convert(BaseViewHolder helper, TaskCenterTreasureBoxModel.TaskListBean item) {
    // Sent on every bind, including the rebind that notifyItemChanged causes after an ad finishes
    // loading.
    new EventTracker.Builder()
        .setEvent("task_treasure_box_show")
        .putExtra("task_key", item.getKey())
        .send();
    if (isAdTask(item)) {
      //广告
      helper.setGone(R.id.tv_title,false);
      helper.setGone(R.id.tv_sub_title,false);
      helper.setGone(R.id.tv_btn,false);
      helper.setGone(R.id.taskcenter_progressbar,false);

      // A preload starts whenever an ad row is bound without an ad. The cache lookup right after
      // it can only return an ad stored by an earlier successful load for the same key; otherwise
      // the banner stays invisible until a load callback stores an ad and rebinds.
      if (item.getAdData() == null) {
        preloadAd(helper.getAdapterPosition(), item);
        IMultiAdObject adObject = findAdData(item.getKey());
        if (adObject != null) {
          item.setAdData(adObject);
        } else {
          // setVisible(false) leaves the banner invisible but still laid out, while setGone
          // removes the separator from layout.
          helper.setVisible(R.id.ad_banner,false);
          helper.setGone(R.id.view_line2, false);
        }
      }

      if (item.getAdData() != null) {
        item.getAdData().bindView(helper.getView(R.id.ad_banner), null);
        // The lambda captures this holder, so the position is read only when the ad state actually
        // changes.
        CPCBindHelper.bindAdStateListener(item.getAdData(), (state, data) -> {
          onAdStateChanged(helper, item, state, data);
        });

        helper.setVisible(R.id.view_line2,false);
        helper.setVisible(R.id.ad_banner,true);

      }

    } else {
      //非广告
      helper.setGone(R.id.view_line2,false);
      helper.setGone(R.id.ad_banner,false);

      // Rows are recycled from ad rows that hid these views, so a normal row has to make them
      // visible again.
      helper.setVisible(R.id.tv_title,true);
      helper.setVisible(R.id.tv_btn,true);
      helper.setText(R.id.tv_title, item.getTitle());
      helper.setText(R.id.tv_sub_title, item.getSubTitle());
      helper.setText(R.id.tv_btn, item.getButton());

      // When extendInfo parses to a model, the progress bar replaces the subtitle; for example,
      // curNum 3 and maxNum 5 show a bar at 3 of 5. An empty string or a parse that yields null
      // shows the subtitle instead.
      if (!TextUtils.isEmpty(item.getExtendInfo())) {
        ExtendInfoModel extendInfoModel = JSONUtils
            .fromJson(item.getExtendInfo(), ExtendInfoModel.class);
        if (extendInfoModel != null) {
          TaskcenterProgressBar tcb = helper.getView(R.id.taskcenter_progressbar);
          tcb.setProgress(extendInfoModel.getCurNum(), extendInfoModel.getMaxNum());
          helper.setVisible(R.id.tv_sub_title,false);
          helper.setVisible(R.id.taskcenter_progressbar,true);
        } else {
          helper.setVisible(R.id.taskcenter_progressbar,false);
          helper.setVisible(R.id.tv_sub_title,true);
        }
      } else {
        helper.setVisible(R.id.taskcenter_progressbar,false);
        helper.setVisible(R.id.tv_sub_title,true);
      }

      // Finished tasks get a flat grey background with grey text, and unfinished tasks get an
      // orange gradient with white text.
      QkTextView mQkTextView = (QkTextView) helper.getView(R.id.tv_btn);
      if (item.isFinished()) {
        mQkTextView.getHelper().setSolidColor(Color.parseColor("#F4F4F4")).apply();
      } else {
        mQkTextView.getHelper()
            .setGradientColors(new int[]{Color.parseColor("#FF6729"), Color.parseColor("#F84927")}).apply();
      }
      mQkTextView.setTextColor(Color.parseColor(item.isFinished() ? "#D6D6D6" : "#FFFFFF"));

      // The listener is set again on every bind so that a recycled button acts on the item it
      // currently shows.
      mQkTextView.setOnClickListener(v -> {
        onTaskClick(item, v);
      });
    }

  }

  private void onAdStateChanged(BaseViewHolder helper,
                                TaskCenterTreasureBoxModel.TaskListBean item,
                                int state,
                                Bundle data) {
    // getAdapterPosition is read at callback time and can be -1 if the row is no longer attached.
    onAdStateAction(helper.getAdapterPosition(), item, state);
  }

  private void onTaskClick(TaskCenterTreasureBoxModel.TaskListBean item,
                           View view) {
    // Finished tasks ignore clicks and send no click event.
    if(item.isFinished()){
      return;
    }

    new EventTracker.Builder()
        .setEvent("task_treasure_box_click")
        .putExtra("task_key", item.getKey())
        .send();
    if (item.getKey().equals(adVideoTaskKey)) {
      startRewardAd(item);
    } else {
      // Every task other than the reward video hands its goto URL to GotoBridge.
      new GotoBridge(mContext).excuseUrl(item.getGotoX());
    }
  }

  /**
   * Only states 6 and 8 have an effect, and any other state is ignored.
   */
  private void onAdStateAction(int position,
                               TaskCenterTreasureBoxModel.TaskListBean item,
                               int state) {
    if(state == 6){
      //通知广告任务完成
      if(listener != null){
       listener.adDone(item.getKey());
      }
    }else if(state == 8){
      //重新请求广告
      item.setBatch(true);
      // Because of the batch flag set just before, this request carries the cache-ignore flag.
      // preloadAd then clears the flag, so only this one request ignores the cache.
      preloadAd(position, item);
    }
  }

  /**
   * A row is an ad row only when it is not the reward-video task and its ad slot id is non-empty.
   */
  private boolean isAdTask(TaskCenterTreasureBoxModel.TaskListBean item) {
    if(item.getKey().equals(adVideoTaskKey)){
      return false;
    }
    return item != null && !TextUtils.isEmpty(item.getAdSlotId());
  }

  private void preloadAd(int position, TaskCenterTreasureBoxModel.TaskListBean item) {
    // The scenes id defaults to 0 when the item has none; otherwise the string is parsed as an
    // int.
    int adScenesId = 0;
    if (!TextUtils.isEmpty(item.getAdScenesId())) {
      adScenesId = Integer.parseInt(item.getAdScenesId());
    }

    BiddingModel biddingModel = new BiddingModel(item.getAdSlotId(), adScenesId, 0);
    Bundle bundle = new Bundle();
    // The request key joins the task key and the member id; for example, key "sign" and member id
    // "42" give "sign42".
    bundle.putString("treasure_task_key", item.getKey() + UserProfileUtils.getMemberId(mContext));
    // Batch and tree-reset are one-shot flags, each cleared once copied into the bundle. A tree
    // reset also asks to ignore the cache and clears any pending batch flag.
    if (item.isBatch()) {
      bundle.putBoolean("treasure_task_cache_ignore", true);
      item.setBatch(false);
    }
    if (item.isTreeReset()) {
      bundle.putBoolean("treasure_task_tree_reset", true);
      bundle.putBoolean("treasure_task_cache_ignore", true);
      item.setTreeReset(false);
      item.setBatch(false);
    }

    bundle.putBoolean("treasure_task_done",item.isFinished());

    // Default material style for the ad, passed as a JSON string with a style id, text colour,
    // background colour and corner radius.
    String TREASURE_BOX_STYLE_CONFIG = new StringBuilder()
        .append("{")
        .append("\"treasureBoxStyleId\":9000019,")
        .append("\"treasureBoxTextColor\":\"#D6D6D6\",")
        .append("\"treasureBoxBgColor\":\"#f4f4f4\",")
        .append("\"treasureBoxBgRadius\":1000")
        .append("}").toString();
    bundle.putString("treasure_default_material_style_key", TREASURE_BOX_STYLE_CONFIG);

    biddingModel.addBundle(bundle);

    // On success the ad is cached by task key and stored on the item that started the load. If that
    // item is still in the list, its row is then rebound.
    ServiceLocator.get(BiddingService.class).preLoadBiddingAd(biddingModel, true, new BiddingListener() {
      @Override
      public void onLoadDataSuccess(CpcFeedAd adFeedModel) {
        super.onLoadDataSuccess(adFeedModel);
        if (adFeedModel != null
            && adFeedModel.getRewardModel() != null
            && adFeedModel.getRewardModel().adObject != null) {
          cacheAdData(item.getKey(), adFeedModel.getRewardModel().adObject);
          item.setAdData(adFeedModel.getRewardModel().adObject);
          // If the list has been replaced since the load began, indexOf returns -1 and nothing is
          // redrawn, though the ad stays cached by key.
          int index = mData.indexOf(item);
          if (index >= 0) {
            // Adapter positions include header views, so the data index is shifted by the header
            // count; with one header, data index 2 becomes adapter position 3.
            notifyItemChanged(index + getHeaderLayoutCount(), item);
          }
        }
      }
    });


  }

  private void startRewardAd(TaskCenterTreasureBoxModel.TaskListBean item) {
    // Reward ads always use scenes id 0 and set jump-server on the model.
    BiddingModel biddingModel = new BiddingModel(item.getAdSlotId(), 0, 0).setJumpServer(true);

    // Texts for the countdown and the close-confirmation dialog are passed as one JSON string
    // under "descriptions". If building it throws, the trace is printed and the ad still starts,
    // just without this bundle.
    try {
      Bundle bundle = new Bundle();
      JSONObject json = new JSONObject();
      json.put("countdown_award_des","完成任务");
      json.put("close_dialog_title","提示");
      json.put("close_dialog_des","看完视频才算完成任务哦");
      json.put("close_dialog_exit_des","放弃任务");
      json.put("close_dialog_continue_btn_des","继续观看");
      json.put("countdown_wait_des","任务完成");
      json.put("countdown_success_des","任务完成");
      json.put("countdown_repeat_des","任务完成");
      json.put("countdown_fail_des","任务完成");
      json.put("countdown_icon_light_url","http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_light.png");
      json.put("countdown_icon_gray_url","http://cdn.aiclk.com/nsdk/res/imgstatic/incite_video_coin_gray.png");
      bundle.putString("descriptions", json.toString());

      biddingModel.addBundle(bundle);
    } catch (JSONException e) {
      e.printStackTrace();
    }catch (Exception e){
      e.printStackTrace();
    }
    ServiceLocator
        .get(BiddingService.class)
        .startBiddingAd(biddingModel, true, new BiddingListener() {
          @Override
          public void onReward() {
            // Only a granted reward reports completion, so closing the video early never calls
            // adDone.
            super.onReward();
            if (listener != null) {
              listener.adDone(item.getKey());
            }
          }
        });
  }

  /**
   * Returns the ad stored under the given key, or null when there is none.
   */
  private IMultiAdObject findAdData(String key) {
    if (adDataCache == null) {
      adDataCache = new ArrayList<>();
    }
    if (adDataCache.size() > 0) {
      for (AdItem adItem : adDataCache) {
        if (key.equals(adItem.getAdId())) {
          return adItem.getAdObject();
        }
      }
    }
    return null;
  }

  /**
   * Replaces the ad of an existing entry with the same key, otherwise appends one, so a key never
   * appears twice.
   */
  private void cacheAdData(String adId, IMultiAdObject object) {
    if (adDataCache == null) {
      adDataCache = new ArrayList<>();
    }
    if (adDataCache.size() > 0) {
      for (AdItem adItem : adDataCache) {
        if (adId.equals(adItem.getAdId())) {
          adItem.setAdObject(object);
          return;
        }
      }
    }
    adDataCache.add(new AdItem(adId, object));
  }

  /**
   * The setters return this so that they can be chained after the constructor.
   */
  public TreasureBoxTaskAdapter setListener(TreasureAdCallback listener) {
    this.listener = listener;
    return this;
  }

  public TreasureBoxTaskAdapter setTreasureBoxModel(TaskCenterTreasureBoxModel treasureBoxModel) {
    this.treasureBoxModel = treasureBoxModel;
    return this;
  }


}
