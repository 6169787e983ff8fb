/*
 * Maps an animation time fraction to progress along a cubic Bezier from (0,0) to (1,1) shaped by
 * two control points. getInterpolation finds the curve parameter whose x equals the input by
 * Newton's method, then returns the curve's y at that parameter. The polynomial coefficients are
 * recomputed into the PointF fields on every sample, so the shared static presets write those
 * fields on each call.
 */
package com.zensato.ui;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {

    /**
     * Each preset gives x1, y1, x2, y2 for the two control points; EASE_OUT_QUINT's y1 of 1 makes
     * the start steep.
     */
    public final static BezierInterpolator EASE = new BezierInterpolator(.25, .1, .25, 1);
    public final static BezierInterpolator EASE_OUT = new BezierInterpolator(0, 0, .58, 1);
    public final static BezierInterpolator EASE_OUT_QUINT = new BezierInterpolator(.23, 1, .32, 1);

    public final static BezierInterpolator EASE_IN = new BezierInterpolator(0.42, 0.0, 1.0, 1.0);
    public final static BezierInterpolator EASE_IN_OUT = new BezierInterpolator(0.42, 0.0, 0.58, 1.0);

    protected PointF startPoint;
    protected PointF endPoint;

    protected PointF cubicCoeff = new PointF();
    protected PointF quadraticCoeff = new PointF();
    protected PointF linearCoeff = new PointF();

    /**
     * Both x values must lie in [0, 1] so x rises steadily with t; y is not checked, so curves may
     * overshoot.
     */
    public BezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }

        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        this(new PointF(x1, y1), new PointF(x2, y2));
    }

    public BezierInterpolator(double x1, double y1, double x2, double y2) {
        this((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float t) {
        return sampleCurveY(solveCurveX(t));
    }

    /**
     * 位置和时间的映射曲线
     * Y_ct = 3y1 * t + (3y2 - 6y1)t^2 + (1 + 3(y1-y2))t^3
     * <p/>
     * linear * t + quadratic * t^2 + cubic * t^3
     */
    protected float sampleCurveY(float t) {
        // Example for EASE (y1 = 0.1, y2 = 1): linear 0.3, quadratic 3 * 0.9 - 0.3 = 2.4, cubic 1
        // - 0.3 - 2.4 = -1.7, which sum to 1 at t = 1.
        linearCoeff.y = 3 * startPoint.y;
        quadraticCoeff.y = 3 * (endPoint.y - startPoint.y) - linearCoeff.y;
        cubicCoeff.y = 1 - linearCoeff.y - quadraticCoeff.y;

        return ((cubicCoeff.y * t + quadraticCoeff.y) * t + linearCoeff.y) * t;
    }

    // 牛顿迭代法求解x对应的t
    protected float solveCurveX(float x) {
        // The input x is the first guess for t; at most 13 steps run, stopping once x(t) is within
        // 0.001 of the target, otherwise the last t is returned.
        float t = x;
        float tn;
        float d;
        int iterations = 14;

        for (int i = 1; i < iterations; ++i) {
            // sampleCurveX must run before derivativeX in each step, because it fills the x
            // coefficients that derivativeX reads.
            tn = sampleCurveX(t) - x;
            if (Math.abs(tn) < 0.001) {
                return t;
            }

            d = derivativeX(t);
            t -= tn / d;
        }
        return t;
    }

    private float derivativeX(float t) {
        return linearCoeff.x + t * (2 * quadraticCoeff.x + 3 * cubicCoeff.x * t);
    }

    /**
     * 位置和时间的映射曲线
     * X_ct = 3x1 * t + (3x2 - 6x1)t^2 + (1 + 3(x1-x2))t^3
     * <p/>
     * linear * t + quadratic * t^2 + cubic * t^3
     */
    private float sampleCurveX(float t) {
        linearCoeff.x = 3 * startPoint.x;
        quadraticCoeff.x = 3 * (endPoint.x - startPoint.x) - linearCoeff.x;
        cubicCoeff.x = 1 - linearCoeff.x - quadraticCoeff.x;

        return ((cubicCoeff.x * t + quadraticCoeff.x) * t + linearCoeff.x) * t;
    }
}
