package com.zk.adengine.lk_view;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One particle: its position, size, alpha and the Bezier curve it travels.
 */
public class Particle {
    public float x, y;
    public float size;
    public float alpha;
    public float duration;
    public float progress;
    public Point startPoint, endPoint, controlPoint1, controlPoint2;
    public Rect rect = new Rect();
}
