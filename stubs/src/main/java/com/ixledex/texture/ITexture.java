// Stand-in for the IxleDex engine, which is not available: a texture.
package com.ixledex.texture;

public interface ITexture {
}
