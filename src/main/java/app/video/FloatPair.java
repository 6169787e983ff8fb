/*
 * Mutable pair of floats that defaults to (1, 1), compares against a given pair by exact equality,
 * and prints both values with no separator.
 */
package app.video;

public class FloatPair {
    private float first;
    private float second;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    public FloatPair() {
        this(1.0f, 1.0f);
    }

    public float getFirst() {
        return first;
    }

    public float getSecond() {
        return second;
    }

    public void setValues(final float first, final float second) {
        this.first = first;
        this.second = second;
    }

    public boolean matches(final float first, final float second) {
        // Uses ==, so a NaN component never matches while 0.0f and -0.0f do.
        return this.first == first && this.second == second;
    }

    @Override
    public String toString() {
        // No separator is inserted, e.g. (1.0, 2.5) prints "1.02.5".
        return getFirst() + "" + getSecond();
    }
}
