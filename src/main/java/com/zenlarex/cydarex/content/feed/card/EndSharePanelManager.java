/*
 * Shows an end-of-video share panel over a feed item's player container. There is one manager per
 * activity, kept in a static WeakHashMap. attach finds or lazily creates the activity's manager.
 * That manager reuses one weakly held panel: it detaches the panel from any earlier parent, adds
 * it to the host's container, shows it with a replay listener and reports an exposure event. It
 * also registers a lifecycle observer on the host, which removes the panel when the item is shown
 * again. onHostDestroy and detachAll remove the panel directly. A manager tracks only the most
 * recently attached host.
 */
package com.zenlarex.cydarex.content.feed.card;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zenlarex.cydarex.content.feed.player.PlayerHost;
import com.zenlarex.cydarex.content.feed.player.PlayerManager;
import com.zenlarex.cydarex.content.feed.lifecycle.ItemHolder;
import com.zenlarex.cydarex.content.feed.lifecycle.VisibilityCallback;
import com.zenlarex.cydarex.content.feed.videos.old.VideoEndSharePanel;
import com.zenlarex.cydarex.content.model.NewsItemModel;
import com.zenlarex.cydarex.report.ReportHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class EndSharePanelManager {
  /**
   * Keys are activities held weakly. Values reach their host and panel only through weak
   * references, so a value never keeps its key alive and the entry can clear.
   */
  private static Map<Object, EndSharePanelManager> managersByActivity = new WeakHashMap<>();

  private EndSharePanelListener panelListener;
  /**
   * Held weakly, as the panel's context is the activity that keys this manager.
   */
  private Reference<VideoEndSharePanel> sharePanelRef;
  /**
   * Replaced on every attachPanel call that passes the null and PlayerHost checks, even when the
   * attach then returns early.
   */
  private Reference<ItemHolder> hostRef;

  private EndSharePanelManager() {
    panelListener = new EndSharePanelListener();
  }

  private ItemHolder getHost() {
    return hostRef == null ? null : hostRef.get();
  }

  private VideoEndSharePanel getPanel() {
    return sharePanelRef == null ? null : sharePanelRef.get();
  }

  /**
   * Does nothing for a host without an activity, so no null key is ever stored.
   */
  public static void attach(ItemHolder host) {
    Activity activity = host.getActivity();
    if (null == activity) {
      return;
    }

    EndSharePanelManager manager = managersByActivity.get(activity);
    if (manager == null) {
      manager = new EndSharePanelManager();
      managersByActivity.put(activity, manager);
    }
    manager.attachPanel(host);
  }

  private void attachPanel(ItemHolder host) {
    if (host == null) {
      return;
    }
    if (!(host instanceof PlayerHost)) {
      return;
    }

    // Recorded before the container check, so a host that has no container still becomes the
    // tracked host.
    hostRef = new WeakReference<>(host);
    PlayerHost playerHost = (PlayerHost) host;
    if (playerHost.getContainer() == null) {
      return;
    }
    // One panel per manager is shared across hosts. A new one is built only when none exists yet
    // or the previous one has been collected.
    VideoEndSharePanel sharePanel = getOrCreatePanel(host.getViewContext());
    ViewGroup.LayoutParams layoutParams = sharePanel.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    } else {
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    // Detaches the panel from its previous parent first, because addView throws for a child that
    // already has a parent. When the model below is null, the panel is left removed and is not
    // re-added.
    removePanel(sharePanel);

    NewsItemModel model = host.getItemData();
    if (model == null) {
      return;
    }
    final int reportCmd = FeedNavigator.getReportCmd(host);
    final String channelIdStr = "" + model.channelId;
    // Index -1 appends the panel as the last child, so it draws above the container's other
    // children.
    playerHost.getContainer().addView(sharePanel, -1, layoutParams);
    sharePanel.show(model.getId(), model.getShareLevel(), new VideoEndSharePanel.ReplayListener() {
      @Override
      public void onReplay() {
        // On replay the player is paused, the panel is removed and the host observer is dropped,
        // and then event 612 is reported with the captured command and channel.
        PlayerManager.getInstance().pause();
        reset();
        detachPanel();
        ReportHelper.reportExtendedStatus(reportCmd, 612, channelIdStr, model.id, "{\"type\":\"replay_click\"}");
      }
    });
    ReportHelper.reportEventWithThreeValues(reportCmd, 601, channelIdStr, model.getId(), null);

    // Removing the listener before adding it keeps repeated attaches to the same host from
    // registering it twice.
    host.removeLifecycleObserver(panelListener);
    host.addLifecycleObserver(panelListener);
  }

  /**
   * Removes the panel and unregisters the listener from the current host. Either step does nothing
   * if its target has already been collected.
   */
  private void detachPanel() {
    removePanel(getPanel());
    ItemHolder host = getHost();
    if (host != null) {
      host.removeLifecycleObserver(panelListener);
    }
  }

  private void removePanel(VideoEndSharePanel sharePanel) {
    if (sharePanel == null) {
      return;
    }
    ViewParent parent = sharePanel.getParent();
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(sharePanel);
    }
  }

  private VideoEndSharePanel getOrCreatePanel(Context context) {
    VideoEndSharePanel sharePanel = getPanel();
    if (sharePanel == null) {
      sharePanel = new VideoEndSharePanel(context);
      sharePanelRef = new WeakReference<>(sharePanel);
    }
    return sharePanel;
  }

  public static void onHostDestroy(ItemHolder host) {
    // A host with no activity finds no manager here, since attach never stores such a key.
    EndSharePanelManager manager = managersByActivity.get(host.getActivity());
    if (manager != null) {
      manager.detachPanel();
    }
  }

  /**
   * Detaches the panel of every manager still held in the map, across all activities.
   */
  public static void detachAll() {
    Collection<EndSharePanelManager> managers = managersByActivity.values();
    for (EndSharePanelManager manager : managers) {
      manager.detachPanel();
    }
  }

  @Deprecated
  private static void reset() {

  }

  /**
   * Observer registered on the host. Showing the item again removes the panel, and onFallback only
   * unregisters the observer and leaves the panel where it is.
   */
  private class EndSharePanelListener implements VisibilityCallback {
    @Override
    public void onShow() {
      removePanel(getPanel());
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onUserHintChanged(boolean isVisibleToUser) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean preload) {

    }

    @Override
    public void onFallback() {
      ItemHolder host = getHost();
      if (host != null) {
        host.removeLifecycleObserver(this);
      }
    }
  }
}
