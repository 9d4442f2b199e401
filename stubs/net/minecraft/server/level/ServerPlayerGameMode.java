// Stand-in for Minecraft's ServerPlayerGameMode: a player breaking a block.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;

public class ServerPlayerGameMode {
	private final ServerPlayer player;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	/**
	 * Only the after event fires, with null state.
	 */
	public boolean destroyBlock(BlockPos pos) {
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(player.level(), player, pos, null, null);
		return true;
	}
}
