// Stand-in for brigadier's CommandDispatcher: runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

	public void register(ArgumentBuilder<S> command) {
		root.then(command);
	}

	/** Runs the command that the whole input names; fails on an unknown or incomplete one. */
	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		Command<S> command = walk(root, new StringReader(input), source, arguments, null);
		if (command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return command.run(new CommandContext<>(source, arguments));
	}

	/** What may complete the word that the input ends in. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
		List<String> suggestions = new ArrayList<>();
		walk(root, new StringReader(input), source, new HashMap<>(), suggestions);
		return CompletableFuture.completedFuture(new Suggestions(suggestions));
	}

	/** Reads the next word as each usable child, a matching literal before any argument; returns the command
	 * where the input ends, or adds what completes the last word. */
	private Command<S> walk(ArgumentBuilder<S> node, StringReader reader, S source, Map<String, Object> arguments,
			List<String> suggestions) {
		int start = reader.getCursor();
		String word = reader.getRemaining().split(" ", -1)[0];
		boolean literal = node.children.stream().anyMatch(child -> child.type == null && child.name.equals(word));
		for (ArgumentBuilder<S> child : node.children) {
			if ((literal && child.type != null) || !child.requirement.test(source)) {
				continue;
			}
			reader.setCursor(start);
			boolean read;
			try {
				Object value = child.type == null ? reader.readUnquotedString() : child.type.parse(reader);
				read = reader.getCursor() > start && (child.type != null || child.name.equals(value));
				arguments.put(child.name, value);
			} catch (CommandSyntaxException e) {
				read = false;
			}
			if (read && reader.canRead()) {
				if (reader.peek() == ' ') {
					reader.skip();
					Command<S> command = walk(child, reader, source, arguments, suggestions);
					if (command != null) {
						return command;
					}
				}
			} else if (suggestions != null) {
				SuggestionsBuilder builder = new SuggestionsBuilder(reader.getString(), start);
				if (child.type == null && child.name.startsWith(builder.getRemaining())) {
					suggestions.add(child.name);
				} else if (child.suggestionProvider != null) {
					suggestions.addAll(child.suggestionProvider
							.getSuggestions(new CommandContext<>(source, arguments), builder).join().list());
				}
			} else if (read && child.command != null) {
				return child.command;
			}
		}
		return null;
	}
}
