/*
 * Records, checks and lifts player punishments for a Bukkit plugin. Warnings and kicks act only on
 * an online player, while mutes, bans and network bans persist. A Punishment fetched through
 * getPunishment carries the rule breaker, moderator, reason and duration into one of the action
 * methods. That method checks the stored state, schedules the store write, broadcasts the outcome
 * and resets the Punishment. Warn, kick, mute, ban and network ban each have an IgnoreMod twin
 * that takes the moderator as a name instead of a Player and skips the abort message.
 */
package me.pelnevik.minezone.api;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.pelnevik.minezone.Main;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps mutes, bans and network bans in three YAML files under the plugin's Data folder, keyed by
 * the player's UUID string. Most writes and every save run in scheduler tasks on the server's
 * thread a tick later, so the broadcasts in this class do not wait for the disk.
 */
public class PunishAPI {
	
	//Data
	private ConcurrentHashMap<UUID, Punishment> memory;
	private HashSet<UUID> guiqueue;
	private Main main;
	
	/**
	 * Set by the constructor and handed out by get(); it is null before construction and after
	 * close().
	 */
	private static PunishAPI api;
	
	/**
	 * Mute and ban entries hold Duration, Moderator and Reason under the UUID string. Duration is
	 * -1 for permanent and otherwise an absolute expiry in epoch milliseconds. getLong yields 0
	 * for a missing entry, so 0 reads as "no entry".
	 */
	private FileConfiguration mutes;
	private FileConfiguration bans;
	private FileConfiguration net;
	
	private File muteFile;
	private File banFile;
	private File networkFile;
	
	/**
	 * Builds the stores eagerly: each YAML file is created if absent and then loaded, and a
	 * creation failure logs and disables the plugin.
	 */
	public PunishAPI (Main main) {
		this.main = main;
		api = this;
		memory = new ConcurrentHashMap<UUID, Punishment>();
		guiqueue = new HashSet<UUID>();
		
		//Load files
		File folder = new File(main.getDataFolder() + File.separator + "Data");
		// mkdirs creates the plugin folder too if needed, so createNewFile below has a parent
		// directory.
		folder.mkdirs();
		
		muteFile = new File(folder, "Mutes.yml");
		if (!muteFile.exists()) {
			try {
				muteFile.createNewFile();
			} catch (IOException e) {
				Bukkit.getLogger().severe("[PunishAPI] Failed to create Mute Storage");
				Bukkit.getPluginManager().disablePlugin(main);
			}
		}
		mutes = YamlConfiguration.loadConfiguration(muteFile);
		
		banFile = new File(folder, "Bans.yml");
		if (!banFile.exists()) {
			try {
				banFile.createNewFile();
			} catch (IOException e) {
				Bukkit.getLogger().severe("[PunishAPI] Failed to create Ban Storage");
				Bukkit.getPluginManager().disablePlugin(main);
			}
		}
		bans = YamlConfiguration.loadConfiguration(banFile);
		
		networkFile = new File(folder, "NetworkBans.yml");
		if (!networkFile.exists()) {
			try {
				networkFile.createNewFile();
			} catch (IOException e) {
				Bukkit.getLogger().severe("[PunishAPI] Failed to create Network Storage");
				Bukkit.getPluginManager().disablePlugin(main);
			}
		}
		net = YamlConfiguration.loadConfiguration(networkFile);
	}
	
	/**
	 * Static access point for other classes. It returns whichever instance was constructed last,
	 * or null once close() has run.
	 */
	public static PunishAPI get () {
		return api;
	}
	
	/**
	 * Saves all three stores at once, then drops every reference, so the instance is unusable
	 * afterwards. The saves share one try, so a failure saving mutes skips saving bans and network
	 * bans.
	 */
	public void close () {
		try {
			mutes.save(muteFile);
			bans.save(banFile);
			net.save(networkFile);
		} catch (IOException err) {
			Bukkit.getLogger().warning("Failed to save Storage");
		}
		
		memory.clear();
		guiqueue.clear();
		main = null;
		api = null;
		memory = null;
		guiqueue = null;
		mutes = null;
		bans = null;
		net = null;
		muteFile = null;
		banFile = null;
		networkFile = null;
	}
	
