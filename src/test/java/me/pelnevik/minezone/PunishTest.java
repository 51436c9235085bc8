/*
 * Runs the plugin end to end inside an in-process Server built on a temporary folder. setUp starts
 * the server and enters console lines; each test enters more lines through run() and checks the
 * printed text and the YAML files the plugin writes under plugins/Punish/Data. Menu choices are
 * made with click lines that name slots, so the tests also fix which slot holds which action. Some
 * tests call PunishAPI directly, as another plugin would, then run a blank line so scheduled work
 * is done before anything is checked. Restarts reuse the same folder, so players.txt and the data
 * files carry over.
 */
package me.pelnevik.minezone;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import me.pelnevik.minezone.api.PunishAPI;
import me.pelnevik.minezone.api.Punishment;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the stand-in server from stubs/ as its console does, with the plugin loaded from
 * target/classes. Alice is op; Bob is the rule breaker.
 */
public class PunishTest {

	/**
	 * Each test gets a new empty server folder, so no players.txt or data file leaks from one test
	 * into another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Captures everything the server prints; run() drains it, so each assertion sees only the
	 * output of its own lines.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void setUp() throws Exception {
		start();
		run("join Alice 127.0.0.2", "op Alice", "join Bob 127.0.0.3");
	}

	@After
	public void tearDown() {
		// Stopping disables the plugin so it saves its files; a second stop does nothing, because
		// disable only acts on plugins still in the list.
		server.stop();
	}

	private void start() throws Exception {
		// The constructor points the static Bukkit calls at this server, so PunishAPI and the
		// helpers below talk to the newest one after a restart.
		server = new Server(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
		// Needs the plugin already compiled into target/classes with its plugin.yml; load runs
		// onEnable.
		server.load(new File("target/classes"));
	}

	/** Runs console lines and returns all printed since the last run; "" only runs the ticks. */
	private String run(String... lines) throws Exception {
		for (String line : lines) {
			// Each command call ticks the scheduler until it is empty, so the output includes work
			// the line scheduled.
			server.command(line);
		}
		// Read before reset; in the other order this run's output would be lost.
		String printed = out.toString("UTF-8");
		out.reset();
		return printed;
	}

	private FileConfiguration data(String file) {
		// Reads from disk on every call, so it shows only what the plugin has written by then, not
		// its in-memory state.
		return YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/Punish/Data/" + file));
	}

	private String id(String name) {
		// A name that never joined still gets a fixed UUID derived from the name, so id("Nobody")
		// is stable and data keys are UUID strings.
		return Bukkit.getOfflinePlayer(name).getUniqueId().toString();
	}

	/** A punishment as another plugin builds it, with no moderator. */
	private Punishment punishment(String target, long duration) {
		Punishment punish = new Punishment(null);
		punish.setRuleBreaker(Bukkit.getOfflinePlayer(target).getUniqueId());
		punish.setReason("spamming");
		// -1 is the duration the tests treat as permanent; it is what Bans.yml holds after a
		// permanent ban.
		punish.setDuration(duration);
		return punish;
	}

	@Test
	public void punishCommandOpensTheMenu() throws Exception {
		run("join Carl 127.0.0.4");
		assertThat(run("Carl /punish Bob spamming"), containsString("You do not have permission for this command!"));
		// One argument is not enough; /punish needs a player and a reason.
		assertThat(run("Alice /punish Bob"), containsString("Incorrect usage! Try doing: /punish <player> <reason>"));
		// The name has no entry in players.txt, so the plugin sees a player who has not played
		// before.
		assertThat(run("Alice /punish Nobody spamming"), containsString("Player has never joined before!"));
		String menu = run("Alice /punish Bob spamming");
		assertThat(menu, containsString("[Menu Alice] MINEZONE PUNISH SYSTEM"));
		// Glass panes are not printed, so only the five action items at the odd slots 9 to 17
		// appear, each with its lore.
		for (String item : new String[] { "9: Warning", "11: Kick", "13: Mute", "15: Ban", "17: NETWORK BAN" }) {
			assertThat(menu, containsString("  " + item + " | --==Description==--"));
		}
	}

	@Test
	public void warn() throws Exception {
		// Clicking 9 picks Warning and shows a summary in slot 13; slot 0 is the confirm button,
		// and slot 8 denies, as the denial test shows.
		assertThat(run("Alice /punish Bob spamming", "Alice click 9"), containsString(
				"13: Punishment Information | Player: Bob | PunishType: WARNING | Duration: Permanent | Reason: spamming"));
		String seen = run("Alice click 0");
		assertThat(seen, containsString("[Broadcast] (!) Bob has been warned by Alice\nReason: spamming"));
		assertThat(seen, containsString("[to Bob] WARNING\nWarned by: Alice\nReason: spamming"));
	}

