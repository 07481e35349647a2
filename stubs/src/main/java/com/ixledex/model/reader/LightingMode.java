// Stand-in for the IxleDex engine, which is not available: how a model reader sets up lighting.
package com.ixledex.model.reader;

public enum LightingMode {
	Default
}
