// Stand-in for Fabric API's attachment type, with the respawn copy and the saving that Fabric does for it.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;

import net.minecraft.world.entity.Entity;

public final class AttachmentType<A> {
	private final Codec<A> codec;
	private final boolean copyOnDeath;

	AttachmentType(Codec<A> codec, boolean copyOnDeath) {
		this.codec = codec;
		this.copyOnDeath = copyOnDeath;
	}

	/** A respawn keeps every value when alive, and only copyOnDeath ones after a death. */
	public void copy(Entity from, Entity to, boolean alive) {
		A value = from.getAttached(this);
		if (value != null && (alive || copyOnDeath)) {
			to.setAttached(this, value);
		}
	}

	/** The value encoded, or null when it is unset or not persistent. */
	public String save(Entity entity) {
		A value = entity.getAttached(this);
		return codec == null || value == null ? null : codec.encode(value);
	}

	public void load(Entity entity, String saved) {
		entity.setAttached(this, codec.decode(saved));
	}
}
