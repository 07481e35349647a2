// Stand-in for the IxleDex engine, which is not available: something with a bounding volume and a matrix.
package com.ixledex.visibility;

import com.ixledex.math.Mat4x4;

public interface IBoundable {
	IVolume<?> getVolume(int bvOptions);

	Mat4x4 getMatrix(Mat4x4 dst);
}
