/*
 * Drives MainActivity under Robolectric to the save menu that appears after OK and checks what
 * each of its buttons does. The @Before method moves public storage into Robolectric's own
 * storage, clears FileProvider's cached roots, clicks the first entry of the first page in tlist
 * and presses OK, so every test starts from that menu. The helpers grant the storage permission,
 * register fake apps with the shadow package manager so that intents resolve to them, and check
 * the ACTION_SEND intent that the share buttons start. Results are read from the shadows (started
 * activities, broadcasts, dialogs) rather than from the screen.
 */
package com.mireza.werewolf.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/** Save, share, more apps and the keys: the result's save menu after OK (state 5). */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private MainActivity activity;
    private File dir;

    @Before
    public void finishAPicture() throws Exception {
        // Points the public directories at the emulated external storage root, so public Pictures
        // lies inside Robolectric's per-test storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The folder saves are expected in; until the first save writes there, dir.list() gives
        // null.
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "voo_editor");
        // FileProvider keeps its roots in a static cache; each test has new storage folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is not public, so reflection must open it before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup() runs create, start, resume and visible; focus is then given, as a running window
        // would have it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        // Goes tlist, then its first child, then that child's first child, which is the page; this
        // depends on the layout's nesting, so changing that nesting breaks every test here.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tlist)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) page.getChildAt(0)).getChildAt(0).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        // Every test below clicks buttons of this menu, so it must be visible before they start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.saveMenu).getVisibility());
    }

    private void grant() {
        // Until this is called the app lacks write permission, so save only asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Registers a fake activity pkg/.Main whose filter matches the given action and, when not
     * null, MIME type and scheme. CATEGORY_DEFAULT is added because implicit intents only resolve
     * to filters that carry it.
     */
    private void addApp(String pkg, String action, String type, String scheme) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        if (scheme != null) filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * The caption the shares must carry: the title, description and hashtag strings joined by
     * spaces, then the store link built from the app's package name.
     */
    private String caption() {
        return activity.getString(R.string.post_title) + " " + activity.getString(R.string.post_desc) + " "
                + activity.getString(R.string.hash) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    /**
     * Consumes the next started activity and asserts it shares the image as a content Uri from the
     * app's provider (authority is the package plus ".provider"), with the caption. It returns the
     * intent so that callers can check its target package.
     */
    private Intent sent() {
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(caption(), send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void saveAsksForPermissionThenWritesEachTimeANewJpeg() throws Exception {
        // Without the permission, this click only requests WRITE_EXTERNAL_STORAGE and writes
        // nothing.
        activity.findViewById(R.id.save).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(dir.list());

        grant();
        activity.findViewById(R.id.save).performClick();
        // The pause keeps the two saves' names apart; two files must result, not one overwritten.
        Thread.sleep(2);
        activity.findViewById(R.id.save).performClick();

        String[] files = dir.list();
        // Sorting fixes which name files[0] is, since list() gives no order.
        Arrays.sort(files);
        assertEquals(2, files.length);
        File saved = new File(dir, files[0]);
        assertTrue(saved.getName().matches("t_\\d+\\.jpg"));
        try (FileInputStream in = new FileInputStream(saved)) {
            // FF D8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        // The first broadcast must be the media scan and must name files[0], the file that sorts
        // first.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals(activity.getString(R.string.saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void instagramGetsThePictureAndCaptionWhenInstalledElseTheChooser() throws Exception {
        grant();
        // No Instagram is installed yet, so the button falls back to a chooser.
        activity.findViewById(R.id.instagram).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        addApp("com.instagram.android", Intent.ACTION_SEND, "image/*", null);
        activity.findViewById(R.id.instagram).performClick();
        assertEquals("com.instagram.android", sent().getPackage());
    }

    @Test
    public void shareSendsThePictureAndCaptionToAnyApp() throws Exception {
        grant();
        activity.findViewById(R.id.share).performClick();
        // No package is set, so the system picks the receiving app.
        assertNull(sent().getPackage());
    }

    @Test
    public void moreAppsOpensTheStoreOrItsWebSearch() throws Exception {
        // With this set, starting an intent that no activity matches throws, so a browser is
        // registered before the first click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String pub = "search?q=pub:" + activity.getString(R.string.account_name);
        addApp("com.android.browser", Intent.ACTION_VIEW, null, "http");
        activity.findViewById(R.id.other).performClick();
        // With only a browser present, the store's web search for the account's apps opens.
        assertEquals("http://play.google.com/store/" + pub, shadowOf(activity).getNextStartedActivity().getDataString());

        addApp("com.android.vending", Intent.ACTION_VIEW, null, "market");
        activity.findViewById(R.id.other).performClick();
        // Once a market: handler exists, the store's own URI is used instead.
        assertEquals("market://" + pub, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void keysBackFromTheResultToTheMenuAndTheMenuKeyIsSwallowed() {
        // true means the menu key is consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        // Back from the result returns to the menu and hides the editor.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.editor_layout).getVisibility());
    }
}
