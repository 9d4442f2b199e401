// Stand-in for Minecraft's entity selector argument: @a, @e, @p, @s or a
// player's name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<String> {
	public static EntityArgument entities() {
		return new EntityArgument();
	}

	@Override
	public String parse(StringReader reader) {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ') {
			reader.skip();
		}
		return reader.getString().substring(start, reader.getCursor());
	}

	public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
			throws CommandSyntaxException {
		CommandSourceStack source = context.getSource();
		List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
		String selector = context.getArgument(name, String.class);
		Vec3 origin = source.getPlayer() == null ? new Vec3(0, 0, 0) : source.getPlayer().position();
		// Bracket options such as @e[type=zombie] are not parsed here, unlike the game, so they
		// fall to the name case, match no player and fail.
		List<? extends Entity> found = switch (selector) {
			case "@a" -> players;
			case "@e" -> List.copyOf(source.getServer().overworld().getAllEntities());
			case "@p" -> players.stream().min(Comparator.comparingDouble(player -> player.position().distanceTo(origin)))
					.stream().toList();
			case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
			default -> players.stream().filter(player -> player.getGameProfile().name().equals(selector)).toList();
		};
		if (found.isEmpty()) {
			throw new CommandSyntaxException("No entity was found");
		}
		return found;
	}
}
