/*
 * Builds an android.graphics.Path for a Lottie star or polygon whose parameters are keyframe
 * animations. The constructor creates those animations, hands them to the layer and listens to
 * them. Any value change, including one from a listened trim path, clears the cache flag and
 * invalidates the drawable. getPath then rebuilds lazily: it resets the path, traces the outline
 * around the origin, shifts it by the position value, closes it and applies the collected
 * simultaneous trim paths. addValueCallback lets callers override single properties.
 */
package app.video;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

/**
 * Path that can create stars and polygons.
 */
public class PolystarContent implements KeyframeAnimation.AnimationListener, adPage, PathProvider {
    /**
     * Handle length factor for rounded polygon corners, multiplied by the radius and the roundness
     * fraction.
     */
    private static final float POLYGON_ROUNDNESS = .25f;
    /**
     * The same factor for star points and inner vertices.
     */
    private static final float STAR_CURVE_FACTOR = .47829f;

    private final LottieDrawable drawable;
    private final Path path = new Path();
    private TrimPathGroup pathBuilder = new TrimPathGroup();
    private boolean isPathValid;

    private final String name;
    /**
     * Holds the shape's hidden flag; when true getPath caches an empty path.
     */
    private final boolean reversed;
    private final PolystarShape.Type type;
    private final KeyframeAnimation<?, Float> points;
    private final KeyframeAnimation<?, Float> rotation;
    private final KeyframeAnimation<?, PointF> position;
    /**
     * Inner radius and inner roundedness exist only for STAR shapes and are null for polygons.
     */
    @Nullable private final KeyframeAnimation<?, Float> innerRadius;
    private final KeyframeAnimation<?, Float> outerRadius;
    @Nullable private final KeyframeAnimation<?, Float> innerRoundedness;
    private final KeyframeAnimation<?, Float> outerRoundedness;

    public PolystarContent(LottieDrawable drawable, BaseLayer layer, PolystarShape polystarShape) {
        this.drawable = drawable;
        name = polystarShape.getName();
        type = polystarShape.getType();
        reversed = polystarShape.isHidden();
        points = polystarShape.getPoints().createAnimation();
        position = polystarShape.getPosition().createAnimation();
        rotation = polystarShape.getRotation().createAnimation();
        outerRadius = polystarShape.getOuterRadius().createAnimation();
        outerRoundedness = polystarShape.getOuterRoundedness().createAnimation();
        // Only stars get inner animations, so every later use of innerRadius and innerRoundedness
        // is guarded by the type or a null check.
        if (type == PolystarShape.Type.STAR) {
            innerRadius = polystarShape.getInnerRadius().createAnimation();
            innerRoundedness = polystarShape.getInnerRoundedness().createAnimation();
        } else {
            innerRadius = null;
            innerRoundedness = null;
        }

        // Adding the animations to the layer lets the layer advance each one with its progress.
        layer.addAnimation(points);
        layer.addAnimation(position);
        layer.addAnimation(rotation);
        layer.addAnimation(outerRadius);
        layer.addAnimation(outerRoundedness);
        if (type == PolystarShape.Type.STAR) {
            layer.addAnimation(innerRadius);
            layer.addAnimation(innerRoundedness);
        }

        points.addUpdateListener(this);
        position.addUpdateListener(this);
        rotation.addUpdateListener(this);
        outerRadius.addUpdateListener(this);
        outerRoundedness.addUpdateListener(this);
        if (type == PolystarShape.Type.STAR) {
            innerRadius.addUpdateListener(this);
            innerRoundedness.addUpdateListener(this);
        }
    }

    @Override
    public void onValueChanged() {
        markDirty();
    }

    private void markDirty() {
        isPathValid = false;
        drawable.invalidateSelf();
    }

    /**
     * Only trim paths listed before this content and of type SIMULTANEOUSLY are taken;
     * contentsAfter is ignored. Listening to each one makes trim changes mark this path dirty too.
     */
    @Override
    public void applyTrimPaths(List<ShapeBase> contentsBefore, List<ShapeBase> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            ShapeBase content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    pathBuilder.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        if (isPathValid) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path but still marks the cache valid, so later calls skip
        // the rebuild.
        if (reversed) {
            isPathValid = true;
            return path;
        }

        // Any other type adds no outline, though the path is still closed and trimmed.
        switch (type) {
            case STAR:
                addStarPath();
                break;
            case POLYGON:
                addPolygonPath();
                break;
        }
        path.close();

        pathBuilder.apply(path);
        isPathValid = true;
        return path;
    }

