// Stand-in for Minecraft's LivingEntity: health, attributes, damage and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LivingEntity extends Entity {
	private static final Logger LOGGER = LoggerFactory.getLogger(LivingEntity.class);
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final CombatTracker combatTracker = new CombatTracker(this);
	private float health;

	public LivingEntity(ServerLevel level) {
		super(level);
		health = getMaxHealth();
	}

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.computeIfAbsent(attribute, AttributeInstance::new);
	}

	public float getHealth() {
		return health;
	}

	public boolean isAlive() {
		return health > 0;
	}

	public void setHealth(float health) {
		this.health = Math.max(0, Math.min(health, getMaxHealth()));
	}

	public float getMaxHealth() {
		return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
	}

	/** Armour worn counts as ARMOR modifiers. */
	public int getArmorValue() {
		return (int) getAttribute(Attributes.ARMOR).getValue();
	}

	public CombatTracker getCombatTracker() {
		return combatTracker;
	}

	/**
	 * Unlike the game, no armour or invulnerability time reduces the amount, so dealt and taken
	 * are equal, and ALLOW_DAMAGE and ALLOW_DEATH never fire.
	 */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (!isAlive()) {
			return false;
		}
		setHealth(health - amount);
		combatTracker.recordDamage(source);
		ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
		if (!isAlive()) {
			die(source);
		}
		return true;
	}

	public void die(DamageSource source) {
		if (hasCustomName()) {
			LOGGER.info("Named entity {} died: {}", getCustomName().getString(),
					combatTracker.getDeathMessage().getString());
		}
		if (source.getEntity() != null) {
			ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker()
					.afterKilledOtherEntity(level(), source.getEntity(), this, source);
		}
	}
}
