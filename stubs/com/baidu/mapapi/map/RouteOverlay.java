package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

/**
 * Stand-in for the Baidu map SDK: draws a route as a line from its start to its end.
 */
public class RouteOverlay extends Overlay {

	private final Paint paint = new Paint();
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	void draw(Canvas canvas, MapView map) {
		if (route == null) {
			return;
		}
		Point a = map.getProjection().toPixels(route.getStart(), null);
		Point b = map.getProjection().toPixels(route.getEnd(), null);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}
}