	/**
	 * Lazily creates one Punishment per player UUID and caches it. Repeated calls for the same
	 * UUID return the same object until close() clears the cache.
	 */
	public Punishment getPunishment (UUID id) {
		if (!memory.containsKey(id)) {
			Punishment punish = new Punishment(id);
			memory.put(id, punish);
			return punish;
		}
		return memory.get(id);
	}
	
	//Misc
	private void saveMutes () {
		try {
			mutes.save(muteFile);
		} catch (IOException err) {
			Bukkit.getLogger().warning("Failed to save Mutes");
		}
	}
	
	private void saveBans () {
		try {
			bans.save(banFile);
		} catch (IOException err) {
			Bukkit.getLogger().warning("Failed to save Bans");
		}
	}
	
	private void saveNetwork () {
		try {
			net.save(networkFile);
		} catch (IOException err) {
			Bukkit.getLogger().warning("Failed to save Network bans");
		}
	}
	
	/**
	 * Needs an online rule breaker; if getRuleBreaker is null the Punishment is reset and the
	 * moderator, who must be non-null, is told it was aborted.
	 */
	public void warnPlayer (Punishment punish) {
		Player t = punish.getRuleBreaker();
		Player p = punish.getModerator();
		
		if (t == null) {
			punish.reset();
			p.sendMessage(main.color("&ePunishment &4ABORTED!\n&9Player is Offline!"));
			return;
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+t.getName()+"&c has been warned by &e"+p.getName()+"\n&rReason: &e"+punish.getReason()));
		t.sendMessage(main.color("&c&lWARNING\n&eWarned by:&b "+p.getName()+"\n&eReason: &b"+punish.getReason()));
		punish.reset();
	}
	
	/**
	 * Same flow as warnPlayer, but the moderator is only a display name, so an offline target is
	 * dropped silently with nothing to report to.
	 */
	public void warnPlayerIgnoreMod(Punishment punish, String moderator) {
		Player t = punish.getRuleBreaker();
		
		if (t == null) {
			punish.reset();
			return;
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+t.getName()+"&c has been warned by &e"+moderator+"\n&rReason: &e"+punish.getReason()));
		t.sendMessage(main.color("&c&lWARNING\n&eWarned by:&b "+moderator+"\n&eReason: &b"+punish.getReason()));
		punish.reset();	
	}
	
	public void kickPlayer (Punishment punish) {
		Player t = punish.getRuleBreaker();
		Player p = punish.getModerator();
		
		if (t == null) {
			punish.reset();
			p.sendMessage(main.color("&ePunishment &4ABORTED!\n&9Player is Offline!"));
			return;
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+t.getName()+"&c has been kicked by &e"+p.getName()+"\n&rReason: &e"+punish.getReason()));
		// The kick message is built before reset(), since it reads the reason from the Punishment.
		t.kickPlayer(main.color("&9&lKICKED\n&e\n&9You have been removed from the server by &b"+p.getName()+"\n&cReason: &f"+punish.getReason()));
		punish.reset();
	}
	
	public void kickPlayerIgnoreMod(Punishment punish, String moderator) {
		Player t = punish.getRuleBreaker();
		
		if (t == null) {
			punish.reset();
			return;
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+t.getName()+"&c has been kicked by &e"+moderator+"\n&rReason: &e"+punish.getReason()));
		t.kickPlayer(main.color("&9&lKICKED\n&e\n&9You have been removed from the server by &b"+moderator+"\n&cReason: &f"+punish.getReason()));
		punish.reset();
	}
	
	/**
	 * Turns a stored expiry into remaining time in the largest fitting unit, always rounding up to
	 * one decimal. For example, an expiry 5,401,000 ms away gives 1.50027 hours, which becomes
	 * "1.6h". A value of 0 for a missing entry is in the past and returns "now".
	 */
	public String getDurationString (Long duration) {
		if (duration == -1) {
			return "Permanent";
		}
		
		// Remaining milliseconds; any expiry already passed is negative and falls through every
		// range to "now".
		Long val = duration - System.currentTimeMillis();
		
		if (val >= 86400000) {
			// Going through BigDecimal with setScale keeps exactly one decimal place.
			// RoundingMode.UP means 25 hours shows as about 1.1d, never 1.0d.
			return new BigDecimal((double) val / 86400000).setScale(1, RoundingMode.UP)+"d";
		}
		
		if (val < 86400000 && val >= 3600000) {
			return new BigDecimal((double) val / 3600000).setScale(1, RoundingMode.UP)+"h";
		}
		
		if (val < 3600000 && val >= 60000) {
			return new BigDecimal((double) val / 60000).setScale(1, RoundingMode.UP)+"m";
		}
		
		if (val < 60000 && val >= 1000) {
			return new BigDecimal((double) val / 1000).setScale(1, RoundingMode.UP)+"s";
		}
		
		return "now";
	}
	
	/**
	 * Converts a relative length into the absolute expiry that gets stored. For example, 3,600,000
	 * becomes now plus one hour. Callers pass -1 around it, since -1 plus now would lose the
	 * permanent marker.
	 */
	public Long getCorrectDurationForRaw (Long duration) {
		return duration + System.currentTimeMillis();
	}
	
	/**
	 * Read-only for active or absent mutes; only an expired mute triggers a deferred removal. The
	 * order of the checks matters: -1 must be tested before the clock comparison, because -1 is
	 * below the current time.
	 */
	public boolean isPlayerMuted (UUID id) {
		//If mute is permanent, return true
		if (mutes.getLong(id.toString()+".Duration") == -1) return true;
		
		//If mute duration is equal to or after now, return true
		if (mutes.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) return true;
		
		// A missing entry reads as 0, which is below the clock. This check stops that case from
		// scheduling a removal and save for a mute that does not exist.
		if (mutes.getLong(id.toString()+".Duration") == 0) return false;
		
		//If mute duration is before now, remove it
		if (mutes.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			// The expired mute is removed and saved on the server's thread a tick later, as a chat
			// check calls this from another thread; until then a call still finds it expired.
			Bukkit.getScheduler().runTask(main, () -> {
				mutes.set(id.toString(), null);
				saveMutes();
			});
		}
		return false;
	}
	
	/**
	 * Meant for a muted player; with no entry, the reason comes out null and the duration as
	 * "now".
	 */
	public String getMuteMessage (UUID id) {
		String reason = mutes.getString(id.toString()+".Reason");
		String dur = getDurationString(mutes.getLong(id.toString()+".Duration"));
		
		return main.color("&c&lYO what u think u doin??\n&rYou are muted for &e"+dur+"&r &rbecause someone decided to violate the rules (I mean you!).\n&eReason: &b"+reason);
	}
	
	public void getMuteInformation (Player p, UUID id) {
		String reason = mutes.getString(id.toString()+".Reason");
		String dur = getDurationString(mutes.getLong(id.toString()+".Duration"));
		String moderator = mutes.getString(id.toString()+".Moderator");
		
		
		p.sendMessage(main.color("&eMuted By: &b"+moderator+"\n&eReason: &b"+reason+"\n&eDuration: &b"+dur));
	}
	
	/**
	 * Refuses to stack a second mute while one is active or permanent. Otherwise it replaces any
	 * old entry with the new Duration, Moderator and Reason, and announces the mute.
	 */
	public void mutePlayer (Punishment punish) {
		UUID id = punish.getRuleBreakerUUID();
		
		// Uses the same active test as isPlayerMuted: -1 or an expiry not yet passed.
		if (mutes.getLong(id.toString()+".Duration") == -1 || mutes.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) {
			punish.reset();
			punish.getModerator().sendMessage(main.color("&ePunishment &4ABORTED!\n&9Player is already muted!"));
			return;
		}
		
		// Clears an expired or absent entry right away on the calling thread, so the deferred
		// write below starts from an empty section.
		if (mutes.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			mutes.set(id.toString(), null);
		}
		
		String reason = punish.getReason();
		Long duration;
		
		// A raw duration of -1 stays -1; any other value becomes now plus the raw length.
		if (punish.getDurationLong() != -1) {
			duration = getCorrectDurationForRaw(punish.getDurationLong());
		} else {
			duration = -1L;
		}
		
		// Read now: the moderator may have left by the time the task runs.
		String mod = punish.getModerator().getName();
		
		// The lambda captures id, duration, mod and reason as locals. This matters because
		// punish.reset() below runs before the task, and reading from punish inside the task would
		// see the reset state.
		Bukkit.getScheduler().runTask(main, () -> {
			mutes.set(id.toString()+".Duration", duration);
			mutes.set(id.toString()+".Moderator", mod);
			mutes.set(id.toString()+".Reason", reason);
			saveMutes();
		});
		
		String name;
		
		// An offline target has no Player, so the name comes from the server's offline-player
		// record, which may be null for a player who never joined.
		if (punish.getRuleBreaker() == null) {
			name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
		} else {
			name = punish.getRuleBreaker().getName();
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+name+"&c has been muted by &e"+punish.getModerator().getName()+"\n&rReason: &e"+reason));
		punish.reset();
	}
	
    /**
     * Same flow as mutePlayer with the moderator given as a name. An active mute aborts silently,
     * and the name string is stored as the Moderator value.
     */
    public void mutePlayerIgnoreMod(Punishment punish, String moderator) {
		UUID id = punish.getRuleBreakerUUID();
		
		if (mutes.getLong(id.toString()+".Duration") == -1 || mutes.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) {
			punish.reset();
			return;
		}
		
		if (mutes.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			mutes.set(id.toString(), null);
		}
		
		String reason = punish.getReason();
		Long duration;
		
		if (punish.getDurationLong() != -1) {
			duration = getCorrectDurationForRaw(punish.getDurationLong());
		} else {
			duration = -1L;
		}
		
		Bukkit.getScheduler().runTask(main, () -> {
			mutes.set(id.toString()+".Duration", duration);
			mutes.set(id.toString()+".Moderator", moderator);
			mutes.set(id.toString()+".Reason", reason);
			saveMutes();
		});
		
		String name;
		
		if (punish.getRuleBreaker() == null) {
			name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
		} else {
			name = punish.getRuleBreaker().getName();
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+name+"&c has been muted by &e"+moderator+"\n&rReason: &e"+reason));
		punish.reset();
	}
	
	/**
	 * isPlayerMuted returns false for an expired mute after scheduling its removal, so unmuting an
	 * expired player reports "not muted". Only active mutes reach the removal task below.
	 */
	public void unmutePlayer (UUID id, Player mod) {
		//Message
		if (!isPlayerMuted(id)) {
			mod.sendMessage(main.color("&c[Punish] &ePlayer is not muted!"));
			return;
		}
		
		//Remove
		Bukkit.getScheduler().runTask(main, () -> {
			mutes.set(id.toString(), null);
			saveMutes();
		});

		String name;
		
		if (Bukkit.getPlayer(id) == null) {
			name = Bukkit.getOfflinePlayer(id).getName();
		} else {
			name = Bukkit.getPlayer(id).getName();
		}
		
		Bukkit.broadcastMessage(main.color("&c[Punish] &b"+mod.getName()+"&2 has unmuted &b"+name));
	}
	
	public void consoleUnmutePlayer (UUID id) {
		//Message
		if (!isPlayerMuted(id)) {
			Bukkit.getLogger().info(main.color("&c[Punish] &ePlayer is not muted!"));
			return;
		}
		
		//Remove
		Bukkit.getScheduler().runTask(main, () -> {
			mutes.set(id.toString(), null);
			saveMutes();
		});
		
		String name;
		
		if (Bukkit.getPlayer(id) == null) {
			name = Bukkit.getOfflinePlayer(id).getName();
		} else {
			name = Bukkit.getPlayer(id).getName();
		}
		
		Bukkit.broadcastMessage(main.color("&c[Punish] &bConsole&2 has unmuted &b"+name));
	}
	
	/**
	 * Unlike isPlayerMuted, there is no 0 check here. A player with no ban entry also reaches the
	 * expired branch and schedules a null set and a save.
	 */
	public boolean isPlayerBanned (UUID id) {
		if (bans.getLong(id.toString()+".Duration") == -1) return true;
		
		//If ban duration is equal to or after now, return true
		if (bans.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) return true;
		
		//If ban duration is before now, remove it
		if (bans.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			// The removal is deferred like the mute removal. Until the task runs, the expired
			// entry remains and isPlayerBannedNoUnban still reports it.
			Bukkit.getScheduler().runTask(main, () -> {
				bans.set(id.toString(), null);
				saveBans();
			});
		}
		return false;
	}
	
	/**
	 * Treats any entry that exists as banned, even an expired one, and never removes anything. For
	 * example, a Duration of now minus 1000 ms returns true here, while isPlayerBanned returns
	 * false and schedules a removal.
	 */
	public boolean isPlayerBannedNoUnban (UUID id) {
		if (bans.getLong(id.toString()+".Duration") == -1) return true;
		
		//If ban duration is equal to or after now, return true
		if (bans.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) return true;
		
		// 0 is the value getLong gives for a player with no entry, so this is the only case
		// reported as not banned apart from the fall-through.
		if (bans.getLong(id.toString()+".Duration") == 0) return false;
		
		//If ban duration is before now, keep it and return true
		if (bans.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the ban text from the stored entry, including the remaining time from
	 * getDurationString, for use where a String is needed; getBanInfo sends the same fields to a
	 * player.
	 */
	public String getBanMessage (UUID id) {
		String moderator = bans.getString(id.toString()+".Moderator");
		String reason = bans.getString(id.toString()+".Reason");
		String dur = getDurationString(bans.getLong(id.toString()+".Duration"));
		
		return main.color("&c&lYou were banned by &e"+moderator+"\n&e\n&eReason: &r"+reason+"\n&e\n&eDuration: &r"+dur);
	}
	
	public void getBanInfo (Player p, UUID id) {
		String moderator = bans.getString(id.toString()+".Moderator");
		String reason = bans.getString(id.toString()+".Reason");
		String dur = getDurationString(bans.getLong(id.toString()+".Duration"));
	 
		p.sendMessage(main.color("&eBanned by: &b"+moderator+"\n&eReason: &b"+reason+"\n&eDuration: &b"+dur));
	}
	
	/**
	 * Same shape as mutePlayer, but an online target is also kicked. The kick happens after the
	 * write is scheduled, so the player is removed before the entry reaches the file.
	 */
	public void banPlayer (Punishment punish) {
		UUID id = punish.getRuleBreakerUUID();
		
		if (bans.getLong(id.toString()+".Duration") == -1 || bans.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) {
			punish.reset();
			punish.getModerator().sendMessage(main.color("&ePunishment &4ABORTED!\n&9Player is already banned!"));
			return;
		}
		
		if (bans.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			bans.set(id.toString(), null);
		}
		
		String reason = punish.getReason();
		Long duration;
		
		if (punish.getDurationLong() != -1) {
			duration = getCorrectDurationForRaw(punish.getDurationLong());
		} else {
			duration = -1L;
		}
		
		String mod = punish.getModerator().getName();
		
		Bukkit.getScheduler().runTask(main, () -> {
			bans.set(id.toString()+".Duration", duration);
			bans.set(id.toString()+".Moderator", mod);
			bans.set(id.toString()+".Reason", reason);
			saveBans();
		});
		
		String name;
		
		if (punish.getRuleBreaker() == null) {
			name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
		} else {
			name = punish.getRuleBreaker().getName();
			// Only reached when the target is online; an offline target is banned from the store
			// alone.
			punish.getRuleBreaker().kickPlayer(main.color("&cYou have been removed from the server!"));
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+name+"&c has been banned by &e"+mod+"\n&rReason: &e"+reason));
		punish.reset();
	}
	
	public void banPlayerIgnoreMod (Punishment punish, String moderator) {
		UUID id = punish.getRuleBreakerUUID();
		
		if (bans.getLong(id.toString()+".Duration") == -1 || bans.getLong(id.toString()+".Duration") >= System.currentTimeMillis()) {
			punish.reset();
			return;
		}
		
		if (bans.getLong(id.toString()+".Duration") < System.currentTimeMillis()) {
			bans.set(id.toString(), null);
		}
		
		String reason = punish.getReason();
		Long duration;
		
		if (punish.getDurationLong() != -1) {
			duration = getCorrectDurationForRaw(punish.getDurationLong());
		} else {
			duration = -1L;
		}
		
		Bukkit.getScheduler().runTask(main, () -> {
			bans.set(id.toString()+".Duration", duration);
			bans.set(id.toString()+".Moderator", moderator);
			bans.set(id.toString()+".Reason", reason);
			saveBans();
		});
		
		String name;
		
		if (punish.getRuleBreaker() == null) {
			name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
		} else {
			name = punish.getRuleBreaker().getName();
			punish.getRuleBreaker().kickPlayer(main.color("&cYou have been removed from the server!"));
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+name+"&c has been banned by &e"+moderator+"\n&rReason: &e"+reason));
		punish.reset();
	}
	
	/**
	 * Lifts only an active ban. An expired one makes isPlayerBanned schedule its own removal and
	 * report "not banned".
	 */
	public void unbanPlayer (UUID id, Player mod) {
		//Message
		if (!isPlayerBanned(id)) {
			mod.sendMessage(main.color("&c[Punish] &ePlayer is not banned!"));
			return;
		}
		
		//Remove
		Bukkit.getScheduler().runTask(main, () -> {
			bans.set(id.toString(), null);
			saveBans();
		});
		
		String name;
		
		if (Bukkit.getPlayer(id) == null) {
			name = Bukkit.getOfflinePlayer(id).getName();
		} else {
			name = Bukkit.getPlayer(id).getName();
		}
		
		Bukkit.broadcastMessage(main.color("&c[Punish] &b"+mod.getName()+"&2 has unbanned &b"+name));
	}
	
	public void consoleUnbanPlayer (UUID id) {
		//Message
		if (!isPlayerBanned(id)) {
			Bukkit.getLogger().info(main.color("&c[Punish] &ePlayer is not banned!"));
			return;
		}
		
		//Remove
		Bukkit.getScheduler().runTask(main, () -> {
			bans.set(id.toString(), null);
			saveBans();
		});
		
		String name;
		
		if (Bukkit.getPlayer(id) == null) {
			name = Bukkit.getOfflinePlayer(id).getName();
		} else {
			name = Bukkit.getPlayer(id).getName();
		}
		
		Bukkit.broadcastMessage(main.color("&c[Punish] &bConsole&2 has unbanned &b"+name));
	}
	
	/**
	 * Network bans have no duration. A UUID counts as banned exactly when a Reason string is
	 * stored under it, so an entry with only a Moderator would not count.
	 */
	public boolean isPlayerNetworkBanned (UUID id) {
		if (net.getString(id.toString()+".Reason") != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * The lookup key strips the "/" that InetAddress.toString puts before the address text,
	 * matching the key written in networkBanPlayer.
	 */
	public boolean isIPBanned (String ip) {
		//IPs are stored with commas, since dots separate YAML paths
		if (net.getString(ip.replace("/", "").replace(".", ",")) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Precondition: call only after isIPBanned returned true for the same ip. With no mapping,
	 * getString gives null and UUID.fromString throws.
	 */
	public UUID getUUIDFromIP (String ip) {
		return UUID.fromString(net.getString(ip.replace("/", "").replace(".", ",")));
	}
	
	/**
	 * Returns the kick text for a network-banned UUID; the overload below sends the same fields to
	 * a player as chat.
	 */
	public String getNetworkbanMessage (UUID id) {
		String moderator = net.getString(id.toString()+".Moderator");
		String reason = net.getString(id.toString()+".Reason");
		
		return main.color("&4&lNETWORK BANNED\n&e\n&eNetwork banned by: &b"+moderator+"\n&e\n&eReason: &b"+reason);
	}
	
	public void getNetworkbanMessage (Player p, UUID id) {
		String moderator = net.getString(id.toString()+".Moderator");
		String reason = net.getString(id.toString()+".Reason");
		
		p.sendMessage(main.color("&eNetwork Banned By: &b"+moderator+"\n&eReason: &b"+reason));
	}
	
	/**
	 * Writes the moderator and reason under the UUID. If the target is online, it also maps their
	 * current IP to the UUID, so later lookups by IP can find the ban.
	 */
	public void networkBanPlayer (Punishment punish) {
		UUID id = punish.getRuleBreakerUUID();
		
		if (isPlayerNetworkBanned(punish.getRuleBreakerUUID())) {
			punish.getModerator().sendMessage(main.color("&c[Punish] &4Player is already network banned!"));
			punish.reset();
			return;
		}
				
		String reason = punish.getReason();
		// The IP is read now, while the target is still connected, and converted to the comma
		// form. An offline target leaves IP null, so only the UUID is recorded.
		String IP = punish.getRuleBreaker() == null ? null : punish.getRuleBreaker().getAddress().getAddress().toString().replace("/", "").replace(".", ",");
		String mod = punish.getModerator().getName();
		
		Bukkit.getScheduler().runTask(main, () -> {
			net.set(id.toString()+".Moderator", mod);
			net.set(id.toString()+".Reason", reason);
			if (IP != null) net.set(IP, punish.getRuleBreakerUUID().toString());
			// Here reset runs inside the task, after the store writes. That keeps getRuleBreaker
			// and getRuleBreakerUUID readable for the name lookup and kick below, which run before
			// the task.
			punish.reset();
			saveNetwork();
		});
		
		String name;
		
		if (punish.getRuleBreaker() == null) {
			name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
		} else {
			name = punish.getRuleBreaker().getName();
			// The kick follows the scheduling, so the IP key is already captured even though the
			// connection closes before the task runs.
			punish.getRuleBreaker().kickPlayer(main.color("&cYou have been removed from the server!"));
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+name+"&4 has been NETWORK BANNED by &e"+mod+"\n&rReason: &e"+reason));
	}
	
	/**
	 * Same flow as networkBanPlayer with the moderator given as a name; an existing network ban
	 * aborts silently after a reset.
	 */
	public void networkBanPlayerIgnoreMod (Punishment punish, String moderator) {
		UUID id = punish.getRuleBreakerUUID();
		
		if (isPlayerNetworkBanned(punish.getRuleBreakerUUID())) {
			punish.reset();
			return;
		}
				
		String reason = punish.getReason();
		String IP = punish.getRuleBreaker() == null ? null : punish.getRuleBreaker().getAddress().getAddress().toString().replace("/", "").replace(".", ",");
		
		Bukkit.getScheduler().runTask(main, () -> {
			net.set(id.toString()+".Moderator", moderator);
			net.set(id.toString()+".Reason", reason);
			if (IP != null) net.set(IP, punish.getRuleBreakerUUID().toString());
			punish.reset();
			saveNetwork();
		});
		
		String name;
		
		if (punish.getRuleBreaker() == null) {
			name = Bukkit.getOfflinePlayer(punish.getRuleBreakerUUID()).getName();
		} else {
			name = punish.getRuleBreaker().getName();
			punish.getRuleBreaker().kickPlayer(main.color("&cYou have been removed from the server!"));
		}
		
		Bukkit.broadcastMessage(main.color("&9&l(!) &e"+name+"&4 has been NETWORK BANNED by &e"+moderator+"\n&rReason: &e"+reason));
	}
}
