// Stand-in for Fabric API's attachment registry.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
	private static final List<AttachmentType<?>> TYPES = new ArrayList<>();

	public static <A> AttachmentType<A> create(Identifier id) {
		return create(id, builder -> {
		});
	}

	public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
		Builder<A> builder = new Builder<>();
		consumer.accept(builder);
		// The id is dropped and types only go into a list, so two calls with one id make two
		// types; Fabric keys types by id and rejects a duplicate.
		AttachmentType<A> type = new AttachmentType<>(builder.codec, builder.copyOnDeath);
		TYPES.add(type);
		return type;
	}

	public static List<AttachmentType<?>> types() {
		return TYPES;
	}

	public static final class Builder<A> {
		private Codec<A> codec;
		private boolean copyOnDeath;

		/** Only getAttachedOrCreate runs an initializer, and nothing here calls it. */
		public Builder<A> initializer(Supplier<A> initializer) {
			return this;
		}

		public Builder<A> persistent(Codec<A> codec) {
			this.codec = codec;
			return this;
		}

		public Builder<A> copyOnDeath() {
			copyOnDeath = true;
			return this;
		}

		/** The stand-in server has no clients to sync with. */
		public Builder<A> syncWith(Codec<A> streamCodec, AttachmentSyncPredicate predicate) {
			return this;
		}
	}
}
