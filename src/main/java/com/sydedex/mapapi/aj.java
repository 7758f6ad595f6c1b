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
final class aj extends MultiTouchGestureDetector {
	/**
	 * Drag调用的时候的起始点
	 */
	private float k;
	private float l;
	/**
	 * Scale的初始点中点
	 */
	private float m;
	private float n;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		MultiTouchGestureDetector.access$600(event);
		if (MultiTouchGestureDetector.m) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The start point is kept so that each move reports only the delta since the
				// previous event.
				k = event.getX();
				l = event.getY();
				d.set(c_2);
				e.set(k, l);
				// drag mode
				b = 1;
				break;
			case MotionEvent.ACTION_UP:
				// Lifting the last finger ends either mode without calling endScale.
				j = false;
				b = 0;
				// could have finished zooming or dragging
				break;

			case MotionEvent.ACTION_POINTER_UP:
				// could have finished zooming
				if (j) {
					j = false;
					result |= a.endScale(i, f);
					b = 0;
				}
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				h = b(event);
				// Scaling needs the two pointers more than 10 apart, which also keeps the later
				// division by h away from zero.
				if (h > 10f) {
					c_2.reset();
					d.reset();
					d.set(c_2);
					a(f, event);
					// scale mode
					b = 2;
					j = true;
					result |= a.startScale(e);
					m = f.x;
					n = f.y;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (b == 1) {
					final float x = event.getX();
					final float y = event.getY();
					c_2.set(d);
					float ffff = event.getX();
					float gggg = event.getY();
					c_2.postTranslate(
							ffff -e.x, gggg -e.y );
					// Two drag callbacks are sent: one with the delta since the previous move,
					// then one with c_2.
					result |= a.onDrag(x - k,
							y - l);
					k = x;
					l = y;
					result |= a.onDrag(c_2);
				} else if (b == 2) {
					float dist = b(event);
					if (dist > 10f) {
						c_2.set(d);
						// The ratio is taken against the spread at the second finger down: a
						// spread of 100 that is now 150 gives 1.5.
						i = (dist / h);
						// The ratio is held between 0.5 and 2. Past either limit, the midpoint's
						// movement since the last event is sent as a drag and becomes the new
						// reference.
						float maxScale = 2f;
						float minScale = 0.5f;
						// outside the scale limits the fingers' midpoint drags the map
						if (i < minScale) {
							i = minScale;
							a(g, event);
							result |= a.onDrag(g.x - m,
									g.y - n);
							m = g.x;
							n = g.y;
						} else if (i > maxScale) {
							i = maxScale;
							a(g, event);
							result |= a.onDrag(g.x - m,
									g.y - n);
							m = g.x;
							n = g.y;
						}

						c_2.postScale(i, i, f.x, f.y);

						result |= a.onScale(i);
						result |= a.onScale(c_2);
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
	private static float b(MotionEvent event) {
		// A failed reflective call leaves that component at 0. If both fail, the distance is 0,
		// which stays under the 10 threshold.
		float x = 0f;
		try {
			x = (Float) MultiTouchGestureDetector.k.invoke(event, new Object[] { 0 })
					- (Float) MultiTouchGestureDetector.k.invoke(event, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		float y = 0f;
		try {
			y = (Float) MultiTouchGestureDetector.l.invoke(event, new Object[] { 0 })
					- (Float) MultiTouchGestureDetector.l.invoke(event, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 求解两个点之间的中点对象 其实是求解x\y的方向上的中点
	 */
	private static void a(PointF pointf, MotionEvent motionevent) {
		float x = 0f;
		try {
			x = (Float) MultiTouchGestureDetector.k.invoke(motionevent, new Object[] { 0 })
					+ (Float) MultiTouchGestureDetector.k.invoke(motionevent, new Object[] { 1 });
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		float y = 0f;
		try {
			y = (Float) MultiTouchGestureDetector.l.invoke(motionevent, new Object[] { 0 })
					+ (Float) MultiTouchGestureDetector.l.invoke(motionevent, new Object[] { 1 });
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
