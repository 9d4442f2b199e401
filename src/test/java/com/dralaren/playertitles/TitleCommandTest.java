/*
 * Exercises the pt command end to end. console runs a line as the server source and captures what
 * it printed, suggest asks the dispatcher for completions, and spawn adds zombies that may or may
 * not have a name. Each test gets a fresh server with Steve and Alex joined, then checks output
 * lines, titles, and health or attribute effects.
 */
package com.dralaren.playertitles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class TitleCommandTest {
	private final MinecraftServer server = new MinecraftServer();
	private final ServerPlayer steve = PlayerTitlesTest.join(server, "Steve");
	private final ServerPlayer alex = PlayerTitlesTest.join(server, "Alex");

	/** Runs a console line; returns what the server printed. */
	private List<String> console(String command) {
		// System.out is swapped only for the call and is restored in finally, so a throwing
		// command can't leave output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
		} finally {
			System.setOut(out);
		}
		return printed.toString().lines().toList();
	}

	private List<String> suggest(String input) {
		return server.getCommands().getDispatcher()
				.getCompletionSuggestions(input, server.createCommandSourceStack()).join().list();
	}

	private Zombie spawn(String name) {
		Zombie zombie = new Zombie(server.overworld());
		zombie.setCustomName(name == null ? null : Component.literal(name));
		server.overworld().addFreshEntity(zombie);
		return zombie;
	}

	@Test
	void giveToPlayers() {
		// One line per entity granted, then a count; the leading slash is optional, as
		// giveByQuotedName shows.
		assertEquals(List.of("Steve earned a title: the Tough", "Alex earned a title: the Tough",
				"2 entities are now the Tough"), console("/pt give @a the_tough"));
		assertEquals(TitleData.TITLE_TOUGH, TitleData.getTitle(steve));
		assertEquals(26.0f, alex.getMaxHealth());
	}

	@Test
	void giveByQuotedName() {
		Zombie bob = spawn("Big Bob");
		// A quoted custom name targets an entity directly, without the give keyword.
		assertEquals(List.of("Big Bob earned a title: the Brave", "Big Bob is now the Brave"),
				console("pt \"Big Bob\" the_brave"));
		assertEquals(TitleData.TITLE_BRAVE, TitleData.getTitle(bob));
	}

	@Test
	void clearRemovesTitleCountersAndModifiers() {
		console("pt give Steve the_tough");
		TitleData.addKill(steve);
		// Health 26 is above the base maximum, so clearing Tough caps it back to 20.
		steve.setHealth(26);
		assertEquals(List.of("Cleared the title of Steve"), console("pt clear Steve"));
		assertEquals(0, TitleData.getTitle(steve));
		assertEquals(0, steve.getAttached(TitleData.KILL_COUNT));
		assertEquals(20.0f, steve.getHealth());
	}

	@Test
	void suggestsTitlesThenNames() {
		spawn("Big Bob");
		assertEquals(List.of("the_tough", "the_traveler"), suggest("pt give @a the_t"));
		assertEquals(List.of("the_brave", "the_battlesmith"), suggest("pt \"Big Bob\" the_b"));
		// Literals come before names: the players in join order, then named entities.
		assertEquals(List.of("clear", "give", "Steve", "Alex", "Big Bob"), suggest("pt "));
	}

	@Test
	void onlyOperatorsMayUsePt() {
		// A non-operator doesn't see pt at all, so the error is the generic unknown-command one.
		server.getCommands().performPrefixedCommand(steve.createCommandSourceStack(), "/pt give @s the_tough");
		assertEquals("Unknown or incomplete command: pt give @s the_tough", steve.received().get(0).getString());
		server.getPlayerList().op(steve.getGameProfile());
		server.getCommands().performPrefixedCommand(steve.createCommandSourceStack(), "/pt give @s the_tough");
		assertEquals(TitleData.TITLE_TOUGH, TitleData.getTitle(steve));
	}

	@Test
	void giveSkipsUnnamedAndReplacesTheOldTitle() {
		Zombie unnamed = spawn(null);
		spawn("Bob");
		console("pt give Steve the_tough");
		// The unnamed zombie is skipped, so Steve, Alex and Bob take indexes 0 to 2 and the count
		// is index 3; Steve's Tough is replaced, which restores max health 20.
		assertEquals("3 entities are now the Ruinous", console("pt give @e the_ruinous").get(3));
		assertEquals(0, TitleData.getTitle(unnamed));
		assertEquals(20.0f, steve.getMaxHealth());
		assertEquals(2.4, steve.getAttribute(Attributes.ATTACK_DAMAGE).getValue(), 1e-9);
	}

	@Test
	void failures() {
		assertEquals(List.of("Unknown title: the_great"), console("pt give @a the_great"));
		assertEquals(List.of("No entity is named Nobody"), console("pt Nobody the_brave"));
		// Without a title the input stops at a node with no command.
		assertEquals(List.of("Unknown or incomplete command: pt give Steve"), console("pt give Steve"));
		server.getPlayerList().remove(steve);
		server.getPlayerList().remove(alex);
		// With both players gone, the only target is an unnamed zombie, which cannot hold a title.
		spawn(null);
		assertEquals(List.of("No target can hold a title: only players and custom-named living entities can"),
				console("pt give @e the_brave"));
	}
}
