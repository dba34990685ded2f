/*
 * Starts MainActivity, prints its visible view tree to standard output and checks the first
 * screen: the menu shown, the editor layout hidden, choose_text in the ARIALN asset font and the
 * editor fragment's thumbs row empty. print walks the decor view depth first.
 */
package com.mireza.werewolf.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host's part under Robolectric. It takes MainActivity through
 * create, start, resume and visible, gives it window focus and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensOnTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        print(activity.getWindow().getDecorView(), "");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editor_layout).getVisibility());
        TextView chooseText = activity.findViewById(R.id.choose_text);
        // Robolectric's shadow typeface records the asset path it was created from as the family
        // name.
        assertEquals("fonts/ARIALN.TTF", shadowOf(chooseText.getTypeface()).getFontDescription().getFamilyName());
        ImageEditorFragment editor = (ImageEditorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editor);
        assertEquals(0, ((LinearLayout) editor.getView().findViewById(R.id.thumbs)).getChildCount());
    }

    /**
     * Prints one line per view: class, resource entry name, quoted text for a TextView, and width
     * x height. The indent grows by two spaces per level, and a view that isn't VISIBLE is skipped
     * together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        // NO_ID views print with no name; any other id needs a resource entry, or
        // getResourceEntryName throws.
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
