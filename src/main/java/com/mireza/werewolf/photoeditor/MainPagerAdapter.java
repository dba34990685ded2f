/*
 * Supplies a fixed list of prebuilt page views to a ViewPager and icon resource ids to the page
 * indicator. Pages are added to and removed from the pager on request but never recreated. An icon
 * lookup past the registered count falls back to the first icon, so at least one icon of each kind
 * must be added before the indicator asks.
 */
package com.mireza.werewolf.photoeditor;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private Activity context;
    private ArrayList<Integer> icons = new ArrayList<>();
   private ArrayList<Integer> selectedIcons = new ArrayList<>();

    List<View> pages = null;

    public MainPagerAdapter(Activity context, List<View> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // Adds the stored view at child index 0 and returns the view itself as the key, which
        // isViewFromObject compares with equals.
        View view = pages.get(position);
        ((ViewPager) collection).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public void addIcon(int id) {
        icons.add(id);
    }

   public void addSelIcon(int id) {
       selectedIcons.add(id);
   }

    @Override
    public int getIconResId(int index) {
        // For example, with one icon added, index 3 returns icons.get(0). With no icons added,
        // get(0) throws IndexOutOfBoundsException.
        if (icons.size()>index) return icons.get(index);
        return icons.get(0);
    }

   @Override
   public int getIconResSelId(int index) {
       // Uses the same fallback as getIconResId, applied to the selected-state icons.
       if (selectedIcons.size()>index) return selectedIcons.get(index);
       return selectedIcons.get(0);
   }
}
