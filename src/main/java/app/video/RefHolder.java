/*
 * Defines a string ref that implementing objects can both read and replace.
 */
package app.video;

public interface RefHolder {
	String getRef();
	void setRef(String ref);
}
