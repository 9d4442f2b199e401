// Stand-in for Minecraft's PlayerList: joins, leaves, respawns, operators and broadcasts.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<UUID> ops = new HashSet<>();
	private final Map<UUID, Map<AttachmentType<?>, String>> saved = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public void placeNewPlayer(ServerPlayer player) {
		saved.getOrDefault(player.getGameProfile().id(), Map.of()).forEach((type, text) -> type.load(player, text));
		add(player);
		ServerPlayerEvents.JOIN.invoker().onJoin(player);
	}

	/**
	 * Unlike the game, which saves player data to disk, attachments are kept only in memory by
	 * profile id and come back at the next join.
	 */
	public void remove(ServerPlayer player) {
		Map<AttachmentType<?>, String> data = new HashMap<>();
		for (AttachmentType<?> type : AttachmentRegistry.types()) {
			String text = type.save(player);
			if (text != null) {
				data.put(type, text);
			}
		}
		saved.put(player.getGameProfile().id(), data);
		discard(player);
	}

	/** A new player for the same profile; alive is a return from the End rather than a death. */
	public ServerPlayer respawn(ServerPlayer player, boolean alive) {
		ServerPlayer respawned = new ServerPlayer(player.level(), player.getGameProfile());
		for (AttachmentType<?> type : AttachmentRegistry.types()) {
			type.copy(player, respawned, alive);
		}
		discard(player);
		add(respawned);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, respawned, alive);
		return respawned;
	}

	private void add(ServerPlayer player) {
		players.add(player);
		player.level().addFreshEntity(player);
	}

	private void discard(ServerPlayer player) {
		players.remove(player);
		player.level().getAllEntities().remove(player);
	}

	/**
	 * The overlay flag is ignored; the game shows such messages above the hotbar.
	 */
	public void broadcastSystemMessage(Component message, boolean overlay) {
		server.sendSystemMessage(message);
		players.forEach(player -> player.sendSystemMessage(message));
	}

	public void op(GameProfile profile) {
		ops.add(profile.id());
	}

	public boolean isOp(GameProfile profile) {
		return ops.contains(profile.id());
	}
}
