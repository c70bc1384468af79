/*
 * Gathers per-key value sets into a position array and a value matrix, which d hands to nm0.j with
 * its argument. c later fills the values array for a given position and passes it on, with the
 * view and the first entry, to fp0.w.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Array;

/**
 * Spline interpolation of custom attributes, keyed by position.
 */
public final class CustomSplineAttribute extends t05 {
    public SparseArray splines;
    public float[] values;

    @Override
    public final void b(int i, float value) {
        // Points come only from the splines map, so setting one directly always throws.
        throw new RuntimeException("call of custom attribute setPoint");
    }

    @Override
    public final void c(View view, float f) {
        // values is allocated in d, so calling c before d passes a null array.
        a.o(f, this.values);
        fp0.w((be0) this.splines.valueAt(0), view, this.values);
    }

    @Override
    public final void d(int i) {
        SparseArray sparseArray = this.splines;
        int size = sparseArray.size();
        // The first entry's size fixes the row width, so the map must not be empty.
        int dimension = ((be0) sparseArray.valueAt(0)).c();
        double[] positions = new double[size];
        this.values = new float[dimension];
        double[][] points = (double[][]) Array.newInstance(Double.TYPE, new int[]{size, dimension});
        for (int index = 0; index < size; index++) {
            int keyAt = sparseArray.keyAt(index);
            be0 spline = (be0) sparseArray.valueAt(index);
            // Keys are hundredths: key 50 becomes position 0.5. SparseArray keeps its keys sorted,
            // so the positions ascend.
            positions[index] = ((double) keyAt) * 0.01d;
            spline.b(this.values);
            int j = 0;
            while (true) {
                float[] current = this.values;
                if (j >= current.length) {
                    break;
                }
                points[index][j] = (double) current[j];
                j++;
            }
        }
        this.a = nm0.j(i, positions, points);
    }
}
