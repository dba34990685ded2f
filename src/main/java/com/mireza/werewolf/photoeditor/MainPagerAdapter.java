package com.mireza.werewolf.photoeditor;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves page views built in advance. instantiateItem adds the same view object again each time,
 * and icon lookups need at least one icon added.
 */
public class MainPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private Activity context;
    private ArrayList<Integer> res = new ArrayList<>();
   private ArrayList<Integer> sres = new ArrayList<>();

    List<View> pages = null;

    public MainPagerAdapter(Activity context, List<View> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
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
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    public void addIcon(int id) {
        res.add(id);
    }

   public void addSelIcon(int id) {
       sres.add(id);
   }

    @Override
    public int getIconResId(int index) {
        // Indexes past the list fall back to the first icon; an empty list throws
        // IndexOutOfBoundsException.
        if (res.size()>index) return res.get(index);
        return res.get(0);
    }

   @Override
   public int getIconResSelId(int index) {
       if (sres.size()>index) return sres.get(index);
       return sres.get(0);
   }
}
