// Stand-in for DataFixerUpper's Codec: a value to and from its text.
package com.mojang.serialization;

import java.util.function.Function;

public record Codec<A>(Function<String, A> decoder) {
	public static final Codec<Integer> INT = new Codec<>(Integer::valueOf);
	public static final Codec<Float> FLOAT = new Codec<>(Float::valueOf);
	public static final Codec<Double> DOUBLE = new Codec<>(Double::valueOf);
	public static final Codec<Boolean> BOOL = new Codec<>(Boolean::valueOf);

	public String encode(A value) {
		return String.valueOf(value);
	}

	public A decode(String text) {
		// Bad text throws here, where a real Codec returns an error DataResult.
		return decoder.apply(text);
	}
}
