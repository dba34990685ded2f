/*
 * Fragment that wraps an ImageEditor view with a strip of thumbnails and a set of buttons for
 * adding, reordering, erasing, flipping and removing image layers. Each added image becomes an
 * editor layer, an EditorImage record in images and a thumbnail in thumbs, always at the same
 * index, so a thumbnail position maps straight to a layer id. setEditorMode switches between EDIT,
 * ERASE and FINAL, updating button visibility before passing the mode on to the editor. The add,
 * done, undone and back buttons notify a registered ImageEditorCallback. onCreateView must run
 * before any add, reset or getResult call, because those use the views it finds.
 */
package com.mireza.werewolf.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

public class ImageEditorFragment extends Fragment {

    private View rootView = null;
    private ImageEditor editor = null;
    private ImageView btn_add = null, btn_add_hint = null, btn_erase = null, btn_flip = null,btn_erase_undo = null, btn_ok = null, btn_layer_up = null, btn_layer_down = null, btn_remove = null, btn_back = null;
    private LinearLayout thumbs = null;
    private LinearLayout bot_layout = null;
    private Point thumb_size = new Point();
    /**
     * One record per layer, kept in the same order as the children of thumbs; setCurrentImage uses
     * that shared index to find the tapped thumbnail's layer id.
     */
    private ArrayList<EditorImage> images = new ArrayList<EditorImage>();
    /**
     * Index into images and thumbs of the selected layer, or -1 when none is selected; every
     * handler that uses it checks its range first.
     */
    private int currentImage = -1;
    private ImageEditorCallback callback = null;

    /**
     * Records whether a layer came from a resource id or a bitmap, along with the layer id the
     * editor returned; that id is what gets passed back to chooseLayer and bringLayerUp/Down.
     */
    private class EditorImage {

        private int resId = -1;
        private int layerId = -1;
        private Bitmap bitmap = null;
        private boolean isActive = true;

        public EditorImage(int resId, boolean isActive, int layerId){
            this.resId = resId;
            this.isActive = isActive;
            this.layerId = layerId;
        }

        public EditorImage(Bitmap bitmap, boolean isActive, int layerId){
            this.bitmap = bitmap;
            this.isActive = isActive;
            this.layerId = layerId;
        }
    }

    /**
     * Methods fired by the buttons: Add from btn_add, Done from btn_ok, UnDone from back in FINAL
     * mode, and Back from back in any mode other than FINAL or ERASE.
     */
    public interface ImageEditorCallback {

        public void ImageEditorAdd();
        public void ImageEditorDone();
        public void ImageEditorUnDone();
        public void ImageEditorBack();
    }

