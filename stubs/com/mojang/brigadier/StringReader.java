// Stand-in for brigadier's StringReader.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public String getRemaining() {
		return string.substring(cursor);
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	public String readUnquotedString() {
		int start = cursor;
		// isLetterOrDigit also admits non-ASCII letters and digits, which brigadier's unquoted
		// strings reject.
		while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
			skip();
		}
		return string.substring(start, cursor);
	}

	/** A phrase in double quotes, or one unquoted word. */
	public String readString() throws CommandSyntaxException {
		// No single quotes or backslash escapes here, unlike brigadier's readString.
		if (!canRead() || peek() != '"') {
			return readUnquotedString();
		}
		int end = string.indexOf('"', cursor + 1);
		if (end < 0) {
			throw new CommandSyntaxException("Unclosed quoted string");
		}
		String text = string.substring(cursor + 1, end);
		cursor = end + 1;
		return text;
	}
}
