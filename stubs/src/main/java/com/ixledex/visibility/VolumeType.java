// Stand-in for the IxleDex engine, which is not available: the kinds of bounding volume.
package com.ixledex.visibility;

public enum VolumeType {
	BOX, SPHERE, CYLINDER, CAPSULE
}
