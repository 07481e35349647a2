// Stand-in for the IxleDex engine, which is not available: runs queued tasks on its own daemon threads, each once its dependencies are done.
package com.ixledex.threading;

import java.util.Iterator;
import java.util.LinkedList;

public class WorkerDispatcher implements IWorker {
	private final LinkedList<Task<?>> tasks = new LinkedList<>();

	public WorkerDispatcher(int numThreads) {
		for (int i = 0; i < Math.max(1, numThreads); i++) {
			Thread thread = new Thread(this::work, getClass().getSimpleName() + "-" + i);
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void queue(Task<?> task) {
		synchronized (tasks) {
			tasks.add(task);
			tasks.notifyAll();
		}
	}

	private void work() {
		while (true) {
			Task<?> next = null;
			synchronized (tasks) {
				while (next == null) {
					Iterator<Task<?>> it = tasks.iterator();
					while (it.hasNext()) {
						Task<?> task = it.next();
						if (task.isReady()) {
							it.remove();
							next = task;
							break;
						}
					}
					if (next == null) {
						try {
							tasks.wait(20);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
			next.run();
		}
	}
}
