package com.zenlarex.cydarex.content.feed.videos;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlarex.qkbase.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void videoTabShowsFeed() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(40);
        ViewGroup bar = activity.findViewById(com.zenlarex.kuailaikan.news.R.id.amain_view_bottom);
        bar.getChildAt(1).performClick();
        android.support.v4.view.ViewPager pager = activity.findViewById(com.zenlarex.kuailaikan.news.R.id.fvideos_viewPager);
        for (int i = 0; i < 150; i++) { idle(1); }
        System.out.println("CURRENT " + pager.getCurrentItem() + " children " + pager.getChildCount());
        for (int c = 0; c < pager.getChildCount(); c++) { View page = pager.getChildAt(c); android.support.v7.widget.RecyclerView rv = find(page); System.out.println("PAGE " + c + " items " + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " kids " + rv.getChildCount() + " left " + page.getLeft()); }
        System.out.println("WAITED " + StandInServer.requestLog());
        android.support.v7.widget.RecyclerView rv0 = find(pager.getChildAt(0));
        com.zenlarex.cydarex.content.feed.card.VideoFeedItem h = (com.zenlarex.cydarex.content.feed.card.VideoFeedItem) rv0.getChildViewHolder(rv0.getChildAt(1));
        System.out.println("HOLDER act=" + h.getActivity() + " uri=" + h.getVideoView().getVideoUri() + " vi=" + h.getItemData().videoInfo + " ld=" + h.getItemData().videoInfo.ld + " hd=" + h.getItemData().videoInfo.hd);
        View play = rv0.getChildAt(1).findViewById(com.zenlarex.kuailaikan.news.R.id.fl_play_tpl_iv);
        play.performClick();
        idle(20);
        System.out.println("AFTER " + StandInServer.requestLog());
        android.support.v7.widget.RecyclerView rvA = find(pager.getChildAt(0));
        System.out.println("SAME " + (rvA == rv0) + " count=" + (rvA.getAdapter() == null ? -1 : rvA.getAdapter().getItemCount()) + " kids=" + rvA.getChildCount() + " h=" + rvA.getHeight() + " w=" + rvA.getWidth() + " vis=" + rvA.isShown() + " pagerKids=" + pager.getChildCount() + " cur=" + pager.getCurrentItem());
        print(activity.getWindow().getDecorView(), "");
        Object vv = h.getVideoView();
        Object mp = org.robolectric.util.ReflectionHelpers.getField(vv, "mediaPlayer");
        System.out.println("VV playing=" + h.getVideoView().isPlaying() + " prepared=" + org.robolectric.util.ReflectionHelpers.getField(vv, "prepared") + " mp=" + mp);
        if (mp != null) { Object rvw = org.robolectric.util.ReflectionHelpers.getField(mp, "renderView"); System.out.println("RV " + rvw + (rvw == null ? "" : " path=" + org.robolectric.util.ReflectionHelpers.getField(rvw, "path") + " playing=" + org.robolectric.util.ReflectionHelpers.getField(rvw, "playing") + " prep=" + org.robolectric.util.ReflectionHelpers.getField(rvw, "prepared"))); }
        System.out.println("PLAYING " + com.zenlarex.cydarex.content.feed.player.PlayerManager.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(70));
        idle(20);
        System.out.println("PLAYING2 " + com.zenlarex.cydarex.content.feed.player.PlayerManager.getInstance().isPlaying());
        print(activity.getWindow().getDecorView(), "");
        System.out.println(StandInServer.requestLog());
    }

    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    static android.support.v7.widget.RecyclerView find(View v) {
        if (v instanceof android.support.v7.widget.RecyclerView) return (android.support.v7.widget.RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { android.support.v7.widget.RecyclerView r = find(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }

    static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = "";
        try { id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : ""; } catch (RuntimeException e) { }
        System.out.println(indent + view.getClass().getSimpleName() + " #" + id + " v" + view.getVisibility() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