	@Test
	public void kick() throws Exception {
		assertThat(run("Alice /punish Bob spamming", "Alice click 11", "Alice click 0"),
				containsString("[Kicked Bob] KICKED\n\nYou have been removed from the server by Alice\nReason: spamming"));
		// A kicked player is removed from the online map.
		assertNull(Bukkit.getPlayer("Bob"));
	}

	@Test
	public void mute() throws Exception {
		// 13 picks Mute, 4 picks a duration, 0 confirms.
		assertThat(run("Alice /punish Bob spamming", "Alice click 13", "Alice click 4", "Alice click 0"),
				containsString("[Broadcast] (!) Bob has been muted by Alice\nReason: spamming"));
		FileConfiguration mutes = data("Mutes.yml");
		// Slot 4 stores an end time one hour ahead: click time plus 3600000 ms. The 5000 ms delta
		// covers the time between the click and this check.
		assertEquals(System.currentTimeMillis() + 3600000, mutes.getLong(id("Bob") + ".Duration"), 5000);
		assertEquals("Alice", mutes.getString(id("Bob") + ".Moderator"));
		assertEquals("spamming", mutes.getString(id("Bob") + ".Reason"));
		assertThat(run("Alice /punish Bob again", "Alice click 13", "Alice click 4", "Alice click 0"),
				containsString("Player is already muted!"));
		// Alice confirms a mute and leaves before the next tick, when it is written.
		run("join Carl 127.0.0.4", "Alice /punish Carl spamming", "Alice click 13", "Alice click 4");
		// The pending punishment is found by the moderator's UUID and enforced directly rather
		// than by a click line, so no tick runs before the kick.
		PunishAPI.get().getPunishment(Bukkit.getPlayer("Alice").getUniqueId()).enforce();
		Bukkit.getPlayer("Alice").kickPlayer("left");
		// The blank line runs the queued write after Alice is gone; the file must still name her.
		run("");
		assertEquals("Alice", data("Mutes.yml").getString(id("Carl") + ".Moderator"));
	}

	@Test
	public void ban() throws Exception {
		// 15 picks Ban and 17 picks a duration stored as -1; the kick text carries no moderator
		// name.
		assertThat(run("Alice /punish Bob spamming", "Alice click 15", "Alice click 17", "Alice click 0"),
				containsString("[Kicked Bob] You have been removed from the server!"));
		assertEquals(-1, data("Bans.yml").getLong(id("Bob") + ".Duration"));
		String seen = run("join Bob 127.0.0.3");
		// Neither broadcast appears, so a banned player is turned away on join without a join or
		// leave line being shown.
		assertThat(seen, not(containsString("joined the game")));
		assertThat(seen, not(containsString("left the game")));
		assertThat(seen, containsString("[Kicked Bob] You were banned by Alice\n\nReason: spamming\n\nDuration: Permanent"));
		assertThat(run("Alice /punish Bob again", "Alice click 15", "Alice click 17", "Alice click 0"),
				containsString("Player is already banned!"));
	}

	@Test
	public void networkBan() throws Exception {
		// Network ban goes straight to the confirm screen, with no duration step.
		assertThat(run("Alice /punish Bob spamming", "Alice click 17", "Alice click 0"),
				containsString("[Broadcast] (!) Bob has been NETWORK BANNED by Alice\nReason: spamming"));
		FileConfiguration net = data("NetworkBans.yml");
		assertEquals("Alice", net.getString(id("Bob") + ".Moderator"));
		assertEquals("spamming", net.getString(id("Bob") + ".Reason"));
		// The address is stored with commas, since a dotted key would be split into nested
		// sections (127, 0, 0, 3); it maps to the banned UUID.
		assertEquals(id("Bob"), net.getString("127,0,0,3"));
		// Eve shares Bob's address, so she is refused although her own account is not banned.
		assertThat(run("join Eve 127.0.0.3"), containsString("[Kicked Eve] NETWORK BANNED\n\nNetwork banned by: Alice"));
		// Bob is offline now.
		assertThat(run("Alice /punish Bob again", "Alice click 17", "Alice click 0"),
				containsString("[to Alice] Player offline, defaulting to Perm Ban"));
		// The fallback is an ordinary permanent ban, shown by the -1 in Bans.yml.
		assertEquals(-1, data("Bans.yml").getLong(id("Bob") + ".Duration"));
	}

