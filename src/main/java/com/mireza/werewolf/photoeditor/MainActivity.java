/*
 * Runs a photo editor on a single screen. The user starts from a camera chooser or from the
 * gallery, picks overlay images from a paged thumbnail catalog, edits them in the embedded
 * ImageEditorFragment, and then saves or shares the composed picture as a JPEG. The screen flow is
 * kept in one integer state that only setGameState assigns; it toggles layout visibility, switches
 * the editor mode and calls the ad controller, and editor callbacks, onActivityResult and the back
 * key all move between states through it. The catalog is built once, on the first window focus
 * change, when the chooser layout has a measured width. Locked catalog cells are unlocked when the
 * ad controller reports a watched rewarded video, which stores a preference flag and hides the
 * matching lock views.
 */
package com.mireza.werewolf.photoeditor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.IconPageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AdController.RewardedVideoCallback, ImageEditorFragment.ImageEditorCallback {
    /**
     * Replaced in onCreate by a string resource, so this initial value is only used before that
     * point.
     */
    private String TAG = "voo_editor";
    /**
     * Store page link for this package, built in onCreate and appended to the caption of both
     * share buttons.
     */
    private String shareUrl = "";
    /**
     * The last state stored by setGameState: 0 menu, 1 camera chooser launched, 2 catalog shown, 3
     * catalog hidden, 4 editing, 5 save menu. An unknown state is stored as 0, and onBackPressed
     * reads this value.
     */
    private int gameState = 0;
    /**
     * Index into overlays.get(category) of the tapped catalog cell. It is set to -1 after a photo
     * import, where state 4 runs with byTouch false and does not read it.
     */
    private int chosen = 0;
    private ViewPager viewPager = null;

    // overlay images, one list per category
    private ArrayList<ArrayList<Integer>> overlays = new ArrayList<>();
    /**
     * Must stay index-aligned with overlays: CreateChooser shows thumbnails.get(p).get(n) as the
     * thumbnail for the entry overlays.get(p).get(n) that a tap later adds to the editor.
     */
    private ArrayList<ArrayList<Integer>> thumbnails = new ArrayList<>();
    /**
     * Outer index into overlays for the tapped cell, set together with chosen in the catalog item
     * click handler.
     */
    private int category = 0;

    /**
     * Set in onCreate from the layout fragment. Every state change except 1, 2 and 3 calls into
     * it, so it must be non-null before the first setGameState.
     */
    private ImageEditorFragment editor = null;
    private static final int SELECT_PICTURE = 1;
    private AdController adController;
    private SharedPreferences sPref;

    /**
     * Static, so the list is shared across activity instances. It is cleared at each catalog
     * build, and OnVideoWatched scans it to hide locks whose tag matches the unlocked key.
     */
    private static List<View> lockers = new ArrayList<View>();
    private boolean catalogCreated = false;

    /**
     * ON_PAGE is the number of free items per category: indices below it never get a lock. IN_ROW
     * is the column count of the catalog grid and sets the cell size to pageWidth / IN_ROW.
     */
    private int ON_PAGE = 9, IN_ROW = 3;
    /**
     * The composed result, captured on entering state 5. The save and share buttons do nothing
     * while it is null.
     */
    private Bitmap bitmap;
    /**
     * The file most recently written by a save or share button. Each tap creates a new file rather
     * than reusing this one.
     */
    private File imageFile;
    private int currentpage = -1;


    private static final int GET_PIC_FROMCAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        TAG = getString(R.string.tag);

        shareUrl = "https://play.google.com/store/apps/details?id="
                + getPackageName();

        // Created before the setGameState(0) at the end of onCreate, because that state calls
        // showInterstitial through this field.
        adController = new AdController(this, this, findViewById(R.id.adVi));

        // Both lists get a matching first category before Collection.fill receives them.
        // CreateChooser later relies on thumbnails mirroring overlays entry for entry.
        overlays.add(new ArrayList<Integer>());
        thumbnails.add(new ArrayList<Integer>());

        Collection col = new Collection();
        col.fill(this, overlays, thumbnails);

        // set Arial font to text
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ARIALN.TTF");
        ((TextView) findViewById(R.id.choose_text)).setTypeface(font);


        findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGameState(1);
            }
        });

        // Returning true consumes every touch on the menu view, so touches that land on it are not
        // passed on to views behind it.
        findViewById(R.id.menu).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Goes back to the start menu. State 0 hides the editor, shows the catalog and menu, and
        // resets the editor.
        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGameState(0);
                if (adController != null) adController.showInterstitial();
            }
        });

        // The fragment must be found before the setGameState(0) at the end of onCreate, because
        // state 0 calls editor.reset().
        editor = (ImageEditorFragment) getSupportFragmentManager().findFragmentById(R.id.editor);
        editor.setCallback(this);

        // Writes the result as a JPEG at quality 80 into a voo_editor folder under the public
        // Pictures directory, asks the media scanner to index it, and confirms with a dialog.
        // Without write permission it only starts the permission request and returns, so the user
        // must tap again after granting it.
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermissions()) return;
                if (bitmap != null) {
                    // If the folder cannot be created, the FileOutputStream constructor below
                    // throws FileNotFoundException and the save_fail toast is shown.
                    File d = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/voo_editor/");
                    d.mkdirs();
                    // The name uses the current time in milliseconds, so a time value of 12345
                    // gives t_12345.jpg. Two taps within the same millisecond would write the same
                    // file.
                    String fname = "t_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageFile = new File(d, fname);
                    OutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();
                        // A file URI broadcast so that gallery apps see the new picture without a
                        // rescan.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(imageFile);
                        intent.setData(contentUri);
                        MainActivity.this.sendBroadcast(intent);

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(getString(R.string.saved));
                        builder.setCancelable(true);

                        builder.setPositiveButton(
                                "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    } finally {
                        // Covers the case where compress or flush threw before the in-try close,
                        // so the stream is not left open.
                        try { if (fOut != null) fOut.close(); } catch (IOException e) { }
                    }
                }
            }
        });

        // Runs the same save steps as the save button, then passes the file to
        // createInstagramIntent. The caption is the title, description, hashtag and store link,
        // separated by spaces.
        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermissions()) return;
                if (bitmap != null) {
                    File d = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/voo_editor/");
                    d.mkdirs();
                    String fname = "t_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageFile = new File(d, fname);
                    OutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();

                        Uri contentUri = Uri.fromFile(imageFile);

                        // From Android N, passing a file URI to another app throws
                        // FileUriExposedException. A content URI from the FileProvider whose
                        // authority is the package name plus .provider is used instead.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", imageFile);
                        }

                        createInstagramIntent(contentUri, getString(R.string.post_title) + " "
                                + getString(R.string.post_desc) + " "
                                + getString(R.string.hash) + " "
                                + shareUrl);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    } finally {
                        try { if (fOut != null) fOut.close(); } catch (IOException e) { }
                    }
                }
            }
        });

        // The same as the previous button, but it sends through createShareIntent with no
        // preferred target app.
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermissions()) return;
                if (bitmap != null) {
                    File d = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/voo_editor/");
                    d.mkdirs();
                    String fname = "t_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    imageFile = new File(d, fname);
                    OutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
                        fOut.flush();
                        fOut.close();

                        Uri contentUri = Uri.fromFile(imageFile);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", imageFile);
                        }

                        createShareIntent(contentUri,
                                getString(R.string.post_title)
                                        + " " + getString(R.string.post_desc)
                                        + " " + getString(R.string.hash) + " "
                                        + shareUrl);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                    } finally {
                        try { if (fOut != null) fOut.close(); } catch (IOException e) { }
                    }
                }
            }
        });

        findViewById(R.id.other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApps();
            }
        });


        // Opens a system picker for any image type. The pick comes back in onActivityResult under
        // SELECT_PICTURE.
        findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                MainActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
            }
        });

        // Returns to editing without adding an overlay, because byTouch false skips the
        // addImageResource step of state 4.
        findViewById(R.id.back2cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGameState(4, false);
            }
        });

        // Keeps the screen on while the catalog list is attached and visible.
        findViewById(R.id.catlist).setKeepScreenOn(true);

        setGameState(0);
    }

    /**
     * Returns true only when write permission is already granted. Otherwise it starts the request
     * under code 109 and returns false, so the calling button does nothing on that tap.
     */
    private boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Request Write Permission");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 109);
            return false;
        }
        return true;
    }

    /**
     * Opens the publisher search through the market scheme. If no app handles that scheme, it
     * falls back to the web store URL.
     */
    private void moreApps() {
        String account = getString(R.string.account_name);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+ account)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + account)));
        }
    }

    /**
     * Overload for user-driven transitions. byTouch true makes state 4 add the chosen overlay to
     * the editor.
     */
    private void setGameState(int state) {
        setGameState(state, true);
    }

    /**
     * Applies a screen state by toggling views and the editor mode, then stores the state in
     * gameState. States 2 and 3 change only catlist visibility, so they rely on what earlier
     * states left shown.
     */
    private void setGameState(int state, boolean byTouch) {
        switch (state) {
            case 0:
            default:
                findViewById(R.id.editor_layout).setVisibility(View.INVISIBLE);
                findViewById(R.id.catlist).setVisibility(View.VISIBLE);
                findViewById(R.id.menu).setVisibility(View.VISIBLE);
                if (adController != null) adController.showInterstitial();
                editor.reset();
                state = 0;
                break;
            case 1:
                // Only launches the camera chooser. The image arrives in onActivityResult under
                // GET_PIC_FROMCAMERA, and gameState stays 1 until that result moves it on.
                startActivityForResult(new Intent(this, ChooserCameraActivity.class), GET_PIC_FROMCAMERA);
                break;
            case 2: // background choosing
                findViewById(R.id.catlist).setVisibility(View.VISIBLE);
                if (adController != null) adController.showInterstitial();
                break;
            case 3:
                findViewById(R.id.catlist).setVisibility(View.INVISIBLE);
                break;
            // Photo making mode
            case 4:
                if (byTouch) {
                    // Category 5 passes false as the extra argument, and other categories use the
                    // one-argument overload. For example, category 2 and chosen 4 add
                    // overlays.get(2).get(4).
                    if (category == 5) editor.addImageResource(overlays.get(category).get(chosen), false);
                    else editor.addImageResource(overlays.get(category).get(chosen));
                }
                findViewById(R.id.editor_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.bbg).setVisibility(View.INVISIBLE);
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                findViewById(R.id.catlist).setVisibility(View.INVISIBLE);
                findViewById(R.id.saveMenu).setVisibility(View.INVISIBLE);
                editor.setEditorMode(ImageEditor.Mode.EDIT);
                break;
            // saving and posting mode
            case 5:
                findViewById(R.id.bbg).setVisibility(View.INVISIBLE);
                findViewById(R.id.saveMenu).setVisibility(View.VISIBLE);
                editor.setEditorMode(ImageEditor.Mode.FINAL);
                // Captured here, after the switch to FINAL mode. The save and share buttons use
                // this bitmap and do not read the editor again.
                bitmap = editor.getResult();
                if (adController != null) adController.showWazzappsAds();
                break;
        }
        gameState = state;
    }

    /**
     * The editor asks to add an item, so the catalog is shown again in state 2.
     */
    @Override
    public void ImageEditorAdd() {
        setGameState(2);
    }

    /**
     * The editor is finished, so the app moves to the save menu, which captures the result.
     */
    @Override
    public void ImageEditorDone() {
        setGameState(5);
    }

    /**
     * Returns from the final view to editing without adding an overlay.
     */
    @Override
    public void ImageEditorUnDone() {
        setGameState(4, false);
    }

    /**
     * Asks before leaving. Only the positive button goes to state 0, which resets the editor and
     * discards the work; the negative button just closes the dialog.
     */
    @Override
    public void ImageEditorBack() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("")
                .setMessage(R.string.really_quit)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        setGameState(0);
                    }

                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Reads a string from the private preference file named var_ plus the package name. A missing
     * key or any exception gives an empty string.
     */
    private String getVar(String name) {
        try {
            sPref = getSharedPreferences("var_" + getPackageName(), Context.MODE_PRIVATE);
            return sPref.getString(name, "");
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Stores a string in the same preference file that getVar reads. commit writes synchronously,
     * so the flag is saved before OnVideoWatched hides the locks. Exceptions are ignored.
     */
    private void setVar(String name, String value) {
        try {
            sPref = getSharedPreferences("var_" + getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(name, value);
            ed.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the catalog on the first focus change, when tlist has been laid out and getWidth
     * returns its real size. catalogCreated stops later focus changes from building it again.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!catalogCreated) {
            catalogCreated = true;
            CreateChooser(overlays, thumbnails, findViewById(R.id.tlist));
        }
    }

    /**
     * Builds one page per category: a ScrollView around an absolutely positioned grid of square
     * cells pageWidth / IN_ROW wide. Example: width 1080 with 3 columns gives 360 px cells, and item 7
     * sits in row 2, column 1, at top 720 and left 360.
     */
    private void CreateChooser(ArrayList<ArrayList<Integer>> overlays, ArrayList<ArrayList<Integer>> thumbnails, RelativeLayout chooserLayout) {
        // Removes pages from any earlier build. lockers is cleared below too, so only locks from
        // this build are tracked.
        chooserLayout.removeAllViews();
        List<View> pages = new ArrayList<View>();

        // width for one page
        int pageWidth = chooserLayout.getWidth();
        lockers.clear();
        for (int p = 0; p < overlays.size(); p++) {

            RelativeLayout grid = new RelativeLayout(this);
            ScrollView scroll = new ScrollView(this);

            // i and n start at 0 and advance together, so both always point at the same item.
            for (int i = 0, n = 0; i < overlays.get(p).size(); i++, n++) {
                try {
                    final int index = n, categoryIndex = p;
                    final String key = "unlocked_" + p + "_" + n;
                    HImageView item = new HImageView(this);
                    // Items with an index below ON_PAGE are unlocked. Other items depend on a
                    // stored flag under unlocked_<category>_<index>, the same key the lock view
                    // carries as its tag.
                    boolean unlock = n < ON_PAGE || getVar("unlocked_" + p + "_" + n) != "";
                    RelativeLayout.LayoutParams cell = new RelativeLayout.LayoutParams(
                            pageWidth / IN_ROW, pageWidth / IN_ROW);
                    // The row comes from integer division n / IN_ROW. For example, a width of 900
                    // with 3 columns gives 300 px cells, and item 5 sits at top 300 and left 600.
                    cell.topMargin = (int) (Math.floor(n / IN_ROW)
                            * (float) pageWidth / IN_ROW);
                    cell.leftMargin = (int) ((float) (i % IN_ROW) * pageWidth / IN_ROW);
                    item.setPadding(12, 12, 12, 12);
                    item.setLayoutParams(cell);
                    item.setImageResource(thumbnails.get(p).get(n));
                    grid.addView(item);
                    // The lock shares the item's cell and is added after it, so it draws on top
                    // and receives taps in that cell first.
                    if (!unlock) {
                        HImageView lock = new HImageView(this);
                        lock.setPadding(0, 0, 0, 0);
                        lock.setLayoutParams(cell);
                        lock.setImageResource(R.drawable.lock);
                        // The tag equals the preference key, which lets OnVideoWatched find and
                        // hide this lock.
                        lock.setTag(key);
                        lock.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showOffer(getString(R.string.unlock),
                                        getString(R.string.yes),
                                        getString(R.string.no),
                                        key);
                            }
                        });
                        lockers.add(lock);
                        grid.addView(lock);
                    }
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The unlock status is checked again at tap time, so a flag stored
                            // after the catalog was built still opens the item.
                            boolean unlock = index < ON_PAGE || getVar("unlocked_" + categoryIndex + "_" + index) != "";
                            if (unlock) {
                                chosen = index;
                                category = categoryIndex;
                                setGameState(4, true);
                            } else {
                                showOffer(getString(R.string.unlock),
                                        getString(R.string.yes),
                                        getString(R.string.no),
                                        key);
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
            scroll.addView(grid);
            pages.add(scroll);
        }

        // Only one icon and one selected icon are registered. The adapter falls back to index 0
        // for every other page, so all indicator tabs show that icon.
        MainPagerAdapter adapter = new MainPagerAdapter(this, pages);
        adapter.addIcon(R.drawable.back_but_01);
        adapter.addSelIcon(R.drawable.back_but_01);

        viewPager = new ViewPager(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        IconPageIndicator indicator = new IconPageIndicator(this);
        indicator.setViewPager(viewPager);
        // The indicator spans the page width at a fixed height of 50 px.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(pageWidth, 50);
        indicatorParams.topMargin = 0;
        indicatorParams.leftMargin = 0;
        indicator.setLayoutParams(indicatorParams);
        // The indicator is added to thumbs_cat each time CreateChooser runs. catalogCreated makes
        // that happen once per activity instance.
        RelativeLayout indicatorHolder = findViewById(R.id.thumbs_cat);
        indicatorHolder.addView(indicator);

        chooserLayout.addView(viewPager);
    }

    /**
     * Shows a yes/no dialog for a locked item. Yes plays a rewarded video when the ad controller
     * reports one loaded, passing the item key so OnVideoWatched can unlock it. No does nothing,
     * and a missing video or any exception shows the notdownload toast.
     */
    private void showOffer(String message, String positive, String negative, String itemId) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    try {
                        if (adController != null && adController.isRewardedLoaded()) {
                            adController.showRewarded(itemId);
                        } else {
                            showVideoError();
                        }
                    } catch (Exception e) {
                        showVideoError();
                    }
                }
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positive, dialogClickListener)
                .setNegativeButton(negative, dialogClickListener).show();
    }

    private void showVideoError() {
        Toast.makeText(this, getString(R.string.notdownload), Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds an image send intent with the URI and caption, then looks through the apps that can
     * handle it for a package name that starts with the checked prefix, compared in lower case. A
     * match receives the intent directly; otherwise the system chooser is shown.
     */
    private void createInstagramIntent(Uri data, String caption) {

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("image/*");

        // Add the URI and the caption to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, data);
        share.putExtra(Intent.EXTRA_TEXT, caption);

        boolean found = false;
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(share, 0);
        for (ResolveInfo info : resInfos) {
            String packageName = info.activityInfo.packageName.toLowerCase();
            if (packageName.startsWith("com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                found = true;
                break;
            }
        }
        if (!found) {
            startActivity(Intent.createChooser(share, "Share to"));
        } else {
            startActivity(share);
        }
    }

    /**
     * Starts the same kind of send intent directly, without a chooser wrapper or a preferred
     * package.
     */
    private void createShareIntent(Uri data, String caption) {

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType("image/*");

        // Add the URI and the caption to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, data);
        share.putExtra(Intent.EXTRA_TEXT, caption);

        startActivity(share);
    }

    /**
     * Any result other than RESULT_OK, for either request code, hides saveMenu and returns to the
     * menu (state 0).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri uri = data.getData();
                // Asks the provider for the MediaStore DATA column, a file path, because
                // decodeFile needs a path rather than a URI.
                String[] file_path = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, file_path, null, null, null);
                // An empty cursor or one without the column leaves path null, and the decode
                // below then fails into gallery_fail.
                if (cursor == null) return;
                String path = null;
                int column = cursor.getColumnIndex(file_path[0]);
                if (cursor.moveToFirst() && column >= 0) path = cursor.getString(column);
                cursor.close();

                try {
                    editor.addImageBitmap(BitmapFactory.decodeFile(path), false);
                    findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                    findViewById(R.id.catlist).setVisibility(View.VISIBLE);
                    // With byTouch false, state 4 never reads chosen, so -1 never indexes overlays.
                    chosen = -1;
                    setGameState(4, false);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.gallery_fail), Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == GET_PIC_FROMCAMERA) {
                // A null intent or a missing bitmap extra means the chooser returned nothing
                // usable, so the flow goes back to the menu.
                if (data == null) {
                    Log.d(TAG, "No data");
                    setGameState(0);
                    return;
                }

                Bundle extras = data.getExtras();
                // The camera chooser returns the picture as encoded bytes under the bitmap extra.
                // decodeByteArray rebuilds it and returns null if the bytes are not a decodable
                // image.
                byte[] arr = extras.getByteArray("bitmap");
                if (arr == null) {
                    Log.d(TAG, "No bitmap");
                    setGameState(0);
                    Toast.makeText(this, getString(R.string.gallery_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Log.d(TAG, "Has bitmap: " + arr.length);
                    Bitmap bitmapFromCamera = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                    if (bitmapFromCamera == null) {
                        Log.d(TAG, "No bitmapFromCamera");
                        setGameState(0);
                        return;
                    }
                    // Заповнюємо фон новою картинкою
                    editor.addImageBitmap(bitmapFromCamera, false);
                    findViewById(R.id.menu).setVisibility(View.INVISIBLE);
                    findViewById(R.id.catlist).setVisibility(View.VISIBLE);
                    chosen = -1;
                    setGameState(4, false);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.gallery_fail), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Hides the save menu before state 0, which does not hide it itself.
            CloseView();
            setGameState(0);
        }
    }

    private void CloseView() {
        findViewById(R.id.saveMenu).setVisibility(View.INVISIBLE);
    }

    /**
     * In state 0 the system back handling runs. From the save menu, back goes to the menu. In
     * states 1 to 4 the press is consumed with no effect.
     */
    @Override
    public void onBackPressed() {
        if (gameState > 0) {
            switch (gameState) {
                case 1: // change images from camera mode
                    break;
                case 2: // change background image from other background
                    break;
                case 5: // save mode
                    setGameState(0);
                    if (adController != null) adController.showInterstitial();
                    break;
            }
        } else
            super.onBackPressed();
    }


    // Ad methods for activity life cycle

    public void onResume() {
        super.onResume();
        if (adController != null) adController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adController != null) adController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null) adController.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consume the menu key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the ad controller with the key passed to showRewarded. It stores the unlock flag,
     * hides every tracked lock whose tag equals the key, and also looks up a view with that tag
     * under tlist. Only lock views are tagged, so that lookup can match only a lock.
     */
    @Override
    public void OnVideoWatched(String itemId) {
        Log.d("Unity", "Unlock " + itemId);
        setVar(itemId, "1");
        for (int z = 0; z < lockers.size(); z++) {
            if (lockers.get(z) != null) {
                if (itemId.equals(lockers.get(z).getTag())) {
                    lockers.get(z).setVisibility(View.INVISIBLE);
                    Log.d("Unity", "Unlock found");
                }
            }
        }

        View v = findViewById(R.id.tlist).findViewWithTag(itemId);
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
            Log.d("Unity", "Unlock found");
        }
    }

    private void checkAd() {
    }
}