    @Override public String getName() {
        return name;
    }

    private void addStarPath() {
        // The -90 degree shift puts the first point straight up, since Android's y axis grows
        // downward; rotation is taken in degrees.
        double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue()) - 90.0);
        float numPointsFraction = points.getValue();

        // Example: 5 points give 72 degrees per point and 36 per half step, the turn between an
        // outer tip and the next inner vertex.
        float anglePerPoint = (float) (2 * Math.PI / numPointsFraction);
        float halfAnglePerPoint = anglePerPoint / 2f;
        // Fractional part of the point count, e.g. 5.5 gives 0.5; 0 means a whole star.
        float partialPointAmount = numPointsFraction - (int) numPointsFraction;
        if (partialPointAmount != 0) {
            // A partial star starts rotated forward by half a step times the missing fraction: 5.5
            // points give 65.45 degrees per point, so 32.73 * 0.5 = 16.4 degrees.
            currentAngle += halfAnglePerPoint * (1f - partialPointAmount);
        }

        float outerRadius = this.outerRadius.getValue();
        float innerRadius = this.innerRadius.getValue();
        float innerRoundedness =
                this.innerRoundedness != null ? this.innerRoundedness.getValue() / 100f : 0f;
        float outerRoundedness =
                this.outerRoundedness != null ? this.outerRoundedness.getValue() / 100f : 0f;

        float x;
        float y;
        float previousX;
        float previousY;
        float partialPointRadius = 0;
        if (partialPointAmount != 0) {
            // The partial tip sits between the radii in proportion to the fraction: inner 50,
            // outer 100 and 0.5 give 75.
            partialPointRadius = innerRadius + (outerRadius - innerRadius) * partialPointAmount;
            previousX = (float) (partialPointRadius * Math.cos(currentAngle));
            previousY = (float) (partialPointRadius * Math.sin(currentAngle));
            path.moveTo(previousX, previousY);
            currentAngle += anglePerPoint * partialPointAmount / 2f;
        } else {
            previousX = (float) (outerRadius * Math.cos(currentAngle));
            previousY = (float) (outerRadius * Math.sin(currentAngle));
            path.moveTo(previousX, previousY);
            // A whole star starts on an outer tip and turns half a step toward the first inner
            // vertex.
            currentAngle += halfAnglePerPoint;
        }

        // Two segments per point, counting a partial point as whole: 5 points give 10 steps, 5.5
        // give 12.
        double numPointsTimesTwo = Math.ceil(numPointsFraction) * 2;
        for (int i = 0; i < numPointsTimesTwo; i++) {
            // The outline starts at a tip, so even steps end on an inner vertex and odd steps on a
            // tip. With 5 points and no rotation, step i sits at -54 + 36i degrees, so step 9
            // lands back at -90, the start.
            float radius = i % 2 == 0 ? innerRadius : outerRadius;
            // The second to last step of a partial star covers only part of the angle.
            float dTheta = halfAnglePerPoint;
            if (partialPointRadius != 0f && i == numPointsTimesTwo - 2) {
                dTheta = anglePerPoint * partialPointAmount / 2f;
            }
            // The last point of a partial star uses the partial radius.
            if (partialPointRadius != 0f && i == numPointsTimesTwo - 1) {
                radius = partialPointRadius;
            }

            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));
            // With both roundedness values at 0 the star uses straight segments.
            if (innerRoundedness == 0f && outerRoundedness == 0f) {
                path.lineTo(x, y);
            } else {
                // Each handle points along the tangent, which is the radius direction turned by
                // -90 degrees, at the previous and at the current vertex.
                double cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);
                double cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                // Even steps run from a tip to an inner vertex, so the first handle takes outer
                // values and the second takes inner values; odd steps swap them.
                float cp1Roundedness = i % 2 == 0 ? outerRoundedness : innerRoundedness;
                float cp2Roundedness = i % 2 == 0 ? innerRoundedness : outerRoundedness;
                float cp1Radius = i % 2 == 0 ? outerRadius : innerRadius;
                float cp2Radius = i % 2 == 0 ? innerRadius : outerRadius;

                // Example: outer radius 100 at 100% roundness gives a handle 100 * 1 * 0.47829,
                // about 47.8 long.
                float cp1x = cp1Radius * cp1Roundedness * STAR_CURVE_FACTOR * cp1Dx;
                float cp1y = cp1Radius * cp1Roundedness * STAR_CURVE_FACTOR * cp1Dy;
                float cp2x = cp2Radius * cp2Roundedness * STAR_CURVE_FACTOR * cp2Dx;
                float cp2y = cp2Radius * cp2Roundedness * STAR_CURVE_FACTOR * cp2Dy;

                // On a partial star the handle leaving on step 0 and the one arriving on the last
                // step are both scaled by the fraction.
                if (partialPointAmount != 0) {
                    if (i == 0) {
                        cp1x *= partialPointAmount;
                        cp1y *= partialPointAmount;
                    } else if (i == numPointsTimesTwo - 1) {
                        cp2x *= partialPointAmount;
                        cp2y *= partialPointAmount;
                    }
                }
                path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
            }

            currentAngle += dTheta;
            previousX = x;
            previousY = y;
        }

        // The outline is built around the origin and only then moved to the position value of the
        // current frame.
        PointF position = this.position.getValue();
        path.offset(position.x, position.y);
        path.close();
    }

    private void addPolygonPath() {
        // Fractional point counts are floored for polygons, so 5.7 draws a pentagon.
        int pointsInt = (int) Math.floor(points.getValue());
        double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue()) - 90.0);
        // Polygons use only the outer roundedness, divided by 100 so that 50 becomes 0.5.
        float polygonRoundness = outerRoundedness.getValue() / 100f;
        float radius = outerRadius.getValue();
        float x;
        float y;
        float previousX;
        float previousY;
        double polygonAnglePerPoint = (float) (2 * Math.PI / pointsInt);
        previousX = (float) (radius * Math.cos(currentAngle));
        previousY = (float) (radius * Math.sin(currentAngle));
        path.moveTo(previousX, previousY);
        currentAngle += polygonAnglePerPoint;

        // Math.ceil of an int is the int itself, so exactly pointsInt segments are drawn and the
        // last one ends on the starting vertex; 6 points means 60 degrees per step.
        for (int i = 0; i < Math.ceil(pointsInt); i++) {
            x = (float) (radius * Math.cos(currentAngle));
            y = (float) (radius * Math.sin(currentAngle));

            if (polygonRoundness == 0) {
                path.lineTo(x, y);
            } else {
                double cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2);
                float cp1Dx = (float) Math.cos(cp1Theta);
                float cp1Dy = (float) Math.sin(cp1Theta);
                double cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2);
                float cp2Dx = (float) Math.cos(cp2Theta);
                float cp2Dy = (float) Math.sin(cp2Theta);

                // Handle length is radius * roundness * 0.25: radius 100 at 50% gives 12.5.
                float cp1x = radius * polygonRoundness * POLYGON_ROUNDNESS * cp1Dx;
                float cp1y = radius * polygonRoundness * POLYGON_ROUNDNESS * cp1Dy;
                float cp2x = radius * polygonRoundness * POLYGON_ROUNDNESS * cp2Dx;
                float cp2y = radius * polygonRoundness * POLYGON_ROUNDNESS * cp2Dy;

                path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
            }

            currentAngle += polygonAnglePerPoint;
            previousX = x;
            previousY = y;
        }
        PointF position = this.position.getValue();
        path.offset(position.x, position.y);
        path.close();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        // Key path matching is delegated to KeyPathUtils with this content as the target.
        KeyPathUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable ValueCallback<T> callback) {
        // Properties are compared by identity with the LottieProperty constants. An unmatched
        // property, or an inner property on a polygon, is ignored. The unchecked casts assume the
        // callback type matches the property.
        if (property == LottieProperty.POLYSTAR_POINTS) {
            points.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_ROTATION) {
            rotation.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.POSITION) {
            position.setValueCallback((ValueCallback<PointF>) callback);
        } else if (property == LottieProperty.POLYSTAR_INNER_RADIUS && innerRadius != null) {
            innerRadius.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_OUTER_RADIUS) {
            outerRadius.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_INNER_ROUNDEDNESS && innerRoundedness != null) {
            innerRoundedness.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == LottieProperty.POLYSTAR_OUTER_ROUNDEDNESS) {
            outerRoundedness.setValueCallback((ValueCallback<Float>) callback);
        }
    }
}
