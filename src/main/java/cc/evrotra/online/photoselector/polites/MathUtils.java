package cc.evrotra.online.photoselector.polites;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils {

    /**
     * Distance between two fingers.
     * @param event the motion event
     * @return the distance
     */
    public static float distance(MotionEvent event){
        // Reads pointer indices 0 and 1, so the event needs at least two pointers; (0,0) and (3,4)
        // give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Distance between two points
     * @param point1 the first point
     * @param point2 the second point
     * @return the distance
     */
    public static float distance(PointF point1, PointF point2){
        float x = point1.x - point2.x;
        float y = point1.y - point2.y;
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Distance between two points
     * @param x1 x of first point
     * @param y1 y of first point
     * @param x2 x of second point
     * @param y2 y of second point
     * @return the distance
     */
    public static float distance(float x1, float y1, float x2, float y2){
        float x = x1 - x2;
        float y = y1 - y2;
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint between fingers on MotionEvent
     * @param event the motion event
     * @param point a PointF to hold the output.
     */
    public static void midpoint(MotionEvent event, PointF point){
        // Same two-pointer rule as distance(MotionEvent).
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        midpoint(x1, y1, x2, y2, point);
    }

    /**
     * Midpoint of two points
     * @param x1 x of first point
     * @param y1 y of first point
     * @param x2 x of second point
     * @param y2 y of second point
     * @param point a PointF to hold the output.
     */
    public static void midpoint(float x1, float y1, float x2, float y2, PointF point){
        // Writes into the given point instead of allocating; (0,0) and (4,2) give (2,1).
        float x = (x1 + x2) / 2f;
        float y = (y1 + y2) / 2f;
        point.x = x;
        point.y = y;
    }

    /**
     * Rotates point in place about origin by angle in radians; an instance method, unlike the
     * rest.
     */
    public void rotate(PointF point, PointF origin, float angle) {
        float x = point.x;
        float y = point.y;

        float cx = origin.x;
        float cy = origin.y;

        // x and y were saved first because point.x is overwritten before point.y is computed.
        point.x = (float)Math.cos(angle) * (x - cx) - (float)Math.sin(angle) * (y - cy) + cx;
        point.y = (x - cx) * (float)Math.sin(angle) + (y - cy) * (float)Math.cos(angle) + cy;
    }

    public static float angle(PointF point1, PointF point2){
        return angle(point1.x, point1.y, point2.x, point2.y);
    }

    public static float angle(float x1, float y1, float x2, float y2){
        // Radians from point1 toward point2, in -π..π; (0,0) to (0,1) gives π/2.
        float angle = (float)Math.atan2((y2 - y1), (x2 - x1));
        return angle;
    }
}
