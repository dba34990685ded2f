package com.mireza.werewolf.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Photos from the camera and the gallery become the editor's bottom layer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSourceTest {

    /**
     * Answers queries for the media.test authority with a cursor holding path as its only row, or
     * with no row when path is null. Both fields are static, so the test can set path and later
     * reach the cursor the provider built.
     */
    public static class Gallery extends ContentProvider {
        static String path;
        static Cursor last;

        /**
         * The one-value row fits only a projection of one column; MatrixCursor.addRow throws
         * otherwise.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            last = c;
            if (path != null) c.addRow(new Object[] {path});
            return c;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    private Intent chooser, shot;
    private ActivityController<ChooserCameraActivity> camera;
    private ChooserCameraActivity cam;

    private ImageEditor.EImage layer() {
        ImageEditorFragment f = (ImageEditorFragment) a.getSupportFragmentManager().findFragmentById(R.id.editor);
        return ((ImageEditor) ((ViewGroup) f.getView()).getChildAt(0)).getDraggableObjectAtPoint(null);
    }

    private void assertState(int editor, int menu) {
        assertEquals(editor, a.findViewById(R.id.editor_layout).getVisibility());
        assertEquals(menu, a.findViewById(R.id.menu).getVisibility());
    }

    private void assertBottomLayer(int w, int h) {
        assertState(View.VISIBLE, View.INVISIBLE);
        assertFalse(layer().active);
        assertEquals(w, layer().image.getWidth());
        assertEquals(h, layer().image.getHeight());
    }

    /**
     * Writes a blank w x h JPEG with ImageIO, then sets its EXIF orientation tag.
     */
    private static File jpeg(int w, int h, int orientation) throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    private void openCamera() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear(); // roots cached from an earlier test's dirs
        // Registers an app answering ACTION_IMAGE_CAPTURE with the default category, so the
        // capture intent resolves.
        ComponentName app = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, filter);
        a.findViewById(R.id.start_btn).performClick();
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChooserCameraActivity.class.getName(), chooser.getComponent().getClassName());
        // setup runs ChooserCameraActivity's start, which must launch the capture intent at once.
        camera = Robolectric.buildActivity(ChooserCameraActivity.class, chooser).setup();
        cam = camera.get();
        shot = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
    }

    @Test
    public void cameraPhotoIsShrunkTurnedAndBecomesBottomLayer() throws Exception {
        openCamera();
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes to a uri of the app's own FileProvider authority, the package name plus
        // .provider.
        assertEquals(a.getPackageName() + ".provider", out.getAuthority());
        try (OutputStream o = cam.getContentResolver().openOutputStream(out)) {
            o.write(Files.readAllBytes(jpeg(1500, 1000, ExifInterface.ORIENTATION_ROTATE_90).toPath()));
        }
        cam = camera.recreate().get(); // turned while the camera app is open
        // After recreation no second capture is started.
        assertNull(shadowOf(cam).getNextStartedActivityForResult());
        shadowOf(cam).receiveResult(shot, Activity.RESULT_OK, null);
        // The camera activity's result, both code and intent, is passed on to MainActivity as the
        // chooser's result.
        shadowOf(a).receiveResult(chooser, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        // 1500x1000 shrunk to a quarter on each side is 375x250, and the 90-degree EXIF turn swaps
        // it to 250x375.
        assertBottomLayer(250, 375);
    }

    @Test
    public void cameraWithoutPhotoOrBitmapStaysOnMenu() throws Exception {
        openCamera();
        // A cancelled capture finishes with RESULT_CANCELED and no intent, and MainActivity then
        // stays on the menu without a toast.
        shadowOf(cam).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cam).getResultCode());
        assertNull(shadowOf(cam).getResultIntent());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertState(View.INVISIBLE, View.VISIBLE);
        assertNull(ShadowToast.getLatestToast());
        // An OK result without any picture leaves the menu shown and shows the gallery_fail toast.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertState(View.INVISIBLE, View.VISIBLE);
        assertEquals(a.getString(R.string.gallery_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickBecomesBottomLayerUnansweredPickChangesNothingEmptyPickDoesNotCrash() throws Exception {
        a.findViewById(R.id.more_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent get = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // A uri with no provider behind it leaves the menu up and the editor without a layer.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/1")));
        assertState(View.INVISIBLE, View.VISIBLE);
        assertNull(layer());

        Gallery.path = jpeg(800, 600, ExifInterface.ORIENTATION_NORMAL).getPath();
        Robolectric.setupContentProvider(Gallery.class, "media.test");
        Intent picked = new Intent().setData(Uri.parse("content://media.test/images/1"));
        // A picture of 800x600 with normal orientation is used at its full size.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        assertBottomLayer(800, 600);

        Gallery.path = null; // an empty cursor: no crash, and the cursor is closed
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue(Gallery.last.isClosed());
    }
}
