// Stand-in for Minecraft's dedicated server start: starts a server with the
// mods loaded, joins the players named as arguments and runs each line of standard input as a command from
// the console.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class Main {
	public static void main(String[] players) throws IOException {
		MinecraftServer server = new MinecraftServer();
		for (String name : players) {
			UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
			server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), new GameProfile(id, name)));
		}
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
		}
	}
}
