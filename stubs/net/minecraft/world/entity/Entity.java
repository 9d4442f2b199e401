// Stand-in for Minecraft's Entity: a position in a level, a custom name and
// Fabric's attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private final ServerLevel level;
	private Vec3 position = new Vec3(0, 0, 0);
	private Component customName;

	public Entity(ServerLevel level) {
		this.level = level;
	}

	public ServerLevel level() {
		return level;
	}

	public Vec3 position() {
		return position;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	/**
	 * A 0.6 by 1.8 box for every type; the game sizes it per type.
	 */
	public AABB getBoundingBox() {
		return new AABB(position.x() - 0.3, position.y(), position.z() - 0.3,
				position.x() + 0.3, position.y() + 1.8, position.z() + 0.3);
	}

	/**
	 * Unnamed: class name, not the game's type name.
	 */
	public Component getDisplayName() {
		return hasCustomName() ? customName : Component.literal(getClass().getSimpleName());
	}

	public Component getCustomName() {
		return customName;
	}

	public void setCustomName(Component customName) {
		this.customName = customName;
	}

	public boolean hasCustomName() {
		return customName != null;
	}

	@SuppressWarnings("unchecked")
	public <A> A getAttached(AttachmentType<A> type) {
		return (A) attachments.get(type);
	}

	@SuppressWarnings("unchecked")
	public <A> A setAttached(AttachmentType<A> type, A value) {
		return (A) attachments.put(type, value);
	}
}
