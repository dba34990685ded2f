package com.mireza.werewolf.photoeditor;

import android.view.MotionEvent;

/**
 * Turns touches into moves, scales and turns of one object of a canvas. The first finger down
 * picks the object; one finger moves it, two fingers move it with their midpoint, scale it by the
 * ratio of their distances and turn it by the turn of the line between them. A finger put down
 * or lifted starts the gesture again from where the object is, so it does not jump.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);
    }

    /**
     * The touch points of the moment: the first two fingers give their midpoint, distance and
     * angle (radians); one finger gives its own position.
     */
    public static class PointInfo {
        private int count;
        private float x, y, distance, angle;

        /** Reads the fingers of the event, leaving out the one at index skip (-1: none). */
        private void set(MotionEvent event, int skip) {
            float[] xs = new float[2], ys = new float[2];
            count = 0;
            for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
                if (i == skip) continue;
                xs[count] = event.getX(i);
                ys[count] = event.getY(i);
                count++;
            }
            x = count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
            y = count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
            distance = (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
            angle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    /** An object's centre, uniform scale and angle (radians), and which of them may change. */
    public static class PositionAndScale {
        private float xOff, yOff, scale = 1, angle;
        private boolean updateScale, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getAngle() {
            return angle;
        }
    }

    private final MultiTouchObjectCanvas<T> objectCanvas;
    private final PointInfo anchor = new PointInfo(), current = new PointInfo();
    private final PositionAndScale start = new PositionAndScale(), moved = new PositionAndScale();
    private T selected = null;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = null;
            return true;
        }
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        current.set(event, skip);
        if (action == MotionEvent.ACTION_DOWN) {
            selected = objectCanvas.getDraggableObjectAtPoint(current);
            if (selected != null) objectCanvas.selectObject(selected, current);
        }
        if (selected == null) return true;

        if (action == MotionEvent.ACTION_MOVE) {
            float scale = start.scale, angle = start.angle;
            if (current.count > 1) {
                if (start.updateScale && anchor.distance > 0) scale *= current.distance / anchor.distance;
                if (start.updateAngle) angle += current.angle - anchor.angle;
            }
            moved.set(start.xOff + current.x - anchor.x, start.yOff + current.y - anchor.y,
                    start.updateScale, scale, false, 0, 0, start.updateAngle, angle);
            objectCanvas.setPositionAndScale(selected, moved, current);
        } else {
            // A finger went down or up: start again from the object as it is now.
            objectCanvas.getPositionAndScale(selected, start);
            anchor.set(event, skip);
        }
        return true;
    }
}
