/*
 * Tracks per-player progress toward titles and grants them once thresholds are met. Fabric
 * callbacks registered in onInitialize feed kills, damage and mined blocks into TitleData
 * counters, while a per-tick handler measures travel and low-health streaks and, every tenth tick,
 * counts nearby mobs targeting the player. Each grant goes through TitleData.grantTitle and, only
 * when that returns true, through announceTitle, which applies the title's effects and broadcasts
 * a message. Title effects are reapplied when living entities load and when players join or
 * respawn. Two helpers look up custom-named non-player entities for TitleCommand.
 */
package com.dralaren.playertitles;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class PlayerTitles implements ModInitializer {
	/**
	 * Brave needs an entity search around each player, so it runs only once per this many server
	 * ticks; the other updaters run every tick.
	 */
	private static final int HOSTILE_CHECK_INTERVAL = 10;
	/**
	 * Largest single-tick movement counted toward Traveler; a bigger jump, such as a teleport, is
	 * dropped instead of added.
	 */
	private static final double MAX_STEP_DISTANCE = 64.0;

	/**
	 * Ticks since the last Brave pass; it is static, so one counter is shared by all players.
	 */
	private static int hostileCheckTimer;

	@Override
	public void onInitialize() {
		// TitleData is initialised before any callback below can call into it.
		TitleData.init();

		// The two checks are independent, so a killed mob that is also an Enemy counts toward both
		// Ruinous and Battlesmith.
		ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((level, entity, killed, source) -> {
			if (entity instanceof ServerPlayer player && killed instanceof Mob) {
				int kills = TitleData.addKill(player);
				if (kills >= TitleData.REQUIRED_KILLS && TitleData.grantTitle(player, TitleData.TITLE_RUINOUS)) {
					announceTitle(player, TitleData.TITLE_RUINOUS);
				}
			}
			if (entity instanceof ServerPlayer player && killed instanceof Enemy) {
				TitleData.addHostileKill(player);
				checkBattlesmith(player);
			}
		});

		// Damage taken and damage dealt are checked separately, the first for a player victim and
		// the second for a player attacker, so one player hitting another can advance both.
		ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damageTaken, blocked) -> {
			if (entity instanceof ServerPlayer player && damageTaken > 0) {
				float total = TitleData.addDamageTaken(player, damageTaken);
				if (total >= TitleData.REQUIRED_DAMAGE && TitleData.grantTitle(player, TitleData.TITLE_TOUGH)) {
					announceTitle(player, TitleData.TITLE_TOUGH);
				}
			}

			// Only hits strictly above the required damage count, and the armor checked is the
			// attacker's at the moment of the hit, not the victim's.
			if (source.getEntity() instanceof ServerPlayer attacker && damageTaken > TitleData.BATTLESMITH_HIT_REQUIRED && attacker.getArmorValue() >= TitleData.BATTLESMITH_ARMOR_REQUIRED) {
				TitleData.markArmoredBigHit(attacker);
				checkBattlesmith(attacker);
			}
		});

		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
			if (player instanceof ServerPlayer serverPlayer) {
				int count = TitleData.addBlockMined(serverPlayer);
				if (count >= TitleData.REQUIRED_BLOCKS && TitleData.grantTitle(serverPlayer, TitleData.TITLE_MINER)) {
					announceTitle(serverPlayer, TitleData.TITLE_MINER);
				}
			}
		});

		ServerTickEvents.END_SERVER_TICK.register(PlayerTitles::onEndTick);

		// Restores effects for titled living entities such as named mobs when they load; players
		// get theirs on join and respawn below, where applyTitleEffects is called without a
		// hasTitle check.
		ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
			if (entity instanceof LivingEntity living && TitleData.hasTitle(entity)) {
				TitleData.applyTitleEffects(living);
			}
		});
		ServerPlayerEvents.JOIN.register(TitleData::applyTitleEffects);
		ServerPlayerEvents.AFTER_RESPAWN.register(
				(oldPlayer, newPlayer, alive) -> TitleData.applyTitleEffects(newPlayer));

		TitleCommand.register();
	}

	private static void onEndTick(MinecraftServer server) {
		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		// Example: the timer reaches 10 on the tenth tick, resets to 0, and Brave runs on that
		// tick for every online player.
		hostileCheckTimer++;
		boolean checkHostile = hostileCheckTimer >= HOSTILE_CHECK_INTERVAL;
		if (checkHostile) {
			hostileCheckTimer = 0;
		}

		for (ServerPlayer player : players) {
			updateTraveler(player);
			updateSurvivor(player);
			if (checkHostile) {
				updateBrave(player);
			}
		}
	}

	private static void updateTraveler(ServerPlayer player) {
		if (TitleData.hasTitle(player)) {
			return;
		}
		Vec3 current = player.position();
		Vec3 last = player.getAttached(TitleData.LAST_POSITION);
		// The new position is stored before the null check, so the first tick only seeds it and
		// each later tick measures from the previous one.
		player.setAttached(TitleData.LAST_POSITION, current);
		if (last == null) {
			return;
		}
		double moved = current.distanceTo(last);
		// A player standing still adds nothing; a 100-block teleport exceeds 64 and is skipped,
		// while the stored position has still moved to the new spot.
		if (moved <= 0 || moved > MAX_STEP_DISTANCE) {
			return;
		}
		double total = TitleData.addDistance(player, moved);
		if (total >= TitleData.REQUIRED_DISTANCE && TitleData.grantTitle(player, TitleData.TITLE_TRAVELER)) {
			announceTitle(player, TitleData.TITLE_TRAVELER);
		}
	}

	private static void updateSurvivor(ServerPlayer player) {
		// A Survivor holder gets back 1 health every 100 ticks while alive and below max health, and
		// earns nothing else here.
		if (TitleData.getTitle(player) == TitleData.TITLE_SURVIVOR) {
			int healTicks = TitleData.addHealTicks(player);
			if (healTicks >= TitleData.SURVIVOR_HEAL_INTERVAL) {
				TitleData.resetHealTicks(player);
				if (player.isAlive() && player.getHealth() < player.getMaxHealth()) {
					player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + TitleData.SURVIVOR_HEAL_AMOUNT));
				}
			}
			return;
		}
		if (TitleData.hasTitle(player)) {
			return;
		}
		// Alive and below 20% of max health, e.g. under 4 of 20. Dying or going back above that resets
		// the run, so 1200 ticks (a minute) must pass in a row.
		if (player.isAlive() && player.getHealth() < player.getMaxHealth() * TitleData.LOW_HEALTH_THRESHOLD) {
			int ticks = TitleData.addLowHealthTicks(player);
			if (ticks >= TitleData.REQUIRED_LOW_HEALTH_TICKS && TitleData.grantTitle(player, TitleData.TITLE_SURVIVOR)) {
				// The heal counter starts from zero at the moment the title is granted.
				TitleData.resetHealTicks(player);
				announceTitle(player, TitleData.TITLE_SURVIVOR);
			}
		} else {
			TitleData.resetLowHealthTicks(player);
		}
	}

	private static void updateBrave(ServerPlayer player) {
		if (TitleData.hasTitle(player)) {
			return;
		}
		// Counts mobs inside the inflated bounding box whose current target is this player,
		// stopping as soon as the required number is reached.
		List<Mob> mobs = player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(TitleData.HOSTILE_RADIUS));
		int count = 0;
		for (Mob mob : mobs) {
			if (mob.getTarget() == player && ++count >= TitleData.REQUIRED_HOSTILE_MOBS) {
				break;
			}
		}
		if (count >= TitleData.REQUIRED_HOSTILE_MOBS && TitleData.grantTitle(player, TitleData.TITLE_BRAVE)) {
			announceTitle(player, TitleData.TITLE_BRAVE);
		}
	}

	private static void checkBattlesmith(ServerPlayer player) {
		if (TitleData.getHostileKills(player) >= TitleData.REQUIRED_HOSTILE_KILLS && TitleData.hasArmoredBigHit(player)) {
			if (TitleData.grantTitle(player, TitleData.TITLE_BATTLESMITH)) {
				announceTitle(player, TitleData.TITLE_BATTLESMITH);
			}
		}
	}

	/**
	 * Effects are applied before the broadcast; when the entity's level has no server, the effects
	 * still apply but no message is sent.
	 */
	static void announceTitle(Entity entity, int title) {
		if (entity instanceof LivingEntity living) {
			TitleData.applyTitleEffects(living);
		}
		MinecraftServer server = entity.level().getServer();
		if (server != null) {
			server.getPlayerList().broadcastSystemMessage(TitleData.grantMessage(entity.getDisplayName(), title), false);
		}
	}

	/** Names of online players and of custom-named non-player entities, for command suggestions. */
	public static List<String> namedEntityNames(MinecraftServer server) {
		// Player profile names go in first; a custom name already in the list, including one equal
		// to a player's name, is not added again.
		List<String> names = new ArrayList<>();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			names.add(player.getGameProfile().name());
		}
		for (ServerLevel level : server.getAllLevels()) {
			for (Entity entity : level.getAllEntities()) {
				if (entity instanceof Player) {
					continue;
				}
				Component customName = entity.getCustomName();
				if (customName != null) {
					String name = customName.getString();
					if (!names.contains(name)) {
						names.add(name);
					}
				}
			}
		}
		return names;
	}

	/**
	 * Matches custom names exactly, case included, across every level; players are skipped even if
	 * named, and several entities can share one name.
	 */
	public static List<Entity> findNamed(MinecraftServer server, String name) {
		List<Entity> found = new ArrayList<>();
		for (ServerLevel level : server.getAllLevels()) {
			for (Entity entity : level.getAllEntities()) {
				if (entity instanceof Player) {
					continue;
				}
				Component customName = entity.getCustomName();
				if (customName != null && customName.getString().equals(name)) {
					found.add(entity);
				}
			}
		}
		return found;
	}
}
