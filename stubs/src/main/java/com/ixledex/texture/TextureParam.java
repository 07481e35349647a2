// Stand-in for the IxleDex engine, which is not available: texture loading options, held.
package com.ixledex.texture;

public class TextureParam {
	private boolean mipmap;
	private int anisotropicDegree;

	public void setMipmap(boolean mipmap) {
		this.mipmap = mipmap;
	}

	public void setAnisotropicDegree(int anisotropicDegree) {
		this.anisotropicDegree = anisotropicDegree;
	}
}
