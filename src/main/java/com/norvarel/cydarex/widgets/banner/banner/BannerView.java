package com.norvarel.cydarex.widgets.banner.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.cydarex.ui.imageloader.view.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner: one page per data item, loaded by the OnLoadImgListener, with dots and an
 * automatic loop (startLoop / stopLoop). Call build() after setDatas and the listeners.
 */
public class BannerView extends FrameLayout {

    public interface OnItemClickListener {
        <T> void onItemClick(T item, int position);
    }

    public interface OnLoadImgListener {
        <T> void onLoadImg(T item, NetworkImageView image);
    }

    public interface OnPageSelectListener {
        <T> void onPageSelect(T item, int position);
    }

    private static final long LOOP_INTERVAL = 4000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> datas = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadImgListener loadImgListener;
    private OnPageSelectListener pageSelectListener;
    private boolean looping;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (looping && datas.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, LOOP_INTERVAL);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(9);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (datas.isEmpty()) {
                    return;
                }
                int index = position % datas.size();
                updateDots(index);
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelect(datas.get(index), index);
                }
            }
        });
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The loop pauses while the finger is down.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    handler.removeCallbacks(loopTask);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    if (looping) {
                        handler.removeCallbacks(loopTask);
                        handler.postDelayed(loopTask, LOOP_INTERVAL);
                    }
                }
                return false;
            }
        });
    }

    public void setDatas(List<?> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadImgListener(OnLoadImgListener listener) {
        loadImgListener = listener;
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        pageSelectListener = listener;
    }

    /** Makes the pages and dots for the current data. */
    public void build() {
        viewPager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        if (datas.size() > 1) {
            for (int i = 0; i < datas.size(); i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.leftMargin = dp(3);
                lp.rightMargin = dp(3);
                indicator.addView(dot, lp);
            }
            // Start far from 0 so that swiping back works from the first page.
            viewPager.setCurrentItem(datas.size() * 1000, false);
        }
        updateDots(0);
    }

    public void startLoop() {
        looping = true;
        handler.removeCallbacks(loopTask);
        if (datas.size() > 1) {
            handler.postDelayed(loopTask, LOOP_INTERVAL);
        }
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(loopTask);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Endless paging when there is more than one item.
            return datas.size() > 1 ? Integer.MAX_VALUE / 2 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % datas.size();
            final Object item = datas.get(index);
            NetworkImageView image = new NetworkImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (loadImgListener != null) {
                loadImgListener.onLoadImg(item, image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, index);
                    }
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
