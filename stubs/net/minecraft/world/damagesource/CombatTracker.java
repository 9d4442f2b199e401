// Stand-in for Minecraft's CombatTracker: builds the death message from the
// victim's and the last attacker's display names.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
	private final LivingEntity mob;
	private Entity lastAttacker;

	public CombatTracker(LivingEntity mob) {
		this.mob = mob;
	}

	public void recordDamage(DamageSource source) {
		lastAttacker = source.getEntity();
	}

	public Component getDeathMessage() {
		if (lastAttacker == null) {
			return Component.translatable("death.attack.generic", mob.getDisplayName());
		}
		return Component.translatable("death.attack.mob", mob.getDisplayName(), lastAttacker.getDisplayName());
	}
}
