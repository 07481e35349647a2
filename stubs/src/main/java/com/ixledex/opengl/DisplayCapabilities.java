// Stand-in for the IxleDex engine, which is not available: the surface options an application asks for, kept as set.
package com.ixledex.opengl;

public class DisplayCapabilities {
	private int numSamples;
	private int numAlphaBits;
	private boolean opaque = true;
	private boolean glEsApi;
	private int glApiVersion;
	private boolean useNvCsaa;

	public void setNumSamples(int numSamples) {
		this.numSamples = numSamples;
	}

	public void setNumAlphaBits(int numAlphaBits) {
		this.numAlphaBits = numAlphaBits;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	public boolean isOpaque() {
		return opaque;
	}

	public void setGLEsApi(boolean glEsApi) {
		this.glEsApi = glEsApi;
	}

	public void setGLApiVersion(int glApiVersion) {
		this.glApiVersion = glApiVersion;
	}

	public boolean isUseNvCsaa() {
		return useNvCsaa;
	}
}