    public ImageEditorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_image_editor, container, false);

        editor = rootView.findViewById(R.id.editor);

        btn_add = rootView.findViewById(R.id.btn_add);
        btn_add_hint = rootView.findViewById(R.id.btn_add_hint);
        btn_erase = rootView.findViewById(R.id.btn_erase);
        btn_flip = rootView.findViewById(R.id.btn_flip);
        btn_erase_undo = rootView.findViewById(R.id.btn_erase_undo);
        btn_ok = rootView.findViewById(R.id.btn_ok);
        btn_back = rootView.findViewById(R.id.btn_back);
        btn_layer_up = rootView.findViewById(R.id.btn_layer_up);
        btn_layer_down = rootView.findViewById(R.id.btn_layer_down);
        btn_remove = rootView.findViewById(R.id.btn_remove);
        thumbs = rootView.findViewById(R.id.thumbs);
        bot_layout = rootView.findViewById(R.id.bot_layout);

        // Makes the add hint pulse from half to fully transparent each second; it keeps repeating
        // until the first tap on add clears it and hides the hint.
        AlphaAnimation anim = new AlphaAnimation(0.5f, 0.0f);
        anim.setDuration(1000);
        anim.setRepeatCount(Animation.INFINITE);
        btn_add_hint.startAnimation(anim);

        btn_add.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                setEditorMode(ImageEditor.Mode.EDIT);
                btn_add_hint.clearAnimation();
                btn_add_hint.setVisibility(View.INVISIBLE);
                if(callback != null)
                    callback.ImageEditorAdd();
            }
        });

        btn_layer_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moving up means moving toward the end of the list, so the last index cannot go
                // higher. With 3 images, currentImage 2 returns here, while currentImage 1 swaps
                // with 2 and ends at 2.
                if(currentImage < 0 || currentImage >= images.size() - 1)
                    return;

                setEditorMode(ImageEditor.Mode.EDIT);
                // The editor reorders by layer id first; then the list and the thumbnails get the
                // same swap so their indexes stay matched, and currentImage follows the moved
                // image.
                editor.bringLayerUp(images.get(currentImage).layerId);
                Collections.swap(images,currentImage,currentImage + 1);
                swapViews(currentImage,currentImage + 1);
                currentImage++;
            }
        });

        btn_layer_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Index 0 is the bottom layer, so it cannot move down.
                if(currentImage <= 0 || currentImage >= images.size())
                    return;

                setEditorMode(ImageEditor.Mode.EDIT);
                editor.bringLayerDown(images.get(currentImage).layerId);
                Collections.swap(images,currentImage,currentImage - 1);
                swapViews(currentImage,currentImage - 1);
                currentImage--;
            }
        });

        // The erase undo button only appears in ERASE mode; setEditorMode shows it.
        btn_erase_undo.setVisibility(View.INVISIBLE);
        btn_erase.setImageResource(R.drawable.btn_erase);
        btn_erase.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if(currentImage < 0 || currentImage >= images.size())
                    return;

                // Switches between ERASE and EDIT. In FINAL mode, tapping does nothing.
                if(editor.getMode() == ImageEditor.Mode.ERASE){
                    setEditorMode(ImageEditor.Mode.EDIT);
                }
                else if(editor.getMode() == ImageEditor.Mode.EDIT)
                    setEditorMode(ImageEditor.Mode.ERASE);
            }
        });

        btn_erase_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(currentImage < 0 || currentImage >= images.size())
                    return;

                // Undo only does something while erasing; in other modes the tap is ignored.
                if(editor.getMode() == ImageEditor.Mode.ERASE)
                    editor.undoErase();
            }
        });

        btn_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentImage < 0 || currentImage >= images.size())
                    return;
                editor.flipCurrent();
            }
        });

        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(currentImage < 0 || currentImage >= images.size())
                    return;

                setEditorMode(ImageEditor.Mode.EDIT);
                // The editor removes the layer most recently picked through chooseLayer, which is
                // the one at currentImage, so removing at that index keeps the list and the
                // thumbnails in step.
                editor.removeCurrent();
                images.remove(currentImage);
                thumbs.removeViewAt(currentImage);

                // After a removal, the selection moves to the first (bottom) thumbnail;
                // setCurrentImage also points the editor at that layer.
                if(thumbs.getChildCount() > 0)
                    setCurrentImage(thumbs.getChildAt(0));
                else
                    currentImage = -1;

                checkLayers();
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back steps out one level: FINAL goes to EDIT and reports UnDone, ERASE goes to
                // EDIT silently, and otherwise the back event goes to the callback.
                if(editor.getMode() == ImageEditor.Mode.FINAL) {
                    setEditorMode(ImageEditor.Mode.EDIT);
                    if(callback != null)
                        callback.ImageEditorUnDone();
                }
                else if(editor.getMode() == ImageEditor.Mode.ERASE) {
                    setEditorMode(ImageEditor.Mode.EDIT);
                }
                else{
                    if(callback != null)
                        callback.ImageEditorBack();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                setEditorMode(ImageEditor.Mode.FINAL);
                if(callback != null)
                    callback.ImageEditorDone();
            }
        });

        // Brings the layer buttons in line with the list size, then starts in EDIT mode.
        checkLayers();
        setEditorMode(ImageEditor.Mode.EDIT);
        return rootView;
    }

    private void checkLayers(){
        // Reordering needs at least two layers, so the up and down buttons are removed from the
        // layout otherwise.
        if(images.size() > 1){
            btn_layer_up.setVisibility(View.VISIBLE);
            btn_layer_down.setVisibility(View.VISIBLE);
        }
        else{
            btn_layer_up.setVisibility(View.GONE);
            btn_layer_down.setVisibility(View.GONE);
        }
    }

    private void initSizes(){
        // Square thumbnail size is taken once from the strip height. If the strip has not been
        // laid out yet its height is 0, so x stays 0 and the next add tries again.
        if(thumb_size.x ==0) {
            thumb_size.x = thumbs.getHeight();
            thumb_size.y = thumbs.getHeight();
        }
    }

    public void hide(){
        if(rootView != null)
            rootView.setVisibility(View.INVISIBLE);
    }

    public void show(){
        if(rootView != null)
            rootView.setVisibility(View.VISIBLE);
    }

    public void reset(){
        thumbs.removeAllViews();
        images.clear();
        editor.reset();
        checkLayers();
    }

    public void setCallback(ImageEditorCallback callback){
        this.callback = callback;
    }

    /**
     * Switches to FINAL before capturing, then copies the drawing cache into a new Bitmap, so the
     * result no longer depends on the cache that gets disabled right after.
     */
    public Bitmap getResult(){

        setEditorMode(ImageEditor.Mode.FINAL);

        editor.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(editor.getDrawingCache());
        editor.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Back starts out visible, and only FINAL hides it; FINAL also hides ok and the bottom bar but
     * leaves the erase icon as it was.
     */
    public void setEditorMode(ImageEditor.Mode mode){
        btn_back.setVisibility(View.VISIBLE);
        if(mode == ImageEditor.Mode.ERASE){
            btn_erase.setImageResource(R.drawable.btn_erase_on);
            btn_erase_undo.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            bot_layout.setVisibility(View.VISIBLE);
        }
        else if(mode == ImageEditor.Mode.EDIT){
            btn_erase.setImageResource(R.drawable.btn_erase);
            btn_erase_undo.setVisibility(View.INVISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            bot_layout.setVisibility(View.VISIBLE);
        }
        else if(mode == ImageEditor.Mode.FINAL) {
            btn_ok.setVisibility(View.INVISIBLE);
            bot_layout.setVisibility(View.INVISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
        }

        editor.setMode(mode);
    }

    public void addImageResource(int resId){
        addImageResource(resId,true);
    }

    /**
     * When drawOnTop is false the layer goes to index 0 (the bottom) in both the list and the
     * strip; when true it goes at the end. The new thumbnail then becomes the selection.
     */
    public void addImageResource(int resId, boolean drawOnTop){

        initSizes();

        // The editor is called first because its layer id is needed for the new record.
        int layerId = editor.addImageResource(resId,drawOnTop);

        if(!drawOnTop)
            images.add(0,new EditorImage(resId,drawOnTop,layerId));
        else
            images.add(new EditorImage(resId,drawOnTop,layerId));

        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumb_size.x,thumb_size.y);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(resId);
        lp.rightMargin = 5;
        iv.setLayoutParams(lp);
        iv.setOnClickListener(thumb_click);
        iv.setPadding(10,10,10,10);

        if(!drawOnTop)
            thumbs.addView(iv,0);
        else
            thumbs.addView(iv);

        setCurrentImage(iv);

        checkLayers();
    }

    public void addImageBitmap(Bitmap bitmap){
        addImageBitmap(bitmap,true);
    }

    public void addImageBitmap(Bitmap bitmap, boolean drawOnTop){

        initSizes();

        int layerId = editor.addImageBitmap(bitmap,drawOnTop);

        if(!drawOnTop)
            images.add(0,new EditorImage(bitmap,drawOnTop,layerId));
        else
            images.add(new EditorImage(bitmap,drawOnTop,layerId));

        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumb_size.x,thumb_size.y);
        lp.rightMargin = 3;
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageBitmap(bitmap);
        iv.setLayoutParams(lp);
        iv.setOnClickListener(thumb_click);
        iv.setPadding(10,10,10,10);

        if(!drawOnTop)
            thumbs.addView(iv,0);
        else
            thumbs.addView(iv);

        setCurrentImage(iv);

        checkLayers();
    }

    /**
     * Moves the child at pos1 to pos2, which for neighbouring positions is a swap. With children
     * A,B,C, swapViews(0,1) removes A to leave B,C, then inserts it at 1 to give B,A,C.
     * Out-of-range positions are ignored.
     */
    private void swapViews(int pos1, int pos2){

        if(pos1 == pos2)
            return;
        if(thumbs.getChildCount() <= Math.max(pos1,pos2))
            return;

        ImageView img = (ImageView)thumbs.getChildAt(pos1);
        thumbs.removeViewAt(pos1);
        thumbs.addView(img,pos2);
    }

    /**
     * Checks every thumbnail, highlights the one matching v and resets the rest to normal, then
     * selects the layer at the same index in the editor. If v is not found, currentImage stays
     * unchanged.
     */
    private void setCurrentImage(View v){

        for(int i = 0;i < thumbs.getChildCount();i++){
            if(thumbs.getChildAt(i).equals(v)){
                thumbs.getChildAt(i).setBackgroundResource(R.drawable.item_current);
                editor.chooseLayer(images.get(i).layerId);
                currentImage = i;
            }
            else{
                thumbs.getChildAt(i).setBackgroundResource(R.drawable.item_normal);
            }
        }
    }

    /**
     * A single listener shared by every thumbnail; tapping one selects its layer.
     */
    View.OnClickListener thumb_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setCurrentImage(v);
        }
    };
}