	@Test
	public void denyOrMissingPermissionChangesNothing() throws Exception {
		// Slot 8 on the confirm screen aborts after the ban type and duration are chosen.
		assertThat(run("Alice /punish Bob spamming", "Alice click 15", "Alice click 4", "Alice click 8"),
				containsString("[to Alice] Punishment Aborted"));
		// Punish.GUI opens the menu, but choosing Ban needs a further permission that Mod lacks.
		run("join Mod 127.0.0.5", "perm Mod Punish.GUI");
		assertThat(run("Mod /punish Bob spamming", "Mod click 15"), containsString("You do not have permission to Ban"));
		// 0 is what getLong gives when no Duration is stored, so no ban entry was written.
		assertEquals(0, data("Bans.yml").getLong(id("Bob") + ".Duration"));
		assertNotNull(Bukkit.getPlayer("Bob"));
	}

	@Test
	public void check() throws Exception {
		PunishAPI.get().mutePlayerIgnoreMod(punishment("Bob", 3600000), "Alice");
		// The leading blank line ticks first, so work the API call scheduled is done before
		// /check.
		String seen = run("", "Alice /check Bob");
		assertThat(seen, containsString("Banned: False"));
		assertThat(seen, containsString("Muted: True\n[to Alice] Muted By: Alice\nReason: spamming"));
		assertThat(seen, containsString("Network Banned: False"));
		PunishAPI.get().networkBanPlayerIgnoreMod(punishment("Bob", -1), "Alice");
		PunishAPI.get().banPlayerIgnoreMod(punishment("Bob", -1), "Alice");
		seen = run("", "Alice /check Bob");
		assertThat(seen, containsString("Banned: True\n[to Alice] Banned by: Alice\nReason: spamming\nDuration: Permanent"));
		// A ban added later leaves the earlier mute in place.
		assertThat(seen, containsString("Muted: True"));
		assertThat(seen, containsString("Network Banned: True\n[to Alice] Network Banned By: Alice\nReason: spamming"));
		assertThat(run("Alice /check Nobody"), containsString("No Punishments found!"));
	}

	@Test
	public void unban() throws Exception {
		PunishAPI.get().banPlayerIgnoreMod(punishment("Bob", -1), "Alice");
		assertThat(run("", "Alice /unban Bob"), containsString("[Broadcast] [Punish] Alice has unbanned Bob"));
		assertThat(run("join Bob 127.0.0.3"), containsString("[Broadcast] Bob joined the game"));
		PunishAPI.get().banPlayerIgnoreMod(punishment("Bob", -1), "Alice");
		// From the console the moderator name is "Console".
		assertThat(run("", "unban Bob"), containsString("[Broadcast] [Punish] Console has unbanned Bob"));
		assertThat(run("join Bob 127.0.0.3"), containsString("[Broadcast] Bob joined the game"));
		assertThat(run("Alice /unban Bob"), containsString("[to Alice] [Punish] Player is not banned!"));
	}

	@Test
	public void unmute() throws Exception {
		PunishAPI.get().mutePlayerIgnoreMod(punishment("Bob", -1), "Alice");
		assertThat(run("", "unmute Bob"), containsString("[Broadcast] [Punish] Console has unmuted Bob"));
		assertNull(data("Mutes.yml").getString(id("Bob") + ".Reason"));
		// For the console this reply is logged at INFO level instead of sent as a message.
		assertThat(run("unmute Bob"), containsString("[INFO] [Punish] Player is not muted!"));
	}

	@Test
	public void mutedPlayerCannotChat() throws Exception {
		// Unmuted chat reaches every online player, including Bob.
		assertThat(run("Alice chat hi"), containsString("[to Bob] Alice hi"));
		PunishAPI.get().mutePlayerIgnoreMod(punishment("Bob", 3600000), "Alice");
		String seen = run("", "Bob chat hello");
		assertThat(seen, containsString("[to Bob] YO what u think u doin??\nYou are muted for "));
		assertThat(seen, containsString("Reason: spamming"));
		// A cancelled chat event reaches no one, not even the sender.
		assertThat(seen, not(containsString("Bob hello")));
		assertThat(run("Alice /unmute Bob", "Bob chat hello"), containsString("[to Alice] Bob hello"));
	}

