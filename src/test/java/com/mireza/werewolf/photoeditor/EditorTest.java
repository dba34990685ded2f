/*
 * Drives ImageEditor by raw touch events and by the fragment's buttons. start leaves three layers:
 * a 400x300 photo at the bottom, then stickers 0 and 1 added from the catalog, with the last one
 * selected. touch builds a MotionEvent with one pointer per x,y pair, and at checks a layer's
 * position, scale and rotation in degrees. layers reads the editor's private images list, whose
 * order the thumbnails must match.
 */
package com.mireza.werewolf.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Editing, erasing and finishing: a photo as the bottom layer and two catalog stickers on it, then the editor's
 * gestures, layer buttons, erase and finish, through ImageEditorFragment as MainActivity holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Raw MotionEvent action codes: 0 down, 1 up, 2 move; 5 + 256 is a pointer down with pointer
     * index 1 in the index bits, and 6 is a pointer up of index 0.
     */
    private static final int DOWN = 0, UP = 1, MOVE = 2, P_DOWN = 5 + 256, P_UP0 = 6;
    private MainActivity a;
    private ImageEditorFragment f;
    private ImageEditor ed;
    private ViewGroup thumbs;

    @Before
    public void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        f = (ImageEditorFragment) a.getSupportFragmentManager().findFragmentById(R.id.editor);
        ed = (ImageEditor) ((ViewGroup) f.getView()).getChildAt(0);
        thumbs = f.getView().findViewById(R.id.thumbs);
        f.addImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), false);
        ViewGroup grid = a.findViewById(R.id.tlist);
        // tlist, its pager and the pager's first page lead down to the sticker grid.
        for (int i = 0; i < 3; i++) grid = (ViewGroup) grid.getChildAt(0);
        for (int i = 0; i < 2; i++) {
            click(R.id.btn_add);
            grid.getChildAt(i).performClick();
        }
    }

    @Test
    public void dragPinchAndTurnChangeTheSelectedSticker() {
        ImageEditor.EImage s = ed.getDraggableObjectAtPoint(null);
        assertSame(layers().get(2), s);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editor_layout).getVisibility());
        at(s, 160, 210, 0.53f, 0);
        touch(DOWN, 100, 100);
        // One finger moved by +30,+50 moves the sticker by the same amount, from 160,210 to
        // 190,260.
        touch(MOVE, 130, 150);
        touch(UP, 130, 150);
        at(s, 190, 260, 0.53f, 0);
        touch(DOWN, 100, 100);
        // The second finger anchors the gesture at midpoint 150,100 with spread 100. Spreading the
        // fingers to x 100 and 300 puts the midpoint at 200,100 and doubles the spread, which
        // gives position 240,260 and scale 0.53 x 2 = 1.06.
        touch(P_DOWN, 100, 100, 200, 100);
        touch(MOVE, 100, 100, 300, 100);
        at(s, 240, 260, 1.06f, 0);
        // Moving the second finger to 100,300 shifts the midpoint from 150,100 to 100,200, which
        // gives 140,360; the spread stays 200, but the line between the fingers turns from 0 to 90
        // degrees.
        touch(MOVE, 100, 100, 100, 300);
        at(s, 140, 360, 1.06f, 90);
        touch(UP, 100, 100, 100, 300);
    }

    @Test
    public void fingersAddedOrLiftedMidGestureDoNotJumpAndTheBackgroundIgnoresGestures() {
        ImageEditor.EImage s = ed.getDraggableObjectAtPoint(null);
        // Each finger change re-anchors the gesture. After index 0 lifts, the remaining finger at
        // 100,0 becomes the anchor, so the move to 110,20 adds only 10,20 and the scale is kept.
        touch(DOWN, 0, 0);
        touch(P_DOWN, 0, 0, 100, 0);
        touch(P_UP0, 0, 0, 100, 0);
        touch(MOVE, 110, 20);
        at(s, 170, 230, 0.53f, 0);
        // A finger added far away re-anchors the gesture on the new midpoint; both fingers then
        // move 10 right, so the sticker moves 10 and its scale stays the same because the spread
        // is unchanged.
        touch(P_DOWN, 110, 20, 300, 300);
        touch(MOVE, 120, 20, 310, 300);
        touch(UP, 120, 20, 310, 300);
        at(s, 180, 230, 0.53f, 0);
        // Selecting the photo by its thumbnail and dragging it changes neither the photo nor the
        // sticker.
        thumbs.getChildAt(0).performClick();
        ImageEditor.EImage b = ed.getDraggableObjectAtPoint(null);
        assertSame(layers().get(0), b);
        touch(DOWN, 100, 100);
        touch(MOVE, 150, 50);
        touch(UP, 150, 50);
        at(b, 160, 210, 1.4f, 0);
        at(s, 180, 230, 0.53f, 0);
    }

    @Test
    public void thumbnailsSelectAndLayerButtonsReorderEditorAndThumbnailsAlikeAndRemoveDropsBoth() {
        // Copied because layers returns the editor's live list; t holds the thumbnails in the same
        // starting order.
        List<?> l = new ArrayList<>(layers());
        List<View> t = Arrays.asList(thumbs.getChildAt(0), thumbs.getChildAt(1), thumbs.getChildAt(2));
        t.get(1).performClick();
        assertSame(l.get(1), ed.getDraggableObjectAtPoint(null));
        // Up moves the selected layer one place toward the end and does nothing once it is last;
        // down does the same toward the start.
        click(R.id.btn_layer_up);
        order(l, t, 0, 2, 1);
        click(R.id.btn_layer_up);
        order(l, t, 0, 2, 1);
        click(R.id.btn_layer_down);
        click(R.id.btn_layer_down);
        order(l, t, 1, 0, 2);
        click(R.id.btn_layer_down);
        order(l, t, 1, 0, 2);
        assertSame(l.get(1), ed.getDraggableObjectAtPoint(null));
        // Removing drops the layer and its thumbnail, and the layer now at index 0 becomes
        // selected.
        click(R.id.btn_remove);
        assertEquals(Arrays.asList(l.get(0), l.get(2)), layers());
        assertEquals(2, thumbs.getChildCount());
        assertSame(t.get(0), thumbs.getChildAt(0));
        assertSame(t.get(2), thumbs.getChildAt(1));
        assertSame(l.get(0), ed.getDraggableObjectAtPoint(null));
        // A new 20x10 bitmap ends at index 1 after one step up, and its thumbnail shows the same
        // Bitmap object.
        Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        f.addImageBitmap(b, false);
        click(R.id.btn_layer_up);
        assertSame(b, ((ImageEditor.EImage) layers().get(1)).image);
        assertSame(b, ((BitmapDrawable) ((ImageView) thumbs.getChildAt(1)).getDrawable()).getBitmap());
    }

    @Test
    public void eraseStoresStrokesUndoDropsTheLastAndFlipMirrorsImageAndStrokes() {
        ImageEditor.EImage s = ed.getDraggableObjectAtPoint(null);
        click(R.id.btn_erase);
        assertEquals(ImageEditor.Mode.ERASE, ed.getMode());
        // Erase mode stores one path per stroke, so a drag followed by a single tap gives two
        // paths.
        touch(DOWN, 186.5f, 236.5f);
        touch(MOVE, 186.5f, 263);
        touch(UP, 186.5f, 263);
        touch(DOWN, 140, 210);
        touch(UP, 140, 210);
        assertEquals(2, s.path.size());
        RectF r = new RectF();
        s.path.get(1).computeBounds(r, true);
        // The tap's path must start 20 divided by the sticker's scale to the left of x 100.
        assertEquals(100 - 20 / s.scale.x, r.left, 0.1);
        Path first = s.path.get(0);
        click(R.id.btn_erase_undo);
        assertEquals(Arrays.asList(first), s.path);
        click(R.id.btn_erase);
        assertEquals(ImageEditor.Mode.EDIT, ed.getMode());
        Bitmap old = s.image;
        // Flip replaces the bitmap with a new one of the same size and mirrors the kept stroke,
        // which now lies at x 50 from y 150 to 200.
        click(R.id.btn_flip);
        assertNotSame(old, s.image);
        assertEquals(old.getWidth(), s.image.getWidth());
        assertEquals(old.getHeight(), s.image.getHeight());
        first.computeBounds(r, true);
        assertEquals(50, r.left, 0.1);
        assertEquals(50, r.right, 0.1);
        assertEquals(150, r.top, 0.1);
        assertEquals(200, r.bottom, 0.1);
    }

    @Test
    public void okFinishesBackReturnsToEditingThenAsksToQuit() throws Exception {
        // Finishing shows the save menu, enters FINAL and stores, in MainActivity's private bitmap
        // field, a picture the size of the editor view.
        click(R.id.btn_ok);
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveMenu).getVisibility());
        assertEquals(ImageEditor.Mode.FINAL, ed.getMode());
        Field bf = MainActivity.class.getDeclaredField("bitmap");
        bf.setAccessible(true);
        Bitmap result = (Bitmap) bf.get(a);
        assertEquals(ed.getWidth(), result.getWidth());
        assertEquals(ed.getHeight(), result.getHeight());
        // Back steps one state at a time: from FINAL to EDIT, and from ERASE to EDIT with no
        // dialog. Only from EDIT does it ask to quit, and a yes returns to an empty menu.
        click(R.id.btn_back);
        assertEquals(ImageEditor.Mode.EDIT, ed.getMode());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.saveMenu).getVisibility());
        click(R.id.btn_erase);
        click(R.id.btn_back);
        assertEquals(ImageEditor.Mode.EDIT, ed.getMode());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(R.id.btn_back);
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.really_quit), d.getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu).getVisibility());
        assertEquals(0, thumbs.getChildCount());
    }

    private void click(int id) {
        f.getView().findViewById(id).performClick();
    }

    /**
     * Pointer ids run from 0 to n-1; obtain's remaining arguments set meta and button state to 0,
     * both precisions to 1, and device, edge flags, source and flags to 0.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        ed.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static void at(ImageEditor.EImage e, float x, float y, float scale, float rotation) {
        assertEquals(x, e.position.x, 0.01);
        assertEquals(y, e.position.y, 0.01);
        assertEquals(scale, e.scale.x, 0.001);
        assertEquals(rotation, e.rotation, 0.01);
    }

    private void order(List<?> l, List<View> t, int... idx) {
        for (int i = 0; i < idx.length; i++) {
            assertSame(l.get(idx[i]), layers().get(i));
            assertSame(t.get(idx[i]), thumbs.getChildAt(i));
        }
    }

    private List<?> layers() {
        try {
            Field fl = ImageEditor.class.getDeclaredField("images");
            fl.setAccessible(true);
            return (List<?>) fl.get(ed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
