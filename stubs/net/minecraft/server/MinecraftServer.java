// Stand-in for Minecraft's dedicated server: one level, its players, its
// commands and its ticks. The first server of a JVM starts the mods.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
	private final ServerLevel overworld = new ServerLevel(this);
	private final PlayerList playerList = new PlayerList(this);
	private final Commands commands = new Commands();

	public MinecraftServer() {
		FabricLoader.start();
		CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), null, null);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerLevel overworld() {
		return overworld;
	}

	public Iterable<ServerLevel> getAllLevels() {
		return List.of(overworld);
	}

	public Commands getCommands() {
		return commands;
	}

	/** The console, at permission level 4. */
	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, null, 4);
	}

	public void tickServer() {
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** The server's output. */
	public void sendSystemMessage(Component message) {
		System.out.println(message.getString());
	}
}
