package com.viewpagerindicator;

/**
 * A pager adapter that gives IconPageIndicator an icon for each page, and one for the page on show.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getIconResSelId(int index);

    int getCount();
}
