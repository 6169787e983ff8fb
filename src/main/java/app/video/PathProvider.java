package app.video;

import android.graphics.Path;

interface PathProvider extends ShapeBase {
	
	Path getPath();
	
}
