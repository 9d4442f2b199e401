// Stand-in for Minecraft's network codecs; with no clients, a plain Codec.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

public final class ByteBufCodecs {
	public static final Codec<Integer> INT = Codec.INT;
}
