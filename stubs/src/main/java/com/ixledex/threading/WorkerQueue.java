// Stand-in for the IxleDex engine, which is not available: a worker with one daemon thread.
package com.ixledex.threading;

public class WorkerQueue extends WorkerDispatcher {
	public WorkerQueue() {
		super(1);
	}
}
