// Stand-in for Fabric API's kill event; LivingEntity.die fires it.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ServerEntityCombatEvents {
	public static final Event<AfterKilledOtherEntity> AFTER_KILLED_OTHER_ENTITY = new Event<>(
			listeners -> (level, entity, killed, source) -> listeners.forEach(
					listener -> listener.afterKilledOtherEntity(level, entity, killed, source)));

	public interface AfterKilledOtherEntity {
		void afterKilledOtherEntity(ServerLevel level, Entity entity, LivingEntity killedEntity, DamageSource source);
	}
}
