package browser.app.main.utils;

public final class Preconditions {

	private Preconditions() {
	}

	/**
	 * Throws when a value the caller cannot do without is missing.
	 */
	public static <T> T checkNonNull(T value) {
		if (value == null) {
			throw new NullPointerException("Object must not be null");
		}
		return value;
	}
}
