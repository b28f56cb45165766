/*
 * Moves the animated view along a Path by translating each frame's matrix to the point at the
 * matching fraction of the path's length.
 */
package prirabex.cadcom.com.tr.prirabex.widgets;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class pathAnimation extends Animation {
    private PathMeasure measure;
    private float[] pos = new float[2];

    public pathAnimation(Path path) {
        measure = new PathMeasure(path, false);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Time 0.25 on a path 200 long samples distance 50, and pos receives that point's x and y.
        measure.getPosTan(measure.getLength() * interpolatedTime, pos, null);
        Matrix matrix = transformation.getMatrix();
        matrix.setTranslate(pos[0], pos[1]);
    }
}
