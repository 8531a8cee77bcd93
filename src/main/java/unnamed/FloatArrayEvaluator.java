/*
 * Animator evaluator that interpolates two float arrays element by element, writing into the reuse
 * array when one was supplied, or else into a new array sized like startValue.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class FloatArrayEvaluator implements TypeEvaluator<float[]> {

    public float[] mArray;

    public FloatArrayEvaluator(float[] reuseArray) {
        mArray = reuseArray;
    }

    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] array = mArray;
        if (array == null) {
            array = new float[startValue.length];
        }
        // The loop runs over the output array's length, so a reuse array longer than the inputs
        // would index past them.
        for (int i = 0; i < array.length; i++) {
            float start = startValue[i];
            float end = endValue[i];
            array[i] = FloatOps.interpolate(end, start, fraction, start);
        }
        return array;
    }
}
