package app.video;

public class MathUtils {

    /** The value fraction of the way from a to b, e.g. lerp(0.5f, 0, 10) = 5. */
    public static int lerp(float fraction, int a, int b) {
        return (int) (a + fraction * (b - a));
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }
}
