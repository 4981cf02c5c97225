// Stand-in for the game server, which is not rebuilt here: it loads every plug-in jar in plugins/, then takes
// console lines from standard input until "stop" or the end of input, and disables the plug-ins:
//   join NAME [PERMISSION ...]   a player comes online at 0,0,0 holding those permissions
//   quit NAME                    the player goes offline
//   move NAME                    the player tries one step, x + 1
//   NAME /COMMAND [ARGS]         that player types a command; /COMMAND [ARGS] the console types one
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>(); // by lower-case name
	private final Map<String, Player> players = new HashMap<>(); // online, by lower-case name
	private final CommandSender console = new CommandSender("CONSOLE");

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		server.run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Loads a plug-in jar or folder of classes, makes its main class, takes its commands and enables it. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws Exception {
		PluginClassLoader loader = new PluginClassLoader(file, pluginsFolder);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) loader.description.get("main"))
				.getDeclaredConstructor().newInstance();
		Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) loader.description
				.getOrDefault("commands", Map.of());
		declared.forEach((name, command) -> commands.put(name.toLowerCase(), new Command(name, command.get("usage"), plugin)));
		plugins.add(plugin);
		plugin.onEnable();
	}

	public void run(BufferedReader in) throws Exception {
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] words = line.trim().split(" +");
			String named = words.length > 1 ? words[1].toLowerCase() : "";
			if (words[0].startsWith("/")) {
				dispatch(console, words);
			} else if (words.length > 1 && words[1].startsWith("/") && getPlayer(words[0]) != null) {
				dispatch(getPlayer(words[0]), Arrays.copyOfRange(words, 1, words.length));
			} else if (words[0].equals("join") && words.length > 1) {
				players.put(named, new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length))));
				System.out.println(words[1] + " joined");
			} else if (words[0].equals("quit") && players.remove(named) != null) {
				System.out.println(words[1] + " left");
			} else if (words[0].equals("move") && players.containsKey(named)) {
				Player player = players.get(named);
				Location from = player.location;
				PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(from.x + 1, from.y, from.z));
				pluginManager.callEvent(event);
				player.location = event.getTo();
				System.out.println(player.getName() + " is at " + player.location);
			} else {
				System.out.println("Unknown line: " + line);
			}
		}
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/** words[0] is "/" and the label as typed; the rest are the arguments. */
	private void dispatch(CommandSender sender, String[] words) {
		String label = words[0].substring(1);
		Command command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: /" + label);
		} else if (!command.plugin.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.usage.replace("<command>", label));
		}
	}

	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
