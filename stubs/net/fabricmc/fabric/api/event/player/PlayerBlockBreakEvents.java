// Stand-in for Fabric API's block break event; ServerPlayerGameMode fires it.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public final class PlayerBlockBreakEvents {
	public static final Event<After> AFTER = new Event<>(listeners -> (level, player, pos, state, blockEntity) ->
			listeners.forEach(listener -> listener.afterBlockBreak(level, player, pos, state, blockEntity)));

	/** The stand-in has no block states or block entities: those two are null. */
	public interface After {
		void afterBlockBreak(ServerLevel level, Player player, BlockPos pos, Object state, Object blockEntity);
	}
}
