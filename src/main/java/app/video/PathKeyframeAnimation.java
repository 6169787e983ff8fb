package app.video;

import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * Keyframe holding the path between its start and end positions.
 */
public class PathKeyframeAnimation extends Keyframe<PointF> {

    private final Keyframe<PointF> pathKeyframe;

    @Nullable
    private Path path;

    public PathKeyframeAnimation(LottieComposition composition,
                                 Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator,
                keyframe.startFrame, keyframe.endFrame);
        pathKeyframe = keyframe;

        // Builds the path once here; call updatePath again after the end value or the control
        // points change.
        updatePath();
    }

    /**
     * Recomputes the path from the start and end values and the control points.
     */
    public void updatePath() {
        // Equal start and end points, or a missing value, mean no curve is built.
        boolean isStraightLine = endValue != null && startValue != null && startValue.equals(endValue.x,
                endValue.y);

        // When no curve is built, any earlier path is kept.
        if (endValue != null && !isStraightLine) {
            path = com.airbnb.lottie.utils.Utils.createPath(startValue, endValue,
                    pathKeyframe.pathCp1, pathKeyframe.pathCp2);
        }
    }

    /**
     * Null until a curve has been built.
     */
    @Nullable
    Path getPath() {
        return path;
    }
}
