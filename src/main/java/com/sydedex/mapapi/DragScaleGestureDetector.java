/*
 * Turns raw touch events into drag and pinch-scale callbacks on the inherited listener, building
 * the inherited matrix from savedMatrix at each move. One finger down enters drag mode (1), a
 * second finger far enough from the first enters scale mode (2), and lifting fingers returns to
 * mode 0. The second finger's coordinates are read by reflection through getPointerX and
 * getPointerY. Events are handled only while MultiTouchGestureDetector.multiTouch is true once
 * checkPointers has run, and each callback's boolean is ORed into the value onTouchEvent returns.
 */
package com.sydedex.mapapi;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;

/**
 * This class implements the drag and two-finger scale gesture for the core
 * map screen operations. The drag is just translation, the scale is scale
 * around the middle of the two fingers.
 * 拖拽和用双指缩放的实现
 * 
 */
final class DragScaleGestureDetector extends MultiTouchGestureDetector {
	/**
	 * Drag调用的时候的起始点
	 */
	private float lastX;
	private float lastY;
	/**
	 * Scale的初始点中点
	 */
	private float midX;
	private float midY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		MultiTouchGestureDetector.checkPointers(event);
		if (MultiTouchGestureDetector.multiTouch) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The start point is kept so that each move reports only the delta since the
				// previous event.
				lastX = event.getX();
				lastY = event.getY();
				savedMatrix.set(matrix);
				start.set(lastX, lastY);
				// drag mode
				mode = 1;
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the last finger ends either mode without calling endScale.
				scaling = false;
				mode = 0;
				// could have finished zooming or dragging
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// could have finished zooming
				if (scaling) {
					scaling = false;
					// After this, mode 0 makes moves of the remaining finger do nothing until a
					// new ACTION_DOWN; a second finger that went down too close left mode at 1, so
					// that drag simply continues.
					result |= listener.endScale(scale, mid);
					mode = 0;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				startSpread = spacing(event);
				// Scaling needs the two pointers more than 10 apart, which also keeps the later
				// division by startSpread away from zero.
				if (startSpread > 10f) {
					// Both matrices become identity, so scale moves start from no transform and
					// the earlier drag translation is not carried into them.
					matrix.reset();
					savedMatrix.reset();
					savedMatrix.set(matrix);
					midPoint(mid, event);
					// scale mode
					mode = 2;
					scaling = true;
					// startScale gets the first finger's down point, not the pinch midpoint.
					result |= listener.startScale(start);
					midX = mid.x;
					midY = mid.y;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					final float x = event.getX();
					final float y = event.getY();
					// The matrix holds the whole displacement since ACTION_DOWN: down at (100,100)
					// and now at (130,90) gives a translate of (30,-10).
					matrix.set(savedMatrix);
					matrix.postTranslate(x - start.x, y - start.y);
					// Two drag callbacks are sent: one with the delta since the previous move,
					// then one with the matrix.
					result |= listener.onDrag(x - lastX,
							y - lastY);
					lastX = x;
					lastY = y;
					result |= listener.onDrag(matrix);
				} else if (mode == 2) {
					float dist = spacing(event);
					if (dist > 10f) {
						matrix.set(savedMatrix);
						// The ratio is taken against the spread at the second finger down: a
						// spread of 100 that is now 150 gives 1.5.
						scale = (dist / startSpread);
						// The ratio is held between 0.5 and 2. Past either limit, the midpoint's
						// movement since the last event is sent as a drag and becomes the new
						// reference.
						float maxScale = 2f;
						float minScale = 0.5f;
						// outside the scale limits the fingers' midpoint drags the map
						if (scale < minScale) {
							// midX and midY change only while the ratio is clamped, so movement
							// made inside the limits is folded into the next clamped drag.
							scale = minScale;
							midPoint(movedMid, event);
							result |= listener.onDrag(movedMid.x - midX,
									movedMid.y - midY);
							midX = movedMid.x;
							midY = movedMid.y;
						} else if (scale > maxScale) {
							// Example: a spread of 100 at the start and 250 now gives 2.5, held at
							// 2; if the midpoint went from (200,300) to (210,300), onDrag gets
							// (10,0) and midX becomes 210.
							scale = maxScale;
							midPoint(movedMid, event);
							result |= listener.onDrag(movedMid.x - midX,
									movedMid.y - midY);
							midX = movedMid.x;
							midY = movedMid.y;
						}

						// The scale pivots on mid, the midpoint at the second finger down, not on
						// movedMid.
						matrix.postScale(scale, scale, mid.x, mid.y);

						result |= listener.onScale(scale);
						result |= listener.onScale(matrix);
					}
				}
				break;
			}
		}
		return result;
	}

	/**
	 * 两个点之间的距离,求解通过x方向和y方向的差值
	 */
	private static float spacing(MotionEvent event) {
		// A failed reflective call leaves that component at 0. If both fail, the distance is 0,
		// which stays under the 10 threshold.
		float x = 0f;
		try {
			x = (Float) MultiTouchGestureDetector.getPointerX.invoke(event, new Object[] { 0 })
					- (Float) MultiTouchGestureDetector.getPointerX.invoke(event, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		float y = 0f;
		try {
			y = (Float) MultiTouchGestureDetector.getPointerY.invoke(event, new Object[] { 0 })
					- (Float) MultiTouchGestureDetector.getPointerY.invoke(event, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Example: pointers at (0,0) and (30,40) give 30² + 40² = 2500, so a spacing of 50.
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 求解两个点之间的中点对象 其实是求解x\y的方向上的中点
	 */
	private static void midPoint(PointF pointf, MotionEvent motionevent) {
		// A failed reflective call leaves that sum at 0, so that component of the midpoint becomes
		// 0.
		float x = 0f;
		try {
			x = (Float) MultiTouchGestureDetector.getPointerX.invoke(motionevent, new Object[] { 0 })
					+ (Float) MultiTouchGestureDetector.getPointerX.invoke(motionevent, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		float y = 0f;
		try {
			y = (Float) MultiTouchGestureDetector.getPointerY.invoke(motionevent, new Object[] { 0 })
					+ (Float) MultiTouchGestureDetector.getPointerY.invoke(motionevent, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Halves the sums: sums of 400 and 600 give (200, 300).
		pointf.set(x / 2f, y / 2f);
	}
}
