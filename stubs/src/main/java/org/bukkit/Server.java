/*
 * Stand-in for a Bukkit server, not a real one: it loads plugins, keeps the players who joined,
 * runs the scheduler's ticks and reads console lines. A player is a name, an address and a screen,
 * which is this server's output; nobody connects over a network.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	/** Online players by lower-case name. */
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	/** Everyone who ever joined, kept in players.txt. */
	private final Map<UUID, String> known = new LinkedHashMap<UUID, String>();
	private final Set<String> ops = new HashSet<String>();
	private final Map<String, Set<String>> permissions = new HashMap<String, Set<String>>();
	private final CommandSender console = message -> print("[Console] " + message);

	/**
	 * Usage: java -jar server.jar &lt;plugin jar or classes folder&gt; [server folder, default
	 * "server"]. Reads console lines from standard input until "stop".
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 1 ? args[1] : "server"), System.out);
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				if (!server.command(line)) {
					return;
				}
			} catch (RuntimeException e) {
				server.print("Cannot run \"" + line + "\": " + e);
			}
		}
		server.stop();
	}

	public Server(File folder, PrintStream out) throws IOException {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
		folder.mkdirs();
		File players = new File(folder, "players.txt");
		if (players.exists()) {
			for (String line : Files.readAllLines(players.toPath(), StandardCharsets.UTF_8)) {
				String[] entry = line.split(" ");
				known.put(UUID.fromString(entry[0]), entry[1]);
			}
		}
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** Loads a plugin jar or classes folder by its plugin.yml, and enables it. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		URL description = loader.findResource("plugin.yml");
		if (description == null) {
			throw new IOException("No plugin.yml in " + file);
		}
		Map<String, Object> yml;
		try (InputStream in = description.openStream()) {
			yml = new Yaml().load(in);
		}
		Map<String, Command> commands = new HashMap<String, Command>();
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		if (declared != null) {
			for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
				Object usage = entry.getValue() == null ? null : entry.getValue().get("usage");
				commands.put(entry.getKey().toLowerCase(), new Command(usage == null ? null : usage.toString()));
			}
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		String name = (String) yml.get("name");
		plugin.init(name, new File(folder, "plugins" + File.separator + name), commands);
		plugins.add(plugin);
		logger.info("Enabling " + name + " " + yml.get("version"));
		plugin.onEnable();
	}

	/** Calls onDisable once; the plugin's commands are gone afterwards. */
	public void disable(JavaPlugin plugin) {
		if (plugins.remove(plugin)) {
			logger.info("Disabling " + plugin.getName());
			plugin.onDisable();
		}
	}

	public void stop() {
		for (JavaPlugin plugin : new ArrayList<JavaPlugin>(plugins)) {
			disable(plugin);
		}
	}

	/**
	 * Runs one console line, then ticks until no task is queued. Returns false for "stop".
	 * <pre>
	 * join &lt;player&gt; &lt;ip&gt;      op &lt;player&gt;      perm &lt;player&gt; &lt;node&gt;
	 * &lt;player&gt; /&lt;command&gt; [args]   &lt;player&gt; click &lt;slot&gt;   &lt;player&gt; chat &lt;text&gt;
	 * &lt;command&gt; [args]   stop
	 * </pre>
	 */
	public boolean command(String line) {
		String[] words = line.trim().split(" +", 3);
		Player player = getPlayer(words[0]);
		if (words[0].equals("stop")) {
			stop();
			return false;
		} else if (words[0].equals("join") && words.length == 3) {
			join(words[1], words[2]);
		} else if (words[0].equals("op") && words.length == 2) {
			ops.add(words[1].toLowerCase());
		} else if (words[0].equals("perm") && words.length == 3) {
			permissions.computeIfAbsent(words[1].toLowerCase(), name -> new HashSet<String>()).add(words[2].toLowerCase());
		} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
			dispatch(player, words[1].substring(1) + (words.length > 2 ? " " + words[2] : ""));
		} else if (player != null && words.length == 3 && words[1].equals("click")) {
			click(player, Integer.parseInt(words[2]));
		} else if (player != null && words.length == 3 && words[1].equals("chat")) {
			chat(player, words[2]);
		} else if (!words[0].isEmpty()) {
			dispatch(console, line.trim());
		}
		while (scheduler.hasTasks()) {
			scheduler.tick();
		}
		return true;
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.split(" +");
		for (JavaPlugin plugin : plugins) {
			Command command = plugin.getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return;
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	/** A slot below the menu's size is in the menu; the rest are in the player's own inventory. */
	private void click(Player player, int slot) {
		Inventory menu = player.getOpenInventory();
		if (menu == null) {
			print(player.getName() + " has no menu open");
		} else if (slot < menu.getSize()) {
			pluginManager.callEvent(new InventoryClickEvent(player, menu, menu, slot));
		} else {
			pluginManager.callEvent(new InventoryClickEvent(player, menu, player.getInventory(), slot - menu.getSize()));
		}
	}

	/** Fires the chat event and, unless it is cancelled, sends the line to every online player. */
	private void chat(Player player, String text) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player other : new ArrayList<Player>(online.values())) {
				other.sendMessage(player.getName() + " " + text);
			}
		}
	}

	private void join(String name, String ip) {
		if (getPlayer(name) != null) {
			print(name + " is already online");
			return;
		}
		UUID id = offlineId(name);
		Player player;
		try {
			player = new Player(this, id, name, known.containsKey(id), new InetSocketAddress(InetAddress.getByName(ip), 25565));
			if (!known.containsKey(id)) {
				Files.write(new File(folder, "players.txt").toPath(), (id + " " + name + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				known.put(id, name);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		online.put(name.toLowerCase(), player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		pluginManager.callEvent(event);
		if (event.getJoinMessage() != null) {
			Bukkit.broadcastMessage(event.getJoinMessage());
		}
	}

	/** Does nothing for a player who is no longer online. */
	public void kick(Player player, String reason) {
		if (online.get(player.getName().toLowerCase()) != player) {
			return;
		}
		PlayerKickEvent event = new PlayerKickEvent(player, player.getName() + " left the game");
		pluginManager.callEvent(event);
		print("[Kicked " + player.getName() + "] " + reason);
		online.remove(player.getName().toLowerCase());
		if (event.getLeaveMessage() != null) {
			Bukkit.broadcastMessage(event.getLeaveMessage());
		}
	}

	public boolean hasPermission(String name, String node) {
		Set<String> granted = permissions.get(name.toLowerCase());
		return ops.contains(name.toLowerCase()) || granted != null && granted.contains(node.toLowerCase());
	}

	/** Prints the menu's title, then each slot that is not a glass pane: its name and lore. */
	public void printMenu(Player player, Inventory menu) {
		print("[Menu " + player.getName() + "] " + menu.getTitle());
		for (int i = 0; i < menu.getSize(); i++) {
			ItemStack item = menu.getItem(i);
			if (item != null && item.getType() != Material.STAINED_GLASS_PANE) {
				ItemMeta meta = item.getItemMeta();
				StringBuilder text = new StringBuilder("  " + i + ": " + (meta.getDisplayName() == null ? item.getType() : meta.getDisplayName()));
				if (meta.getLore() != null) {
					for (String lore : meta.getLore()) {
						text.append(" | ").append(lore);
					}
				}
				print(text.toString());
			}
		}
	}

	/** Prints a line without colour codes. */
	public void print(String text) {
		out.println(text.replaceAll("\u00a7[0-9a-fk-orA-FK-ORxX]", ""));
	}

	public Player getPlayer(String name) {
		return online.get(name.toLowerCase());
	}

	public Player getPlayer(UUID id) {
		for (Player player : online.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	/** A name that never joined gives a player who has not played before. */
	public OfflinePlayer getOfflinePlayer(String name) {
		for (Map.Entry<UUID, String> entry : known.entrySet()) {
			if (entry.getValue().equalsIgnoreCase(name)) {
				return new OfflinePlayer(entry.getKey(), entry.getValue(), true);
			}
		}
		return new OfflinePlayer(offlineId(name), name, false);
	}

	/** The UUID an offline-mode server gives a name. */
	private static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return new OfflinePlayer(id, known.get(id), known.containsKey(id));
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
