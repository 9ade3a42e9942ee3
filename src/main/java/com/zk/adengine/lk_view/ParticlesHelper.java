/*
 * Moves particles along random cubic Bezier curves and provides the blurred fill Paint used to
 * draw them. Each call to updateParticles advances every particle one step. It gives a particle a
 * duration, builds its curve when its progress is zero, adds speed to progress and evaluates the
 * curve at progress/duration. It then shrinks size and alpha by the decay, or zeroes them once the
 * curve is finished. Finally it writes the particle's square rect and removes any particle whose
 * size or alpha is no longer positive.
 */
package com.zk.adengine.lk_view;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Description :
 * 粒子轨迹计算
 */
public class ParticlesHelper {
    public Paint paint;
    /**
     * Shared by every random choice below.
     */
    public Random random = new Random();

    public ParticlesHelper() {
        initPaint();
    }

    /**
     * 随机获取符号位
     */
    public final int randomSign(int n) {
        // For example, n = 5 gives 5 or -5 with equal odds.
        return random.nextBoolean() ? n : -n;
    }

    /**
     * 生成随机区间值
     */
    public final int randomBound(int bound, int coefficient) {
        // A nonzero coefficient narrows the range to [0, bound/4); for bound 40 that is 0..9
        // instead of 0..39.
        return coefficient != 0 ? random.nextInt(bound / 4) : random.nextInt(bound);
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * 贝塞尔曲线
     *
     * @param t  百分比
     * @param s  起点
     * @param e1 控制点1
     * @param e2 控制点2
     * @param e  终点
     */
    public final Point bezierPoint(float t, Point s, Point e1, Point e2, Point e) {
        // Cubic Bernstein weights: (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3; at t = 0.5 these are
        // 0.125, 0.375, 0.375 and 0.125. Each += on an int field truncates that term.
        float f = 1 - t;
        float tSquared = t * t;
        float fCubed = f * f * f;
        Point point = new Point((int) (s.x * fCubed), (int) (s.y * fCubed));
        point.x += f * f * 3 * t * e1.x;
        point.y += f * f * 3 * t * e1.y;
        point.x += f * 3 * tSquared * e2.x;
        point.y += f * 3 * tSquared * e2.y;

        float tCubed = t * t * t;
        point.x += tCubed * e.x;
        point.y += tCubed * e.y;

        return point;
    }

    /**
     * 根据起点以及半径，随机生成一个点
     *
     * @param sx x坐标，起点
     * @param sy y坐标，起点
     * @param r  半径
     * @return 随机点
     */
    public final Point randomPoint(int sx, int sy, int r) {
        // The clamp keeps nextInt's bound positive; with r = 1, dx is always 0.
        if (r <= 0)
            r = 1;
        int dx = random.nextInt(r);
        // dy puts the point on a circle of radius r, e.g. r = 5, dx = 3 gives dy = 4; random signs
        // pick the quadrant.
        int dy = (int) Math.sqrt(r * r - dx * dx);
        return new Point(sx + randomSign(dx), sy + randomSign(dy));
    }

    /**
     * 更新粒子信息
     */
    public void updateParticles(List data, ParticleParameter parameter) {
        if (parameter == null)
            return;
        for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
            Particle particle = (Particle) iterator.next();
            if (particle.duration == 0)
                particle.duration = randomBound(parameter.range / 4, random.nextInt(15)) + 1;
            if (particle.progress == 0) {
                // A larger spread factor gives shorter control-point offsets.
                int travelLen = (int) (parameter.range / parameter.spreadFactor.getValue());
                particle.startPoint = new Point((int) particle.x, (int) particle.y);
                // Duration doubles as the radius, so the end point lies about duration pixels from
                // the start.
                particle.endPoint = randomPoint(particle.startPoint.x, particle.startPoint.y, (int) particle.duration);
                particle.controlPoint1 = randomPoint(particle.startPoint.x, particle.startPoint.y, random.nextInt(travelLen));
                particle.controlPoint2 = randomPoint(particle.endPoint.x, particle.endPoint.y, random.nextInt(travelLen));
            }
            particle.progress += parameter.speed.getValue();
            // 获取贝塞尔曲线取点
            Point point = bezierPoint(particle.progress / particle.duration, particle.startPoint, particle.controlPoint1, particle.controlPoint2, particle.endPoint);
            //下降的时候 变化半径以及透明度
            if (particle.progress <= particle.duration) {
                // One decay value shrinks both size and alpha each step.
                float decay = parameter.decay.getValue();
                particle.size -= decay;
                particle.alpha -= decay;
            } else if (particle.progress >= particle.duration) {//重置粒子
                // Zeroing size and alpha makes the check at the end remove this particle in the
                // same pass.
                particle.progress = 0;
                particle.duration = 0;
                particle.size = 0;
                particle.alpha = 0;
            }

            // The rect is a square with side equal to size, anchored at the curve point.
            particle.rect.left = point.x;
            particle.rect.top = point.y;
            particle.rect.right = (int) particle.rect.left + (int) particle.size;
            particle.rect.bottom = (int) particle.rect.top + (int) particle.size;
            // Removing through the iterator keeps the loop valid while the list shrinks.
            if (particle.size <= 0 || particle.alpha <= 0)
                iterator.remove();
        }
    }

    /**
     * 初始化画笔
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        // SOLID blur keeps the shape opaque and adds a 5-pixel blurred halo outside it.
        paint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID));
    }
}
