/*
 * Draws a pulsing marker on an osmdroid map: two filled circles grow from the location and fade,
 * half a cycle apart. While animating, each draw schedules the next map redraw 30 ms later.
 * setLocation starts the loop, onPause stops it, and onResume restarts it with a fresh start time.
 */
package com.drasania.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import kotlin.jvm.internal.Intrinsics;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public final class PulseOverlay extends Overlay {
    private final MapView mapView;
    private final Paint paint;
    private GeoPoint location;
    private long startTime;
    private boolean isAnimating;

    public PulseOverlay(MapView mapView) {
        Intrinsics.checkNotNullParameter(mapView, "mapView");
        this.mapView = mapView;
        this.paint = new Paint();
        // The colour's own alpha does not matter, because drawPulse sets alpha on every call.
        this.paint.setColor(Color.parseColor("#00C8FF"));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(projection, "projection");
        GeoPoint location = this.location;
        // With no location nothing is drawn and no redraw is posted, so the loop stops here.
        if (location == null) {
            return;
        }

        float animationDuration = 2000.0f;
        // Elapsed time wraps every 2000 ms. For example, 2500 ms after start gives 500, so
        // progress is 0.25 and the second ring is at 0.75.
        float elapsed = (System.currentTimeMillis() - this.startTime) % ((long) animationDuration);
        float progress = elapsed / animationDuration;

        drawPulse(canvas, projection, location, progress);
        drawPulse(canvas, projection, location, (progress + 0.5f) % 1.0f);

        if (this.isAnimating) {
            // The delayed invalidate calls draw again, and that repeats until isAnimating is
            // false.
            this.mapView.postInvalidateDelayed(30L);
        }
    }

    private final void drawPulse(Canvas canvas, Projection projection, GeoPoint location, float progress) {
        Point pixelPoint = new Point();
        // Projecting again on every draw keeps the rings on the location while the map pans or
        // zooms.
        projection.toPixels(location, pixelPoint);

        float baseRadius = 120.0f;
        // The radius grows from 0 to 120 px while the alpha falls from 120 to 0. At progress 0.25
        // the ring has radius 30 and alpha 90.
        float radius = baseRadius * progress;
        int alpha = (int) (120 * (1.0f - progress));

        // The paint is shared by both rings, so the alpha must be set before each circle is drawn.
        this.paint.setAlpha(alpha);
        canvas.drawCircle(pixelPoint.x, pixelPoint.y, radius, this.paint);
    }

    public final GeoPoint getLocation() {
        return this.location;
    }

    @Override
    public void onPause() {
        this.isAnimating = false;
    }

    @Override
    public void onResume() {
        this.isAnimating = true;
        this.startTime = System.currentTimeMillis();
        this.mapView.invalidate();
    }

    public final void setLocation(GeoPoint geoPoint) {
        this.location = geoPoint;
        // Invalidates only when the loop is idle, so repeated location updates do not stack extra
        // redraw chains.
        if (geoPoint != null && !this.isAnimating) {
            this.isAnimating = true;
            this.mapView.invalidate();
        }
    }
}
