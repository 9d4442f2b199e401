/*
 * Registers the /pt command, limited to gamemaster permission, with three forms: clear the titles
 * of selected entities, give a title to selected entities, and give a title to non-player entities
 * found by custom name. The name form resolves entities through PlayerTitles.findNamed and then
 * runs the same give path, which looks up the title, filters targets, replaces each target's title
 * and announces it through PlayerTitles.announceTitle. Each form returns the number of entities it
 * affected as the command result.
 */
package com.dralaren.playertitles;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TitleCommand {
	public static void register() {
		CommandRegistrationCallback.EVENT.register(
				(dispatcher, registries, environment) -> register(dispatcher));
	}

	/**
	 * The name argument uses string(), so a custom name containing spaces can be typed in quotes,
	 * while title uses word(); name suggestions are rebuilt from every loaded entity each time
	 * they are requested.
	 */
	private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("pt")
				.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(Commands.literal("clear")
						.then(Commands.argument("targets", EntityArgument.entities())
								.executes(context -> clear(context, EntityArgument.getEntities(context, "targets")))))
				.then(Commands.literal("give")
						.then(Commands.argument("targets", EntityArgument.entities())
								.then(Commands.argument("title", StringArgumentType.word())
										.suggests((context, builder) ->
												SharedSuggestionProvider.suggest(TitleData.TITLE_NAMES, builder))
										.executes(context -> give(context,
												EntityArgument.getEntities(context, "targets"),
												StringArgumentType.getString(context, "title"))))))
				.then(Commands.argument("name", StringArgumentType.string())
						.suggests((context, builder) ->
								SharedSuggestionProvider.suggest(
										PlayerTitles.namedEntityNames(context.getSource().getServer()), builder))
						.then(Commands.argument("title", StringArgumentType.word())
								.suggests((context, builder) ->
										SharedSuggestionProvider.suggest(TitleData.TITLE_NAMES, builder))
								.executes(context -> giveByName(context,
										StringArgumentType.getString(context, "name"),
										StringArgumentType.getString(context, "title"))))));
	}

	/**
	 * Effects are removed only from living targets, but every target's title is cleared and
	 * counted, so the result equals the number of selected entities.
	 */
	private static int clear(CommandContext<CommandSourceStack> context, Collection<? extends Entity> targets) {
		for (Entity target : targets) {
			if (target instanceof LivingEntity living) {
				TitleData.clearTitleEffects(living);
			}
			TitleData.clearTitle(target);
		}
		if (targets.size() == 1) {
			context.getSource().sendSuccess(() -> Component.translatable(
					"commands.player_titles.clear.single",
					targets.iterator().next().getDisplayName()), true);
		} else {
			context.getSource().sendSuccess(() -> Component.translatable(
					"commands.player_titles.clear.multiple", String.valueOf(targets.size())), true);
		}
		return targets.size();
	}

	private static int giveByName(CommandContext<CommandSourceStack> context, String name, String titleName) {
		List<Entity> found = PlayerTitles.findNamed(context.getSource().getServer(), name);
		// An unmatched name fails here, before the title name is checked.
		if (found.isEmpty()) {
			context.getSource().sendFailure(Component.translatable(
					"commands.player_titles.no_entity", name));
			return 0;
		}
		return give(context, found, titleName);
	}

	private static int give(CommandContext<CommandSourceStack> context, Collection<? extends Entity> targets,
			String titleName) {
		// A negative result marks an unknown title name, and in that case no target is changed.
		int title = TitleData.titleFromName(titleName);
		if (title < 0) {
			context.getSource().sendFailure(Component.translatable(
					"commands.player_titles.unknown", titleName));
			return 0;
		}
		int count = 0;
		Entity granted = null;
		for (Entity target : targets) {
			if (!canHoldTitle(target)) {
				continue;
			}
			// The old title's effects are removed before setTitle, so announceTitle applies only
			// the new title's effects; this path uses setTitle rather than grantTitle and does not
			// check hasTitle first.
			if (target instanceof LivingEntity living) {
				TitleData.clearTitleEffects(living);
			}
			TitleData.setTitle(target, title);
			PlayerTitles.announceTitle(target, title);
			granted = target;
			count++;
		}
		// Reached when every target was skipped, e.g. only unnamed mobs were selected with an
		// entity selector.
		if (count == 0) {
			context.getSource().sendFailure(Component.translatable(
					"commands.player_titles.not_named"));
			return 0;
		}
		final int total = count;
		// granted is non-null here because count is at least 1, and it is only shown when exactly
		// one entity was granted.
		final Component grantedName = granted.getDisplayName();
		if (count == 1) {
			context.getSource().sendSuccess(() -> Component.translatable(
					"commands.player_titles.give.single", TitleData.titleText(title), grantedName), true);
		} else {
			context.getSource().sendSuccess(() -> Component.translatable(
					"commands.player_titles.give.multiple", TitleData.titleText(title),
					String.valueOf(total)), true);
		}
		return count;
	}

	/**
	 * Players always qualify; any other entity must be living and carry a custom name.
	 */
	private static boolean canHoldTitle(Entity target) {
		if (target instanceof Player) {
			return true;
		}
		return target instanceof LivingEntity && target.hasCustomName();
	}

	private TitleCommand() {
	}
}
