/*
 * Exception naming a missing key. getMessage builds "Missing " plus String.valueOf(key), so a null
 * key reads "Missing null".
 */
package com.android.launcher3;

public final class MissingValueException extends UnsupportedOperationException {

	public final KeyReference key;

	public MissingValueException(KeyReference key) {
		this.key = key;
	}

	@Override
	public final String getMessage() {
		StringBuilder stringBuilder = new StringBuilder();
		String keyText = String.valueOf(this.key);
		stringBuilder.append("Missing " + keyText);
		return stringBuilder.toString();
	}
}
