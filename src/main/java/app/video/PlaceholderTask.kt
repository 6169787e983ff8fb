/*
 * Defines a run method whose body takes no action when called.
 */
package app.video

class PlaceholderTask {
	fun run() {
	}
}
