// Stand-in for the IxleDex engine, which is not available: something that runs queued tasks.
package com.ixledex.threading;

public interface IWorker {
	void queue(Task<?> task);
}
