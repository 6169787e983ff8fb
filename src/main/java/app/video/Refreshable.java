/*
 * Declares one method, getCurrentVideoInfo, with no arguments and no result.
 */
package app.video;

public interface Refreshable {

    void getCurrentVideoInfo();

}
