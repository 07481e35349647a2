// Stand-in for the IxleDex engine, which is not available: a unit of work run by a worker after the tasks it depends on.
package com.ixledex.threading;

import com.ixledex.io.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public abstract class Task<T> {
	private final List<Task<?>> dependencies = new ArrayList<>();
	private final List<BiConsumer<T, Throwable>> whenDone = new ArrayList<>();
	private boolean finished;
	private T result;
	private Throwable error;

	public abstract T process() throws Throwable;

	public final synchronized void addDependency(Task<?> task) {
		dependencies.add(task);
	}

	public final void whenDone(BiConsumer<T, Throwable> done) {
		synchronized (this) {
			if (!finished) {
				whenDone.add(done);
				return;
			}
		}
		done.accept(result, error);
	}

	final synchronized boolean isFinished() {
		return finished;
	}

	final synchronized boolean isReady() {
		for (Task<?> dependency : dependencies)
			if (!dependency.isFinished())
				return false;
		return true;
	}

	private synchronized Task<?> failedDependency() {
		for (Task<?> dependency : dependencies)
			if (dependency.hasFailed())
				return dependency;
		return null;
	}

	private synchronized boolean hasFailed() {
		return finished && error != null;
	}

	final void run() {
		T value = null;
		Throwable failure = null;
		if (failedDependency() != null) {
			failure = new IllegalStateException("A task this task depends on failed");
			Log.println("Task not run: " + failure.getMessage());
		} else {
			try {
				value = process();
			} catch (Throwable t) {
				failure = t;
				Log.printStack(t);
			}
		}
		List<BiConsumer<T, Throwable>> listeners;
		synchronized (this) {
			result = value;
			error = failure;
			finished = true;
			listeners = new ArrayList<>(whenDone);
			whenDone.clear();
		}
		for (BiConsumer<T, Throwable> listener : listeners) {
			try {
				listener.accept(value, failure);
			} catch (Throwable t) {
				Log.printStack(t);
			}
		}
	}
}
