/*
 * Takes one photo with the system camera and returns it to the caller as JPEG bytes. onCreate
 * launches the camera with an output file from createImageFile, whose path is kept in
 * mCurrentPhotoPath and saved across recreation. onActivityResult decodes that file bounded by
 * maxSize, turns it upright from its EXIF orientation and puts the compressed bytes under the
 * "bitmap" extra. If the file cannot be read, the camera's small preview bitmap is used instead.
 * Once a camera result arrives, onActivityResult always finishes the activity.
 */
package com.mireza.werewolf.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChooserCameraActivity extends Activity {
    
    /**
     * Request code for the camera intent; onActivityResult builds a photo only for results
     * carrying it.
     */
    private static int REQUEST_TAKE_NEW = 1337;
    /**
     * Passed as both the width and the height bound when decoding the saved photo.
     */
    private final int maxSize = 700;
    private static final String CAMERA_CALL_BACK = "Camera_PickDone";
    //log tag
    private final String TAG="perfectt";
    //var for temp file in camera
    private String mCurrentPhotoPath;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreated while the camera is open: the camera is already running, and its photo goes
        // to the path saved before.
        if (savedInstanceState == null) openCamera();
        else mCurrentPhotoPath = savedInstanceState.getString("photo_path");
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_path", mCurrentPhotoPath);
    }
    
    public void openCamera(){
        
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles the capture intent, no camera is started.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                if (photoFile != null) {
                    Uri photoURI = Uri.fromFile(photoFile);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(this,
                                getPackageName()+".provider", photoFile);
                    }
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cameraIntent, REQUEST_TAKE_NEW);
                }
            } catch (IOException ioe) {
                Log.d(TAG,"Unable to open file", ioe);
               // Started without EXTRA_OUTPUT, the camera returns only a small preview bitmap in
               // the "data" extra, which the fallback in onActivityResult reads.
               startActivityForResult(cameraIntent, REQUEST_TAKE_NEW);
            }
        }
    
    }
    
    private File createImageFile() throws IOException {
      
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Falls back from the external pictures directory to the external cache and then the
        // internal cache when external storage is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = this.getExternalCacheDir();
        if (dir == null)
            dir = this.getCacheDir();
        dir.mkdirs();
        
        // createTempFile puts a unique number between prefix and suffix, so two photos in the same
        // second get different files.
        File image = File.createTempFile(imageFileName, ".jpg", dir);
        // Remember the path to read the photo back in onActivityResult
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_TAKE_NEW) {
                    
                    int orientation = 0;
                    
                    Bitmap photo = null;
                    
                    try {
                        Log.d(TAG,"Try open camera file");
                        // Any failure here, such as a null path after the camera was started
                        // without an output file, drops to the preview bitmap below with
                        // orientation left at 0.
                        photo = Util.decodeSampledBitmapFromFile(
                                mCurrentPhotoPath,
                                maxSize,
                                maxSize
                        );
                        Uri picUri = Uri.fromFile(new File(mCurrentPhotoPath));
                        orientation = getCameraPhotoOrientation(
                                this,
                                picUri,
                                mCurrentPhotoPath
                        );
                        
                    }catch (Exception e){
                        Log.d(TAG,"Use preview image");
                        if (data!=null) photo = (Bitmap) data.getExtras().get("data");
                    }
                    
                    if (photo != null) {
                        Log.d(TAG,"photo != null");
                        
                        int w = photo.getWidth();
                        int h = photo.getHeight();
                        
                        if (w>maxSize){
                            w = maxSize;
                            h = (int) (((float) (maxSize * h)) / photo.getWidth());
                        }
                        
                        // Example: EXIF ROTATE_90 gives angle 90, so a 700x525 bitmap comes back
                        // as 525x700.
                        photo = RotateBitmap(photo,orientation);
                        
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG , 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        
                        Bundle extra = new Bundle();
                        extra.putByteArray("bitmap",byteArray);
                        
                        Intent result = new Intent();
                        result.putExtras(extra);
                        
                        // An activity embedded in a parent delivers its result through that
                        // parent.
                        if (getParent() == null) {
                            setResult(RESULT_OK, result);
                        } else {
                            getParent().setResult(RESULT_OK, result);
                        }
                        
                        finish();
                        
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }finally {
            // Without a photo, the camera's own result code goes back with no data.
            if (!isFinishing()) {
                if (getParent() == null) {
                    setResult(resultCode, null);
                } else {
                    getParent().setResult(resultCode, null);
                }
                finish();
            }
        }
    }
    
    private Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Covers the whole source, so for 90 and 270 the width and height swap.
        return Bitmap.createBitmap(
                source,
                0,
                0,
                source.getWidth(),
                source.getHeight(),
                matrix,
                true
        );
    }
    
    private int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
        int rotate = 0;
        try {
            // Tells observers of the URI that the file content changed before its EXIF is read.
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as normal; mirrored and other values match no case and leave
            // rotate at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
            
        } catch (Exception e) {
            // Any failure, such as an unreadable file, returns 0 so the photo is kept unrotated.
            e.printStackTrace();
        }
        return rotate;
    }
    
}
