package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK (a renderer that cannot be had): a plain view that keeps its
 * centre, zoom and overlays, with a linear projection. It draws the overlays on a plain ground,
 * places its child views at their map points, pans on a drag (then reports onMapMoveFinish) and
 * hands a tap to the overlays, top one first.
 */
public class MapView extends ViewGroup {

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	boolean clickEnabled = true;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private MKMapViewListener listener;
	private float downX, downY;
	private boolean dragged;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	/** Traffic is drawn by the real renderer only. */
	public void setTraffic(boolean show) {
	}

	/** Zoom buttons are drawn by the real renderer only. */
	public void setBuiltInZoomControls(boolean show) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/** Lays out the child views and draws the overlays again. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void onResume() {
		refresh();
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putIntArray("map_view", new int[] { center.getLatitudeE6(), center.getLongitudeE6(), Float.floatToIntBits(zoom) });
	}

	public void onRestoreInstanceState(Bundle state) {
		int[] saved = state.getIntArray("map_view");
		if (saved != null) {
			center = new GeoPoint(saved[0], saved[1]);
			zoom = Float.intBitsToFloat(saved[2]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// child views get at most the map's own size
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof LayoutParams)) {
				continue;
			}
			LayoutParams p = (LayoutParams) child.getLayoutParams();
			Point at = p.point == null ? new Point() : projection.toPixels(p.point, null);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = at.x + p.x, y = at.y + p.y;
			int hGravity = p.align & Gravity.HORIZONTAL_GRAVITY_MASK, vGravity = p.align & Gravity.VERTICAL_GRAVITY_MASK;
			x -= hGravity == Gravity.CENTER_HORIZONTAL ? w / 2 : hGravity == Gravity.RIGHT ? w : 0;
			y -= vGravity == Gravity.CENTER_VERTICAL ? h / 2 : vGravity == Gravity.BOTTOM ? h : 0;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay != null) {
				overlay.draw(canvas, this);
			}
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * Only one-finger drags and taps are handled in this stub, unlike the Baidu SDK's view, which
	 * also zooms on a pinch or a double tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged || Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				GeoPoint from = projection.fromPixels((int) downX, (int) downY);
				GeoPoint to = projection.fromPixels((int) event.getX(), (int) event.getY());
				center = new GeoPoint(center.getLatitudeE6() + from.getLatitudeE6() - to.getLatitudeE6(),
						center.getLongitudeE6() + from.getLongitudeE6() - to.getLongitudeE6());
				downX = event.getX();
				downY = event.getY();
				dragged = true;
				refresh();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				if (listener != null) {
					listener.onMapMoveFinish();
				}
			} else if (clickEnabled) {
				tap((int) event.getX(), (int) event.getY());
			}
			break;
		}
		return true;
	}

	private void tap(int x, int y) {
		GeoPoint pt = projection.fromPixels(x, y);
		List<Overlay> now = new ArrayList<Overlay>(overlays);
		for (int i = now.size() - 1; i >= 0; i--) {
			if (now.get(i) != null && now.get(i).tap(this, pt, x, y)) {
				break;
			}
		}
		refresh();
	}

	/** Places a child view at a map point (or at x, y from the top left when the point is null). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		final GeoPoint point;
		final int x, y, align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			this(width, height, point, 0, 0, align);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.align = align;
		}
	}
}
