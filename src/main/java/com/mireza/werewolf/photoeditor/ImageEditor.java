/*
 * A custom Android View that stacks bitmaps as layers and lets the user move, scale and rotate the
 * selected layer through a MultiTouchController, or rub parts of it away with finger strokes. Each
 * layer is an EImage holding its source bitmap, placement and list of erase paths, and onDraw
 * paints the layers in list order so later entries cover earlier ones. The mode field routes
 * touches: EDIT hands them to the controller, which calls back into getDraggableObjectAtPoint,
 * getPositionAndScale and setPositionAndScale; ERASE maps them into the current layer's bitmap
 * pixels and extends its paths; FINAL ignores them. currentLayer is a list index shared by
 * drawing, touch handling and the layer operations, and the methods that read it check it against
 * the list bounds first.
 */
package com.mireza.werewolf.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class ImageEditor extends View implements MultiTouchController.MultiTouchObjectCanvas<ImageEditor.EImage> {
    private static String TAG = "ImageEditor";

    /**
     * FINAL swallows all touches and hides the selection outline, EDIT sends touches to the
     * multi-touch controller, and ERASE records erase strokes on the current layer.
     */
    public enum Mode {
        FINAL,
        EDIT,
        ERASE
    }

    /**
     * This view is the controller's callback target, so gestures come back as setPositionAndScale
     * calls on the object returned by getDraggableObjectAtPoint.
     */
    private MultiTouchController<EImage> multiTouchController = new MultiTouchController<EImage>(this);
    /**
     * Floor only for the initial fit scale in addImageBitmap; setPositionAndScale assigns the
     * controller's scale without checking it.
     */
    private float minScale = 0.1f;

    /**
     * Index into images, not a layer id; removeCurrent sets it to -1 when the list becomes empty,
     * which every bounds check treats as no selection.
     */
    private int currentLayer = 0;
    /**
     * Only ever grows, even across reset, so ids from getLayerId stay unique after layers are
     * removed or reordered.
     */
    private int maxLayer = 0;
    // path
    private float startX = 0, startY = 0;
    /**
     * The stroke that ACTION_MOVE extends; it is the same object added to the layer's path list on
     * ACTION_DOWN, so extending it changes what onDraw erases.
     */
    private Path path;
    /**
     * Starts true so the first stroke draws at once; ACTION_UP clears it, and later strokes only
     * start extending once the finger has moved more than mRevealSize from the stroke start.
     */
    private boolean mScratchStart = true;
    /**
     * Serves both as the eraser stroke width and as the isScratch distance, both in layer bitmap
     * pixels; the first onDraw replaces it with a tenth of the view width.
     */
    private int mRevealSize = 10;
    private PointF eraserPos = new PointF();
    /**
     * Touch point converted into the current layer's bitmap pixel coordinates, rewritten on every
     * ERASE event.
     */
    private PointF localPos = new PointF();
    // tmp draw
    private Bitmap tmpBitmap;
    private Canvas tmpCanvas;
    private Mode mode = Mode.EDIT;
    /**
     * Mode that definalize restores; finalizeImage saves the mode here before switching to FINAL.
     */
    private Mode oldMode = Mode.EDIT;
    /**
     * Drawing order: index 0 is painted first and so lies at the bottom.
     */
    private ArrayList<EImage> images = new ArrayList<EImage>();
    /**
     * Size-dependent setup waits for the first onDraw because it needs the laid-out width and
     * height.
     */
    private boolean isInited = false;
    private Paint paint = new Paint();
    private Paint paintBorder = new Paint();
    /**
     * CLEAR transfer mode makes each stroke wipe pixels to transparent in a layer's erase bitmap
     * instead of painting a colour.
     */
    private Paint mOverlayPaint = new Paint();
    /**
     * Reset and rebuilt for every layer on each frame.
     */
    Matrix matrix = new Matrix();

    public ImageEditor(Context context) {
        super(context);
        init(null, 0);
    }

    public ImageEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImageEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Load attributes
        getContext().obtainStyledAttributes(
                attrs, R.styleable.ImageEditor, defStyle, 0).recycle();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);

        paintBorder.setAntiAlias(true);
        paintBorder.setColor(Color.BLACK);
        paintBorder.setStrokeWidth(1);
        paintBorder.setStyle(Paint.Style.STROKE);
        // Two pixels drawn, two skipped, giving the dotted selection outline.
        paintBorder.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        // With round caps and joins, each stroke cuts a smooth transparent band mRevealSize wide.
        mOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mOverlayPaint.setStyle(Paint.Style.STROKE);
        mOverlayPaint.setStrokeCap(Paint.Cap.ROUND);
        mOverlayPaint.setStrokeJoin(Paint.Join.ROUND);
        mOverlayPaint.setAntiAlias(true);
        mOverlayPaint.setStrokeWidth(mRevealSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
        }

        if (!isInited) {
            initGraph();
            tmpBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            tmpCanvas = new Canvas(tmpBitmap);
            // For example a 1080 px wide view gives a 108 px eraser.
            mRevealSize = getWidth() / 10;
            mOverlayPaint.setStrokeWidth(mRevealSize);
            isInited = true;
        }

        for (int i = 0; i < images.size(); i++) {
            matrix.reset();
            matrix.postTranslate(-images.get(i).size.x * images.get(i).scale.x / 2, -images.get(i).size.y * images.get(i).scale.y / 2);
            // setScale replaces whatever the matrix held, so the mapping is a pure scale, then a
            // rotation about the scaled image's centre, then a shift that puts that centre on
            // position. A 200x100 bitmap at scale 0.5 and position (300, 400) is scaled to 100x50,
            // turned about (50, 25) and moved by (250, 375).
            matrix.setScale(images.get(i).scale.x, images.get(i).scale.y);
            matrix.postRotate(images.get(i).rotation, images.get(i).size.x * images.get(i).scale.x / 2, images.get(i).size.y * images.get(i).scale.y / 2);
            matrix.postTranslate(images.get(i).position.x - images.get(i).size.x * images.get(i).scale.x / 2, images.get(i).position.y - images.get(i).size.y * images.get(i).scale.y / 2);
            // The source bitmap is never altered; a layer with strokes is rebuilt every frame by
            // clearing its erase bitmap, copying the source in and cutting every path, which lets
            // undoErase simply drop a path.
            if (images.get(i).path.size() != 0 && images.get(i).canvas != null) {
                images.get(i).canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                images.get(i).canvas.drawBitmap(images.get(i).image, 0, 0, paint);
                for (Path p : images.get(i).path) {
                    images.get(i).canvas.drawPath(p, mOverlayPaint);
                }
                canvas.drawBitmap(images.get(i).erase, matrix, paint);
            } else {
                canvas.drawBitmap(images.get(i).image, matrix, paint);
            }
        }

        if ((mode == Mode.EDIT || mode == Mode.ERASE) && currentLayer >= 0 && currentLayer < images.size()) {
            // Half the scaled diagonal; a 100x50 scaled layer gives sqrt(100² + 50²) / 2 ≈ 55.9.
            double radius = Math.sqrt((images.get(currentLayer).size.x * images.get(currentLayer).scale.x) * (images.get(currentLayer).size.x * images.get(currentLayer).scale.x) + (images.get(currentLayer).size.y * images.get(currentLayer).scale.y) * (images.get(currentLayer).size.y * images.get(currentLayer).scale.y)) / 2;
            // The four outline corners sit on that circle at rotation -45, +45, +135 and +225
            // degrees (-225 is the same as +135), so the dashed outline is a square of side
            // radius·√2 centred on position and turned with the layer.
            canvas.drawLine((float) (images.get(currentLayer).position.x + radius * (Math.cos((images.get(currentLayer).rotation + 225) / 180 * Math.PI))), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation + 225) / 180 * Math.PI)), (float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation - 45) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation - 45) / 180 * Math.PI)), paintBorder);
            canvas.drawLine((float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation - 45) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation - 45) / 180 * Math.PI)), (float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation + 45) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation + 45) / 180 * Math.PI)), paintBorder);
            canvas.drawLine((float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation + 45) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation + 45) / 180 * Math.PI)), (float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation - 225) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation - 225) / 180 * Math.PI)), paintBorder);
            canvas.drawLine((float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation + 225) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation + 225) / 180 * Math.PI)), (float) (images.get(currentLayer).position.x + radius * Math.cos((images.get(currentLayer).rotation + 135) / 180 * Math.PI)), (float) (images.get(currentLayer).position.y + radius * Math.sin((images.get(currentLayer).rotation + 135) / 180 * Math.PI)), paintBorder);
        }
    }

    /**
     * Every branch except EDIT returns true, so the view keeps receiving the rest of each gesture;
     * EDIT returns whatever the controller reports.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle;
        double radius;
        double touchAngle;
        switch (mode) {
            case FINAL:
                return true;
            case EDIT:
                return multiTouchController.onTouchEvent(event);
            case ERASE:
                if (currentLayer < 0 || currentLayer >= images.size()) {
                    return true;
                }
                eraserPos.x = event.getX();
                eraserPos.y = event.getY();
                // map the touch point into the unrotated, unscaled bitmap space of the current layer
                touchAngle = Math.atan2(event.getY() - images.get(currentLayer).position.y, event.getX() - images.get(currentLayer).position.x);
                // Working in polar form around the layer centre, subtracting the layer rotation
                // undoes it.
                angle = touchAngle - images.get(currentLayer).rotation * Math.PI / 180;
                radius = Math.hypot(event.getX() - images.get(currentLayer).position.x, event.getY() - images.get(currentLayer).position.y);

                float centerX = images.get(currentLayer).image.getWidth() * images.get(currentLayer).scale.x / 2;
                float centerY = images.get(currentLayer).image.getHeight() * images.get(currentLayer).scale.y / 2;
                // Adding the scaled centre and dividing by scale yields bitmap pixels: with a
                // 200x100 bitmap at scale 0.5, no rotation and a touch 20 px right of position,
                // angle is 0, radius 20, centerX 50, so x = (50 + 20) / 0.5 = 140, which is 40
                // pixels right of the bitmap centre at 100.
                localPos.x = ((float) (centerX + radius * Math.cos(angle))) / images.get(currentLayer).scale.x;
                localPos.y = ((float) (centerY + radius * Math.sin(angle))) / images.get(currentLayer).scale.y;
                switch (event.getAction()) {
                    // The new path joins the layer's list at once, so undoErase removes one whole
                    // gesture per call; startX and startY anchor the isScratch threshold.
                    case MotionEvent.ACTION_DOWN: {
                        eraserPos.x = 0;
                        eraserPos.y = 0;
                        path = new Path();
                        path.moveTo(localPos.x, localPos.y);
                        startX = localPos.x;
                        startY = localPos.y;
                        images.get(currentLayer).path.add(path);
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (mScratchStart) {
                            if (path == null) {
                                path = new Path();
                            }
                            // A path created here when no ACTION_DOWN came first is not in the
                            // layer's list, so onDraw does not erase with it.
                            path.lineTo(localPos.x, localPos.y);
                        } else {
                            // With mRevealSize at 108 the finger must travel more than 108 bitmap
                            // pixels from the stroke start before this stroke begins to cut.
                            if (isScratch(startX, localPos.x, startY, localPos.y)) {
                                mScratchStart = true;
                                if (path == null) {
                                    path = new Path();
                                }
                                path.lineTo(localPos.x, localPos.y);
                            }
                        }
                        // The redraw rebuilds the erase bitmap with the longer path.
                        invalidate();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        eraserPos.x = 0;
                        eraserPos.y = 0;
                        // Makes the next stroke wait for the isScratch threshold.
                        mScratchStart = false;
                        return true;
                    }
                    default:
                        return true;
                }
        }
        return true;
    }

    /**
     * Euclidean distance between (x, y) and (x2, y2), compared strictly, so a distance exactly
     * equal to mRevealSize returns false.
     */
    private boolean isScratch(float x, float x2, float y, float y2) {
        float distance = (float) Math.sqrt(Math.pow(x - x2, 2) + Math.pow(y - y2, 2));
        return distance > mRevealSize;
    }

    /**
     * Ignores the touch point, so a gesture anywhere on the view moves the selected layer; returns
     * null when currentLayer is out of range.
     */
    @Override
    public EImage getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        if (currentLayer >= 0 && currentLayer < images.size()) {
            return images.get(currentLayer);
        }
        return null;
    }

    /**
     * EImage does not override equals, so this is an identity match; an object not in the list
     * leaves the selection unchanged.
     */
    @Override
    public void selectObject(EImage obj, MultiTouchController.PointInfo pt) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).equals(obj)) {
                currentLayer = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * Reports scale.x as the single scale and converts the stored degrees to radians, for example
     * 90 becomes π/2.
     */
    @Override
    public void getPositionAndScale(EImage obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        objPosAndScaleOut.set(obj.position.x, obj.position.y, true, obj.scale.x, false, 0f, 0f, true, (float) (obj.rotation / 180 * Math.PI));
    }

    /**
     * Layers with active false, such as a background added with addToTop false, ignore the gesture
     * while still returning true; both scale axes get the same value and radians are turned back
     * into degrees.
     */
    @Override
    public boolean setPositionAndScale(EImage obj,
                                       MultiTouchController.PositionAndScale newObjPosAndScale,
                                       MultiTouchController.PointInfo touchPoint) {
        if (obj.active) {
            obj.scale.x = newObjPosAndScale.getScale();
            obj.scale.y = newObjPosAndScale.getScale();
            obj.position.x = newObjPosAndScale.getXOff();
            obj.position.y = newObjPosAndScale.getYOff();
            obj.rotation = (float) (newObjPosAndScale.getAngle() * 180 / Math.PI);
            Log.d(TAG, "scale: " + obj.scale);
            Log.d(TAG, "position: " + obj.position);
            Log.d(TAG, "rotation: " + obj.rotation);
            invalidate();
        }
        return true;
    }

    public int addImageBitmap(Bitmap bitmap) {
        return addImageBitmap(bitmap, true);
    }


    /**
     * The new layer is centred and its longer side is fitted to a third of the view width;
     * getWidth() / 3 is integer division, so a 900 px view and a 600x300 bitmap give a = 300 / 600
     * = 0.5 and b = 300 / 300 = 1, and 0.5 is used.
     */
    public int addImageBitmap(Bitmap bitmap, boolean addToTop) {
        mode = Mode.EDIT;
        EImage img = new EImage();
        img.image = bitmap;
        img.size = new PointF(img.image.getWidth(), img.image.getHeight());
        img.position = new PointF(getWidth() / 2, getHeight() / 2);
        img.id = getLayerId();

        float a = getWidth() / 3 / img.size.x;
        float b = getWidth() / 3 / img.size.y;
        a = Math.min(a, b);
        img.scale = new PointF(a, a);
        if (img.scale.x < minScale || img.scale.y < minScale) {
            img.scale.x = minScale;
            img.scale.y = minScale;
        }
        if (addToTop) {
            images.add(img);
            currentLayer = images.size() - 1;
            if (currentLayer < 0) {
                currentLayer = 0;
            }

        } else {
            // Inserted at the bottom, while currentLayer points to the top entry rather than the
            // new image.
            images.add(0, img);
            currentLayer = images.size() - 1;
            if (currentLayer < 0) {
                currentLayer = 0;
            }

            // Cover scale: the larger ratio makes the bitmap fill the whole view, for example a
            // 1080x1920 view and a 1000x1000 bitmap give 1.92; it overrides the minScale floor
            // applied above.
            a = getWidth() / img.size.x;
            b = getHeight() / img.size.y;
            a = Math.max(a, b);
            img.scale = new PointF(a, a);
            img.active = false;
        }

        img.initEraser();
        invalidate();
        // Returns the id rather than the index because reordering changes indices.
        return img.id;
    }

    public int addImageResource(int resId) {
        return addImageResource(resId, true);
    }


    /**
     * Only works in EDIT mode, otherwise -1; if decoding yields null, addImageBitmap throws on
     * getWidth before adding a layer, and the catch turns that into -1.
     */
    public int addImageResource(int resId, boolean addToTop) {
        if (mode == Mode.EDIT) {
            try {
                return addImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId), addToTop);
            } catch (Exception e) {
                // do nothing if its cant decode to bitmap
            }
            return -1;
        }
        return -1;
    }

    /**
     * Hands out 0, 1, 2 and so on in call order.
     */
    private int getLayerId() {
        maxLayer++;
        return maxLayer - 1;
    }

    public void removeCurrent() {
        if (currentLayer >= 0 && currentLayer < images.size()) {
            images.remove(currentLayer);
            // Selects the top layer afterwards, or -1 when the list is now empty.
            currentLayer = images.size() - 1;
        }
    }

    /**
     * Scaling by -1 then shifting by the width maps x to width - x, so in a 200 px wide bitmap x =
     * 30 goes to 170; the same matrix moves the erase paths so erased areas stay on the same image
     * content.
     */
    public void flipCurrent() {
        if (currentLayer >= 0 && currentLayer < images.size()) {
            Bitmap dstBmp = Bitmap.createBitmap(images.get(currentLayer).image.getWidth(), images.get(currentLayer).image.getHeight(), images.get(currentLayer).image.getConfig());
            Canvas canvas = new Canvas(dstBmp);
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            matrix.postTranslate(images.get(currentLayer).image.getWidth(), 0);
            canvas.drawBitmap(images.get(currentLayer).image, matrix, paint);
            images.get(currentLayer).image = dstBmp;
            for (Path p : images.get(currentLayer).path) {
                p.transform(matrix);
            }
            invalidate();
        }
    }

    /**
     * Moving a layer to the end of the list makes it draw last, above all others, and selects it.
     */
    private void bringLayerToFront(int pos) {
        EImage img = images.get(pos);
        images.remove(pos);
        images.add(img);
        currentLayer = images.size() - 1;
        invalidate();
    }


    /**
     * Swaps with the next entry so the layer draws one step higher, and the selection follows it;
     * the top layer or an unknown id changes nothing.
     */
    public void bringLayerUp(int id) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).id == id) {
                if (i < images.size() - 1){
                    Collections.swap(images, i, i+1);
                    currentLayer = i+1;
                    invalidate();
                    return;
                }
            }
        }
    }

    /**
     * Mirror of bringLayerUp: swaps with the previous entry, and the bottom layer or an unknown id
     * changes nothing.
     */
    public void bringLayerDown(int id) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).id == id) {
                if (i > 0){
                    Collections.swap(images, i, i-1);
                    currentLayer = i-1;
                    invalidate();
                    return;
                }
            }
        }
    }

    /**
     * Selects by id; an unknown id keeps the current selection.
     */
    public void chooseLayer(int id) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).id == id) {
                currentLayer = i;
                invalidate();
                return;
            }
        }
    }


    /**
     * Removes only the current layer's most recent stroke; once none remain, onDraw goes back to
     * drawing the source bitmap directly.
     */
    public void undoErase() {
        if (currentLayer >= 0 && currentLayer < images.size()){
            if (images.get(currentLayer).path.size() > 0){
                images.get(currentLayer).path.remove(images.get(currentLayer).path.size() - 1);
                invalidate();
            }
        }
    }

    /**
     * currentLayer 0 on an empty list fails every bounds check, so nothing is selected; maxLayer
     * is kept, so ids continue from where they were.
     */
    public void reset() {
        currentLayer = 0;
        images.clear();
        mode = Mode.EDIT;
        oldMode = mode;
        invalidate();
    }

    public void finalizeImage() {
        // Calling this while already in FINAL stores FINAL here, so definalize would then stay in
        // FINAL.
        oldMode = mode;
        mode = Mode.FINAL;
        invalidate();
    }

    public void definalize() {
        mode = oldMode;
        invalidate();
    }

    /**
     * For EDIT and ERASE, whatever definalize restores is overwritten straight away, so the net
     * effect is just the requested mode.
     */
    public void setMode(Mode mode) {
        switch (mode) {
            case EDIT:
                definalize();
                this.mode = Mode.EDIT;
                break;
            case ERASE:
                definalize();
                this.mode = Mode.ERASE;
                break;
            case FINAL:
                finalizeImage();
                break;
        }
        invalidate();
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isFinalized() {
        return mode == Mode.FINAL;
    }

    /**
     * Inner, non-static class, so each instance holds a reference to its ImageEditor; image is the
     * source, erase the per-frame composite, path the strokes in bitmap pixels, and active false
     * blocks gesture changes.
     */
    public class EImage {
        public Bitmap image = null;
        public Bitmap erase = null;
        public Canvas canvas = null;
        public PointF position = new PointF();
        public PointF scale = new PointF();
        public PointF size = new PointF();
        public float rotation = 0;
        public boolean active = true;
        public boolean mirror = false;
        public int id = -1;
        public ArrayList<Path> path = new ArrayList<Path>();

        public EImage() {
        }

        /**
         * The list clone is shallow and position, scale and size are the same PointF objects, so
         * changing them or any Path affects both layers; only the erase bitmap and canvas are new.
         */
        public EImage(EImage img) {
            image = img.image;
            position = img.position;
            scale = img.scale;
            size = img.size;
            rotation = img.rotation;
            active = img.active;
            id = img.id;
            path = (ArrayList<Path>) img.path.clone();
            erase = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(erase);
        }

        /**
         * Sizes the erase bitmap to the source so strokes in bitmap pixels line up with it.
         */
        public void initEraser() {
            erase = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(erase);
        }
    }

    private void initGraph() {

    }
}
