package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (not on Maven Central), plain: no
 * map tiles, a grid at a fixed scale around a centre, the location layer (dot and accuracy
 * circle) and taps turned into the LatLng under the finger for the map's click listener. In
 * FOLLOWING mode the centre follows the location data.
 */
public class MapView extends View {

    /** Metres a pixel covers. */
    private static final double METRES_PER_PIXEL = 2.0;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double centerLatitude;
    private double centerLongitude;
    private float downX;
    private float downY;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This only stops drawing the location layer and drops the click listener; there is no
     * onResume or onPause, which the Baidu view has for the activity to forward.
     */
    public void onDestroy() {
        destroyed = true;
        map.clickListener = null;
    }

    void follow(MyLocationData data) {
        if (data != null && (map.configuration == null
                || map.configuration.mode == MyLocationConfiguration.LocationMode.FOLLOWING)) {
            centerLatitude = data.latitude;
            centerLongitude = data.longitude;
        }
        invalidate();
    }

    private double degreesPerPixelX() {
        return METRES_PER_PIXEL / (METRES_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(centerLatitude))));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFDDDAD3);
        int step = 100;
        for (int x = (getWidth() / 2) % step; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = (getHeight() / 2) % step; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        MyLocationData data = map.data;
        if (destroyed || !map.myLocationEnabled || data == null) {
            return;
        }
        float x = (float) (getWidth() / 2 + (data.longitude - centerLongitude) / degreesPerPixelX());
        float y = (float) (getHeight() / 2 - (data.latitude - centerLatitude) * METRES_PER_DEGREE / METRES_PER_PIXEL);
        float radius = (float) (data.accuracy / METRES_PER_PIXEL);
        if (map.configuration != null && radius > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.configuration.accuracyCircleFillColor);
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(map.configuration.accuracyCircleStrokeColor);
            canvas.drawCircle(x, y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF3385FF);
        canvas.drawCircle(x, y, 12, paint);
    }

    /**
     * Only taps count here: drags and pinches are consumed but never pan or zoom the map, as they
     * do in the Baidu SDK's view, so the centre moves only by following location data.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                        && map.clickListener != null && !destroyed) {
                    double latitude = centerLatitude - (event.getY() - getHeight() / 2) * METRES_PER_PIXEL / METRES_PER_DEGREE;
                    double longitude = centerLongitude + (event.getX() - getWidth() / 2) * degreesPerPixelX();
                    map.clickListener.onMapClick(new LatLng(latitude, longitude));
                }
                return true;
        }
        return true;
    }
}
