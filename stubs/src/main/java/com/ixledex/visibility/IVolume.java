// Stand-in for the IxleDex engine, which is not available: a bounding volume.
package com.ixledex.visibility;

public interface IVolume<T> {
}
