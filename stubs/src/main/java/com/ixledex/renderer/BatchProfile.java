// Stand-in for the IxleDex engine, which is not available: counts of what the renderer was given (batches, indices, vertices).
package com.ixledex.renderer;

public class BatchProfile {
	private int numBatches;
	private int numIndices;
	private int numVertices;

	public void reset() {
		numBatches = 0;
		numIndices = 0;
		numVertices = 0;
	}

	public void add(BatchProfile other) {
		if (other == null)
			return;
		numBatches += other.numBatches;
		numIndices += other.numIndices;
		numVertices += other.numVertices;
	}

	void addBatch(int indices, int vertices) {
		numBatches++;
		numIndices += indices;
		numVertices += vertices;
	}

	public int getNumBatches() {
		return numBatches;
	}

	public int getNumIndices() {
		return numIndices;
	}

	public int getNumVertices() {
		return numVertices;
	}
}
