// Stand-in for Minecraft's chat component: a literal text, or a key rendered
// from the en_us.json of the game and of each mod, with its arguments.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.FabricLoader;

public final class Component {
	private static Map<String, String> language;
	private final String text;
	private final Object[] args;

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, null);
	}

	public static Component empty() {
		return literal("");
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	public String getString() {
		if (args == null) {
			return text;
		}
		Object[] shown = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
		}
		// Unlike the game, which accepts only %s in translations, String.format here also fills
		// specifiers such as %d.
		return String.format(language().getOrDefault(text, text), shown);
	}

	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			Stream.concat(Stream.of("minecraft"), FabricLoader.modIds().stream()).forEach(namespace -> {
				InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json");
				if (in != null) {
					language.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
							new TypeToken<Map<String, String>>() { }.getType()));
				}
			});
		}
		return language;
	}
}
