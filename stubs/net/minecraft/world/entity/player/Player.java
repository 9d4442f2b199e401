// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
	private final GameProfile gameProfile;

	public Player(ServerLevel level, GameProfile gameProfile) {
		super(level);
		this.gameProfile = gameProfile;
	}

	public GameProfile getGameProfile() {
		return gameProfile;
	}

	/** Declared here, as in the game, and not through Entity's. */
	@Override
	public Component getDisplayName() {
		return Component.literal(gameProfile.name());
	}
}