	@Test
	public void expiredMuteAndBanNoLongerCount() throws Exception {
		// Stopped first so the plugin's save on disable cannot overwrite the edited files.
		server.stop();
		for (String file : new String[] { "Mutes.yml", "Bans.yml" }) {
			FileConfiguration config = data(file);
			// An end time one second in the past makes both entries already expired when the
			// plugin reads them.
			config.set(id("Bob") + ".Duration", System.currentTimeMillis() - 1000);
			config.set(id("Bob") + ".Reason", "spamming");
			config.save(new File(folder.getRoot(), "plugins/Punish/Data/" + file));
		}
		start();
		String seen = run("join Alice 127.0.0.2", "op Alice", "Alice /check Bob");
		assertThat(seen, containsString("Banned: False"));
		assertThat(seen, containsString("Muted: False"));
		server.stop();
		// The whole Bob section is gone, so expired mutes are dropped from Mutes.yml on save, not
		// just ignored.
		assertNull(data("Mutes.yml").getString(id("Bob")));
	}

	@Test
	public void durationStrings() {
		PunishAPI api = PunishAPI.get();
		long now = System.currentTimeMillis();
		assertEquals("Permanent", api.getDurationString(-1L));
		// Expected values round up to a tenth, not to nearest: 2 days 1 hour is 2.04 days,
		// expected as 2.1d, and 61 minutes is 1.02 hours, expected as 1.1h.
		assertEquals("2.1d", api.getDurationString(now + 2 * 86400000L + 3600000L));
		assertEquals("1.5h", api.getDurationString(now + 5400000L));
		assertEquals("1.1h", api.getDurationString(now + 3660000L));
		assertEquals("2.5m", api.getDurationString(now + 150000L));
		assertEquals("30.0s", api.getDurationString(now + 30000L));
		// Half a second ahead and one second past both read as now.
		assertEquals("now", api.getDurationString(now + 500L));
		assertEquals("now", api.getDurationString(now - 1000L));
	}

	@Test
	public void banAndMuteSurviveRestart() throws Exception {
		PunishAPI.get().banPlayerIgnoreMod(punishment("Bob", 3600000), "Alice");
		PunishAPI.get().mutePlayerIgnoreMod(punishment("Alice", -1), "Alice");
		// Ticks the scheduled writes before stopping, so both entries are on disk for the restart.
		run("");
		server.stop();
		start();
		// Bob is refused, and Alice's chat is blocked right after she joins, so both are read back
		// from the files.
		String seen = run("join Bob 127.0.0.3", "join Alice 127.0.0.2", "Alice chat hi");
		assertThat(seen, containsString("[Kicked Bob] You were banned by Alice"));
		assertThat(seen, containsString("[to Alice] YO what u think u doin??"));
		assertThat(seen, not(containsString("Alice hi")));
	}

	@Test
	public void otherPluginsPunishUnderTheNameTheyGive() throws Exception {
		PunishAPI api = PunishAPI.get();
		// Mute comes before kick so Bob is still online; ban follows the kick, with Bob offline.
		api.warnPlayerIgnoreMod(punishment("Bob", -1), "AntiCheat");
		api.mutePlayerIgnoreMod(punishment("Bob", 60000), "AntiCheat");
		api.kickPlayerIgnoreMod(punishment("Bob", -1), "AntiCheat");
		api.banPlayerIgnoreMod(punishment("Bob", 60000), "AntiCheat");
		api.networkBanPlayerIgnoreMod(punishment("Alice", -1), "AntiCheat");
		String seen = run("");
		assertThat(seen, containsString("[Broadcast] (!) Bob has been warned by AntiCheat"));
		assertThat(seen, containsString("[to Bob] WARNING\nWarned by: AntiCheat"));
		assertThat(seen, containsString("[Broadcast] (!) Bob has been muted by AntiCheat"));
		assertThat(seen, containsString("[Kicked Bob] KICKED\n\nYou have been removed from the server by AntiCheat"));
		assertThat(seen, containsString("[Broadcast] (!) Bob has been kicked by AntiCheat"));
		assertThat(seen, containsString("[Broadcast] (!) Bob has been banned by AntiCheat"));
		assertThat(seen, containsString("[Broadcast] (!) Alice has been NETWORK BANNED by AntiCheat"));
		// The given name is stored as the moderator in all three data files, as well as being
		// broadcast.
		assertEquals("AntiCheat", data("Mutes.yml").getString(id("Bob") + ".Moderator"));
		assertEquals("AntiCheat", data("Bans.yml").getString(id("Bob") + ".Moderator"));
		assertEquals("AntiCheat", data("NetworkBans.yml").getString(id("Alice") + ".Moderator"));
	}
}
