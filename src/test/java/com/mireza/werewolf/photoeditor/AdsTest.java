/*
 * Drives MainActivity under Robolectric through locked stickers and ads. A lock view tagged
 * unlocked_0_N sits just after its sticker, and tapping either one opens a dialog. A yes with a
 * video available stores "1" under that tag in the var_ preferences and hides the lock. A no, or a
 * yes after the ad controller is destroyed, leaves the sticker locked. The last test checks that
 * repeat after a finished edit returns to an empty menu with one interstitial logged.
 */
package com.mireza.werewolf.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Unlocking a sticker by rewarded video, and the interstitial cooldown. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Each call builds a new activity; preferences persist between them within a test, which the
     * second start below relies on.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    private static SharedPreferences prefs(MainActivity activity) {
        return activity.getSharedPreferences("var_" + activity.getPackageName(), 0);
    }

    /**
     * Idling the main looper lets work posted by the button run before the asserts.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchingTheVideoUnlocksTheStickerForGood() {
        MainActivity activity = start();
        View lock = activity.findViewById(R.id.tlist).findViewWithTag("unlocked_0_9");
        // The sticker itself is the sibling just before its lock in the same parent.
        View item = ((ViewGroup) lock.getParent()).getChildAt(((ViewGroup) lock.getParent()).indexOfChild(lock) - 1);
        item.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals("1", prefs(activity).getString("unlocked_0_9", null));
        assertEquals(View.INVISIBLE, lock.getVisibility());
        item.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_layout).getVisibility());
        ImageEditor editor = (ImageEditor) ((ViewGroup) activity.findViewById(R.id.editor)).getChildAt(0);
        assertEquals(R.drawable.eye_01, shadowOf(editor.getDraggableObjectAtPoint(null).image).getCreatedFromResId());

        // A new activity reading the same preferences shows no lock for sticker 9 while sticker 10
        // keeps its lock, so the unlock lasts and touches one key only.
        assertNull(start().findViewById(R.id.tlist).findViewWithTag("unlocked_0_9"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tlist).findViewWithTag("unlocked_0_10").getVisibility());
    }

    @Test
    public void noVideoOrNoUnlocksNothing() throws Exception {
        MainActivity activity = start();
        View lock = activity.findViewById(R.id.tlist).findViewWithTag("unlocked_0_20");
        lock.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(ShadowToast.getLatestToast());

        // The private adController is reached by reflection; once it is destroyed, a yes finds no
        // video and shows the notdownload toast.
        java.lang.reflect.Field ads = MainActivity.class.getDeclaredField("adController");
        ads.setAccessible(true);
        ((AdController) ads.get(activity)).onDestroy();
        lock.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());

        assertFalse(prefs(activity).contains("unlocked_0_20"));
        assertEquals(View.VISIBLE, lock.getVisibility());
    }

    @Test
    @Config(instrumentedPackages = "com.mireza.werewolf.photoeditor")
    public void repeatReturnsToAnEmptyMenuWithOneInterstitial() {
        MainActivity activity = start();
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tlist)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        // Under Robolectric this advances the clock 16 seconds, past the interstitial cooldown.
        SystemClock.sleep(Duration.ofSeconds(16).toMillis());

        activity.findViewById(R.id.repeat).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.thumbs)).getChildCount());
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
