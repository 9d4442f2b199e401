// Stand-in for Minecraft's ServerPlayer: the chat it receives, its command
// source and its death message.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	private final List<Component> received = new ArrayList<>();

	public ServerPlayer(ServerLevel level, GameProfile gameProfile) {
		super(level, gameProfile);
	}

	public void sendSystemMessage(Component message) {
		received.add(message);
	}

	/** What this player's chat has shown. */
	public List<Component> received() {
		return received;
	}

	/** At level 4 when an operator, else 0. */
	public CommandSourceStack createCommandSourceStack() {
		int level = level().getServer().getPlayerList().isOp(getGameProfile()) ? 4 : 0;
		return new CommandSourceStack(level().getServer(), this, level);
	}

	@Override
	public void die(DamageSource source) {
		level().getServer().getPlayerList().broadcastSystemMessage(getCombatTracker().getDeathMessage(), false);
		super.die(source);
	}
}
