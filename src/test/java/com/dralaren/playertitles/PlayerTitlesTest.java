/*
 * Drives a MinecraftServer through the title rules. Players join, mobs spawn, damage, kills,
 * movement, block breaks and ticks happen, and each test then checks the TitleData attachments,
 * granted titles, chat lines and attribute values. JUnit builds a new instance for each test
 * method, so every test gets its own server with Steve already joined by the field initializers.
 * The helpers spawn, hurt, tick and chat wrap the server calls, so each test reads as game events
 * followed by assertions. join is static so that TitleCommandTest can reuse it.
 */
package com.dralaren.playertitles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class PlayerTitlesTest {
	private final MinecraftServer server = new MinecraftServer();
	private final ServerLevel level = server.overworld();
	/**
	 * Field initializers run in declaration order, so server must stay above level and steve,
	 * which both read it.
	 */
	private final ServerPlayer steve = join(server, "Steve");

	static ServerPlayer join(MinecraftServer server, String name) {
		// nameUUIDFromBytes is deterministic, so joining again under the same name yields the same
		// UUID, as titlesLastAcrossLoginRespawnAndLoad does.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
		ServerPlayer player = new ServerPlayer(server.overworld(), profile);
		server.getPlayerList().placeNewPlayer(player);
		return player;
	}

	private <T extends LivingEntity> T spawn(T entity) {
		level.addFreshEntity(entity);
		return entity;
	}

	private void hurt(LivingEntity victim, Entity attacker, float amount) {
		// A null attacker gives damage with no source entity; the tests pass null for plain
		// damage.
		victim.hurtServer(level, new DamageSource(attacker), amount);
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
		}
	}

	private List<String> chat(ServerPlayer player) {
		// Every message the player has received so far, reduced to plain text.
		return player.received().stream().map(Component::getString).toList();
	}

	@Test
	void loadsOnceAndRegistersPt() {
		// A second server in the same JVM must not set the rules up again: one hurt of 5 must
		// record exactly 5, and "p" must complete only to "pt".
		new MinecraftServer();
		hurt(steve, null, 5);
		assertEquals(5.0f, steve.getAttached(TitleData.DAMAGE_TAKEN));
		assertEquals(List.of("pt"), server.getCommands().getDispatcher()
				.getCompletionSuggestions("p", server.createCommandSourceStack()).join().list());
	}

	@Test
	void deathMessagesShowTitles() {
		ServerPlayer alex = join(server, "Alex");
		Zombie bob = spawn(new Zombie(level));
		bob.setCustomName(Component.literal("Bob"));
		TitleData.setTitle(bob, TitleData.TITLE_BRAVE);
		hurt(bob, alex, 100);
		// The title follows the custom name in the death message.
		assertEquals("Bob the Brave was slain by Alex", bob.getCombatTracker().getDeathMessage().getString());
		TitleData.setTitle(steve, TitleData.TITLE_TOUGH);
		Zombie zombie = spawn(new Zombie(level));
		hurt(steve, zombie, 100);
		hurt(alex, zombie, 100);
		// Both deaths reach Alex's chat, so death messages are broadcast; only titled Steve's line
		// carries a title.
		assertEquals(List.of("Steve the Tough was slain by Zombie", "Alex was slain by Zombie"), chat(alex));
		// The title is added to death messages only, not to the display name.
		assertEquals("Steve", steve.getDisplayName().getString());
	}

	@Test
	void ruinousAfter150MobKills() {
		for (int i = 0; i < 150; i++) {
			// 0 means no title; checking before each kill pins the grant to exactly the 150th
			// kill.
			assertEquals(0, TitleData.getTitle(steve));
			hurt(spawn(new Mob(level)), steve, 100);
		}
		assertEquals(TitleData.TITLE_RUINOUS, TitleData.getTitle(steve));
		assertEquals(List.of("Steve earned a title: the Ruinous"), chat(steve));
		assertEquals(2.4, steve.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-9);
	}

	@Test
	void toughAfter500Damage() {
		for (int i = 0; i < 50; i++) {
			// Health goes back to 20 before each hit so Steve never dies: 50 hits of 10 make 500
			// damage taken.
			steve.setHealth(20);
			hurt(steve, null, 10);
		}
		assertEquals(TitleData.TITLE_TOUGH, TitleData.getTitle(steve));
		assertEquals(26.0f, steve.getMaxHealth());
	}

	@Test
	void travelerAfter1000BlocksNotCountingJumps() {
		tick(1);
		// After one tick at the origin, a 65-block move within one tick must not count as travel,
		// so the distance stays unset.
		steve.setPos(65, 0, 0);
		tick(1);
		assertNull(steve.getAttached(TitleData.DISTANCE_TRAVELED));
		// x runs 75, 85, ... 1065: 100 steps of 10 blocks, exactly 1000 blocks.
		for (int x = 75; x <= 1065; x += 10) {
			steve.setPos(x, 0, 0);
			tick(1);
		}
		assertEquals(TitleData.TITLE_TRAVELER, TitleData.getTitle(steve));
		assertEquals(0.77, steve.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), 1e-9);
	}

	@Test
	void minerAfter300Blocks() {
		for (int i = 0; i < 300; i++) {
			// Each break is at a new position, 300 in all.
			steve.gameMode.destroyBlock(new BlockPos(i, 0, 0));
		}
		assertEquals(TitleData.TITLE_MINER, TitleData.getTitle(steve));
		assertEquals(1.2, steve.getAttribute(Attributes.BLOCK_BREAK_SPEED).getValue(), 1e-9);
	}

	@Test
	void survivorAfter1200LowTicksInARowThenHeals() {
		// A dead player must neither earn Survivor nor be healed; both are checked at the end.
		ServerPlayer dead = join(server, "Alex");
		hurt(dead, null, 20);
		// 1199 low ticks, one tick at 10 health that breaks the run, then 1199 more still give no
		// title, because the ticks must be in a row; the next one, the 1200th in a row, grants it.
		steve.setHealth(3);
		tick(1199);
		steve.setHealth(10);
		tick(1);
		steve.setHealth(3);
		tick(1199);
		assertEquals(0, TitleData.getTitle(steve));
		tick(1);
		assertEquals(TitleData.TITLE_SURVIVOR, TitleData.getTitle(steve));
		// Survivor then heals: 100 more ticks raise health from 3 to 4.
		tick(100);
		assertEquals(4.0f, steve.getHealth());
		assertEquals(0, TitleData.getTitle(dead));
		// At 0 health Steve is dead, and the next 100 ticks must not heal him.
		hurt(steve, null, 4);
		tick(100);
		assertEquals(0.0f, steve.getHealth());
	}

	@Test
	void braveWhenTenMobsTarget() {
		// Nine targeting zombies are one short; the tenth grants Brave within ten ticks.
		for (int i = 0; i < 9; i++) {
			spawn(new Zombie(level)).setTarget(steve);
		}
		tick(10);
		assertEquals(0, TitleData.getTitle(steve));
		spawn(new Zombie(level)).setTarget(steve);
		tick(10);
		assertEquals(TitleData.TITLE_BRAVE, TitleData.getTitle(steve));
	}

	@Test
	void battlesmithNeeds50EnemyKillsAndAnArmoredBigHit() {
		steve.getAttribute(Attributes.ARMOR).addOrReplacePermanentModifier(new AttributeModifier(
				Identifier.fromNamespaceAndPath("test", "armor"), 17, AttributeModifier.Operation.ADD_VALUE));
		// Each zombie has 10 health and takes exactly 10, so these are 50 kills, which alone don't
		// grant the title.
		for (int i = 0; i < 50; i++) {
			Zombie zombie = spawn(new Zombie(level));
			zombie.setHealth(10);
			hurt(zombie, steve, 10);
		}
		assertEquals(0, TitleData.getTitle(steve));
		// The 11-damage hit on a fresh zombie, with the 17 armor added above, completes the
		// condition.
		hurt(spawn(new Zombie(level)), steve, 11);
		assertEquals(TitleData.TITLE_BATTLESMITH, TitleData.getTitle(steve));
		assertEquals(19.0, steve.getAttribute(Attributes.ARMOR).getValue());
		assertEquals(4.15, steve.getAttribute(Attributes.ATTACK_SPEED).getValue(), 1e-9);
		assertEquals(4.0, steve.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-9);
	}

	@Test
	void noSecondTitle() {
		// Granted directly, Tough blocks the Ruinous that 150 kills would give; the empty chat
		// shows that neither the grant nor the kills messaged Steve.
		TitleData.grantTitle(steve, TitleData.TITLE_TOUGH);
		for (int i = 0; i < 150; i++) {
			hurt(spawn(new Mob(level)), steve, 100);
		}
		assertEquals(TitleData.TITLE_TOUGH, TitleData.getTitle(steve));
		assertEquals(List.of(), chat(steve));
	}

	@Test
	void titlesLastAcrossLoginRespawnAndLoad() {
		TitleData.grantTitle(steve, TitleData.TITLE_TOUGH);
		TitleData.addKill(steve);
		steve.setAttached(TitleData.LOW_HEALTH_TICKS, 600);
		// Leaving and joining again under the same name must bring back the title, the kill count
		// and Tough's max health.
		server.getPlayerList().remove(steve);
		ServerPlayer back = join(server, "Steve");
		assertEquals(TitleData.TITLE_TOUGH, TitleData.getTitle(back));
		assertEquals(1, back.getAttached(TitleData.KILL_COUNT));
		assertEquals(26.0f, back.getMaxHealth());
		hurt(back, null, 100);
		// After a death and respawn the title and its max health stay, but the low-health tick
		// count is dropped.
		ServerPlayer respawned = server.getPlayerList().respawn(back, false);
		assertEquals(TitleData.TITLE_TOUGH, TitleData.getTitle(respawned));
		assertEquals(26.0f, respawned.getMaxHealth());
		assertNull(respawned.getAttached(TitleData.LOW_HEALTH_TICKS));
		Zombie zombie = new Zombie(level);
		// The title is set before addFreshEntity, so loading the entity must apply Ruinous's
		// attack damage.
		TitleData.setTitle(zombie, TitleData.TITLE_RUINOUS);
		level.addFreshEntity(zombie);
		assertEquals(2.4, zombie.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-9);
	}
}
