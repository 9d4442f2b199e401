// Stand-in for Fabric API's command registration event; MinecraftServer fires it, with null registries and
// environment.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

public interface CommandRegistrationCallback {
	Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registries, environment) ->
			listeners.forEach(listener -> listener.register(dispatcher, registries, environment)));

	void register(CommandDispatcher<CommandSourceStack> dispatcher, Object registries, Object environment);
}
