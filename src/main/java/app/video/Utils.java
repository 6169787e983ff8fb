package app.video;

/**
 * Holds no members; the private constructor stops instantiation.
 */
public final class Utils {
  private Utils() {}
}
