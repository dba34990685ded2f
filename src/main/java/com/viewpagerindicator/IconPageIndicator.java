/*
 * Shows one icon per page of a ViewPager and keeps the icons in step with it. setViewPager builds
 * the icons and registers this view as the pager's page-change listener, so each page change
 * reaches onPageSelected, which repaints every icon. A tap on an icon calls setCurrentItem, which
 * comes back through that same listener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of one icon per page of a ViewPager whose adapter is an IconPagerAdapter. The page on
 * show gets its selected icon; a tap on an icon turns the pager to that page.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    public IconPageIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int page = i;
            ImageView icon = new ImageView(getContext());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(icon);
        }
        // The new icons have no image until this call paints them for the page already on show.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        // The cast throws ClassCastException unless the adapter implements IconPagerAdapter.
        IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView icon = (ImageView) getChildAt(i);
            icon.setImageResource(i == position ? adapter.getIconResSelId(i) : adapter.getIconResId(i));
            icon.setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
