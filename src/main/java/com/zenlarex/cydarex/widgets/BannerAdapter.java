/*
 * Serves a fixed list of views as `ViewPager` pages, mapping every pager position back to a view
 * with `position % realCount`. When there is more than one view it reports `Integer.MAX_VALUE`
 * pages, which gives an effectively endless carousel. Each view object is reused for every
 * position that maps to it, so `instantiateItem` detaches it from any earlier parent before adding
 * it.
 */
package com.zenlarex.cydarex.widgets;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<View> views;
    private int count;
    private int realCount;

    public BannerAdapter(List<View> views) {
        this.views = views;
        this.realCount = views.size();
        this.count = realCount;
    }

    @Override
    public int getCount() {
        // For example, 3 views report `Integer.MAX_VALUE` pages, 1 view reports 1 page, and an
        // empty list reports 0.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只有view的数量多于3个时才移除
        if (views.size() > 3) {
            container.removeView(views.get(position % realCount)); //销毁视图位置
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup parent = (ViewGroup) views.get(position % realCount).getParent(); //先获取父容器
        if (parent != null) {  //判断当前加载的视图的父容器是否已经存在
            parent.removeView(views.get(position % realCount)); //从之前的父容器中移除view
        }
        container.addView(views.get(position % realCount)); //加载视图
        // The view itself is the page key, which `isViewFromObject` matches by identity.
        return views.get(position % realCount);
    }
}
