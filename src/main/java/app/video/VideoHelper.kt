/*
 * Final subclass of VideoHelperBase whose private constructor prevents outside instantiation.
 */
package app.video

class VideoHelper private constructor() : VideoHelperBase()
