// Stand-in for Fabric API's player events; PlayerList fires them.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
	public static final Event<Join> JOIN = new Event<>(
			listeners -> player -> listeners.forEach(listener -> listener.onJoin(player)));
	public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(
			listeners -> (oldPlayer, newPlayer, alive) -> listeners.forEach(
					listener -> listener.afterRespawn(oldPlayer, newPlayer, alive)));

	public interface Join {
		void onJoin(ServerPlayer player);
	}

	public interface AfterRespawn {
		void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
	}
}
