package garronex.example.com.cockroach;

/**
 * The crash catcher of release builds. No code of the app installs it at present, so only the
 * way out exists: uninstall puts back the handler that was in place before it.
 */
public final class Cockroach {

	/** The process's handler from before the catcher took over; null while it is not installed. */
	private static Thread.UncaughtExceptionHandler sDefaultHandler;

	private Cockroach() {
	}

	/** Hands uncaught exceptions back to the original handler, so the process ends normally. */
	public static synchronized void uninstall() {
		if (sDefaultHandler == null) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(sDefaultHandler);
		sDefaultHandler = null;
	}
}
