// Stand-in view of the map fragments (Google Maps' renderer needs Google Play services): draws the markers, turns a tap into a LatLng, holds the My location button.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * The camera target sits at the view's centre, and a pixel spans 360 / (256 * 2^zoom) degrees
 * both ways. A touch ends (ACTION_UP) in a click at the LatLng under it. Child 0 is the
 * "My location" button, shown while my-location is enabled.
 */
final class MapCanvas extends FrameLayout {
    final GoogleMap map = new GoogleMap(this);
    final Button myLocation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapCanvas(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(Color.RED);
        paint.setTextSize(24);
        myLocation = new Button(context);
        myLocation.setText("My location");
        myLocation.setVisibility(GONE);
        myLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false answer would move to the device's location; the stand-in has none, so it is unused.
                if (map.myLocationListener != null) {
                    map.myLocationListener.onMyLocationButtonClick();
                }
            }
        });
        addView(myLocation, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Hands the map to each waiting callback, in order; called once the fragment's view is up. */
    void ready(List<OnMapReadyCallback> waiting) {
        while (!waiting.isEmpty()) {
            waiting.remove(0).onMapReady(map);
        }
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, map.zoom));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map.clickListener != null) {
            double d = degreesPerPixel();
            map.clickListener.onMapClick(new LatLng(map.target.latitude - (event.getY() - getHeight() / 2f) * d,
                    map.target.longitude + (event.getX() - getWidth() / 2f) * d));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double d = degreesPerPixel();
        for (MarkerOptions marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (getWidth() / 2f + (p.longitude - map.target.longitude) / d);
            float y = (float) (getHeight() / 2f - (p.latitude - map.target.latitude) / d);
            canvas.drawCircle(x, y, 10, paint);
            if (marker.getTitle() != null) {
                canvas.drawText(marker.getTitle(), x + 14, y, paint);
            }
        }
    }
}
