// Stand-in for the iclicash CPC ad SDK: the incite (reward video) ad screen.
// It plays nothing: it shows a text panel, reports show at once, video complete and reward after
// VIDEO_MS, and close when the user leaves; clicks on the panel report a click. Needs a manifest entry.
package com.iclicash.advlib.ui.front;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.AdRequestParam;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class InciteADActivity extends Activity {

    /** How long the stand-in "video" runs before it completes and rewards. */
    public static final long VIDEO_MS = 15000L;

    private static final String EXTRA_LISTENER = "standin_listener_id";
    private static final String EXTRA_AD = "standin_ad_bundle";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final Map<Integer, Object> LISTENERS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object listener;
    private Bundle adBundle;
    private boolean completed;
    private boolean closed;

    public static void showInciteVideo(Context context, Object slot, Bundle extra, InciteVideoListener listener) {
        Bundle ad = extra == null ? new Bundle() : new Bundle(extra);
        if (slot instanceof String) {
            ad.putString("adslotid", (String) slot);
        }
        start(context, ad, listener);
    }

    /** Used by the native ad object's showRewardVideo. */
    public static void showRewardVideo(Context context, Bundle ad, AdRequestParam.ADRewardVideoListener listener) {
        start(context, ad == null ? new Bundle() : new Bundle(ad), listener);
    }

    private static void start(Context context, Bundle ad, Object listener) {
        Intent intent = new Intent(context, InciteADActivity.class);
        if (listener != null) {
            int id = NEXT_ID.getAndIncrement();
            synchronized (LISTENERS) {
                LISTENERS.put(id, listener);
            }
            intent.putExtra(EXTRA_LISTENER, id);
        }
        intent.putExtra(EXTRA_AD, ad);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int id = intent.getIntExtra(EXTRA_LISTENER, 0);
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(id);
        }
        adBundle = intent.getBundleExtra(EXTRA_AD);
        if (adBundle == null) {
            adBundle = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        TextView panel = new TextView(this);
        panel.setText(adBundle.getString("title", "Stand-in reward video"));
        panel.setTextColor(Color.WHITE);
        panel.setGravity(Gravity.CENTER);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report("click");
            }
        });
        TextView close = new TextView(this);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        root.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        handler.post(new Runnable() {
            @Override
            public void run() {
                report("show");
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completed = true;
                report("complete");
                report("reward");
            }
        }, VIDEO_MS);
    }

    @Override
    public void finish() {
        super.finish();
        if (!closed) {
            closed = true;
            handler.removeCallbacksAndMessages(null);
            if (!completed) {
                report("skip");
            }
            report("close");
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void report(String what) {
        Bundle b = new Bundle(adBundle);
        if (listener instanceof InciteVideoListener) {
            InciteVideoListener l = (InciteVideoListener) listener;
            switch (what) {
                case "show": l.onADShow(b); break;
                case "click": l.onADClick(b); break;
                case "complete": l.onVideoComplete(b); break;
                case "reward": l.onReward(b); break;
                case "close": l.onADClose(b); break;
                default: break;
            }
        } else if (listener instanceof AdRequestParam.ADRewardVideoListener) {
            AdRequestParam.ADRewardVideoListener l = (AdRequestParam.ADRewardVideoListener) listener;
            switch (what) {
                case "show": l.onAdShow(b); break;
                case "click": l.onAdClick(b); break;
                case "complete": l.onVideoComplete(b); break;
                case "reward": l.onReward(b); break;
                case "skip": l.onSkippedVideo(b); break;
                case "close": l.onAdClose(b); break;
                default: break;
            }
        }
    }
}
