/*
 * Checks the sticker catalog of MainActivity: the single-page grid inside tlist with its lock
 * overlays, the category indicator, a tapped sticker opening the editor, IconPageIndicator against
 * a two-page MainPagerAdapter, the darkening of a pressed thumbnail and an empty TestFragment.
 * JUnit makes a new instance for each test, so each test gets its own activity from the field.
 */
package com.mireza.werewolf.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.TestFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sticker catalog and its page indicator, pressed thumbnails and TestFragment. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();

    /**
     * Reaches the grid as the first child of the pager's first page, after asserting that the
     * pager has one page.
     */
    private ViewGroup grid() {
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.tlist)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        return (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
    }

    /**
     * Reads which resource the ImageView's drawable came from, through its Robolectric shadow.
     */
    private static int resId(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void catalogAddsTappedOverlayOnTop() {
        ViewGroup grid = grid();
        // 32 stickers plus 23 lock views: stickers 9 to 31 are locked and 0 to 8 are free, so
        // sticker 8 has no lock.
        assertEquals(32 + 23, grid.getChildCount());
        assertNull(grid.findViewWithTag("unlocked_0_8"));
        for (int i = 9; i < 32; i++) assertEquals(R.drawable.lock, resId(grid.findViewWithTag("unlocked_0_" + i)));
        assertEquals(R.drawable.mouth_but_04, resId(grid.getChildAt(3)));
        IconPageIndicator ind = (IconPageIndicator) ((ViewGroup) a.findViewById(R.id.thumbs_cat)).getChildAt(0);
        assertEquals(1, ind.getChildCount());
        assertEquals(R.drawable.back_but_01, resId(ind.getChildAt(0)));
        assertEquals(50, ind.getLayoutParams().height);

        // Tapping the mouth_but_04 button opens the editor with the mouth_04 picture as the new
        // active layer and hides both the catalog and the menu.
        grid.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.editor_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.catlist));
        assertEquals(View.INVISIBLE, visibility(R.id.menu));
        ImageEditorFragment f = (ImageEditorFragment) a.getSupportFragmentManager().findFragmentById(R.id.editor);
        ImageEditor editor = (ImageEditor) ((ViewGroup) f.getView()).getChildAt(0);
        assertEquals(R.drawable.mouth_04, shadowOf(editor.getDraggableObjectAtPoint(null).image).getCreatedFromResId());
        assertTrue(editor.getDraggableObjectAtPoint(null).active);

        // btn_add reopens the catalog; back2cat closes it without adding, so one thumbnail
        // remains.
        f.getView().findViewById(R.id.btn_add).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.catlist));
        a.findViewById(R.id.back2cat).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.catlist));
        assertEquals(View.VISIBLE, visibility(R.id.editor_layout));
        assertEquals(1, ((ViewGroup) f.getView().findViewById(R.id.thumbs)).getChildCount());
    }

    @Test
    public void indicatorFollowsAndTurnsThePager() {
        ViewPager pager = new ViewPager(a);
        MainPagerAdapter ad = new MainPagerAdapter(a, Arrays.asList(new View(a), new View(a)));
        ad.addIcon(R.drawable.mouth_but_01);
        ad.addIcon(R.drawable.mouth_but_02);
        ad.addSelIcon(R.drawable.eye_but_01);
        ad.addSelIcon(R.drawable.eye_but_02);
        pager.setAdapter(ad);
        IconPageIndicator ind = new IconPageIndicator(a);
        ind.setViewPager(pager);
        assertEquals(2, ind.getChildCount());
        // Page 0 is on show, so icon 0 shows its selected picture and icon 1 its plain one;
        // turning the pager swaps them.
        assertEquals(R.drawable.eye_but_01, resId(ind.getChildAt(0)));
        assertEquals(R.drawable.mouth_but_02, resId(ind.getChildAt(1)));
        pager.setCurrentItem(1);
        assertEquals(R.drawable.mouth_but_01, resId(ind.getChildAt(0)));
        assertEquals(R.drawable.eye_but_02, resId(ind.getChildAt(1)));
        // A tap on icon 0 turns the pager back and repaints the icons.
        ind.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.eye_but_01, resId(ind.getChildAt(0)));
    }

    @Test
    public void pressedThumbnailDarkensAndTestFragmentIsEmpty() {
        ImageView thumb = (ImageView) grid().getChildAt(0);
        // The arguments are downTime, eventTime, action, x, y and metaState; pressing sets a color
        // filter on the drawable and releasing clears it.
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNotNull(thumb.getDrawable().getColorFilter());
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(thumb.getDrawable().getColorFilter());

        TestFragment t = TestFragment.newInstance();
        // commitNow creates the fragment's view at once, so it can be read on the next line.
        a.getSupportFragmentManager().beginTransaction().add(R.id.tlist, t).commitNow();
        assertEquals(0, ((LinearLayout) t.getView()).getChildCount());
    }
}
