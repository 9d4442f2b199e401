// Stand-in for Minecraft's Mob: a target, and it leaves its level at death.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

public class Mob extends LivingEntity {
	private LivingEntity target;

	public Mob(ServerLevel level) {
		super(level);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		level().getAllEntities().remove(this);
	}
}
