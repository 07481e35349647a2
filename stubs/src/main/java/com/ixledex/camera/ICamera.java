// Stand-in for the IxleDex engine, which is not available: something that gives the view's look-at matrix.
package com.ixledex.camera;

import com.ixledex.math.Mat4x4;

public interface ICamera {
	Mat4x4 getLookAt(Mat4x4 modelView);
}
