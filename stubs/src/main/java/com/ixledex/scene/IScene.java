// Stand-in for the IxleDex engine, which is not available: the scene an application runs.
package com.ixledex.scene;

public interface IScene {
}
