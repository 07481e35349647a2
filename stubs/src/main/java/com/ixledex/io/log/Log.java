// Stand-in for the IxleDex engine, which is not available: the log, written to System.out (stack traces to System.err).
package com.ixledex.io.log;

public final class Log {
	private Log() {
	}

	public static void print(String text) {
		System.out.print(text);
	}

	public static void println(String text) {
		System.out.println(text);
	}

	public static void printf(String format, Object... args) {
		System.out.printf(format, args);
	}

	public static void printStack(Throwable t) {
		t.printStackTrace(System.err);
	}
}
