package me.zalvolix.efreeze;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and its own event listener. All freeze state lives in this object's lists and
 * the static flags, and nothing here writes it to disk, so it does not survive a restart.
 */
public class Main extends JavaPlugin implements Listener {
	
	// Setting up variables and reading our config for strings used frequently
	ArrayList<String> frozen = new ArrayList<String>();
	/**
	 * Both lists hold player names from getName, not Player objects. A frozen name stays listed
	 * after its player logs out and applies again when they rejoin. Silent freezes block movement
	 * without sending the warning.
	 */
	ArrayList<String> sfrozen = new ArrayList<String>();
	/**
	 * Static, so the value outlives this plugin instance; onEnable clears it for that reason.
	 * doLogging is static too, but it is re-read from the config before most log lines.
	 */
	static boolean MassFreeze = false;
	static boolean doLogging;
	/**
	 * Header and FrozenWarning are read once when the plugin object is constructed, before
	 * onEnable copies defaults into the config. Editing these keys changes nothing until the
	 * plugin is loaded again.
	 */
	String Header = getConfig().getString("Header") + " "; 
	String FrozenWarning = getConfig().getString("While frozen move attempt");
	
	 public void onEnable() { // Runs anytime the plugin is enabled
		 Bukkit.getLogger().info("[EFreezeRL] EFreeze Reloaded is enabled!"); // Logs to console
		 Bukkit.getServer()
			 .getPluginManager().registerEvents(this, this); // Registers our events for use
	
		 // copyDefaults plus saveConfig writes any keys missing from config.yml to disk with the
		 // jar's values. The getString calls in this class read those keys.
		 getConfig().options().copyDefaults(true); // Copies defaults from config.yml in our jar
		 saveConfig(); // saves the defaults
		
		MassFreeze = false; // Turns mass freeze off because the static flag might still be on from before
	 }
	
	 @Override
	 public void onDisable() { // Runs anytime the plugin is disabled
		 Bukkit.getLogger().info(Header + "EFreeze Reloaded is disabled!"); // Lets us know the plugin was disabled
	 }
	
	 /**
	  * Branch order matters here. The visible list is checked before the silent one, so a name in
	  * both lists gets the warning. ef.exempt is only checked for the mass freeze, so an exempt
	  * player who froze themselves stays frozen.
	  */
	 @EventHandler
	 public void onPlayerMove(final PlayerMoveEvent e) { // Called whenever a player moves
		 Player p = e.getPlayer(); // Gets the player so that we can process their name
		 if (frozen.contains(p.getName())) { // This is for normal freezes that show up to the user
			 // Setting the destination back to the origin undoes the step without cancelling the
			 // event. The warning is sent on every move event, so a frozen player who keeps moving
			 // receives it repeatedly.
			 e.setTo(e.getFrom()); // Keeps the player in the same position
			 p.sendMessage(FrozenWarning); // Tells the player they are frozen.
			 return; // Returns so that the code does not continue executing
		 } else if (sfrozen.contains(p.getName())) { // Silent freezes that are not shown to the user
			 e.setTo(e.getFrom()); // Stops the move, but does not tell the user
			 return; // Returns so that the code does not continue executing
		 } else if (MassFreeze) { // Checks if /FreezeAll is active
			 if (p.hasPermission("ef.exempt")) // Exempt players are not frozen
				 return;
			 else { // Otherwise we can freeze them
				 p.sendMessage(FrozenWarning); // Alerts player they are frozen
				 e.setTo(e.getFrom()); // Sets them back to their original position
				 return; // Returns so that the code does not continue executing
			 }
		 } else { // If none of the cases apply there is nothing to do
			 return;
		 }
	 }

	 /**
	  * Apart from Header, messages are read from the config on each command, so a config reload
	  * changes them without reconstructing the plugin.
	  */
	 public boolean onCommand(final CommandSender sender, final Command cmd,
	 String commandlabel, final String[] args) { // executes if they use a command from our commands
		 // reads the following strings that are used frequently
		 String PlayerOnly = Header + getConfig().getString("Player-only command");
		 String NoPermission = Header + getConfig().getString("No permission");
		 String FreezeError = Header + getConfig().getString("Error in operation");
		 String Success = Header + getConfig().getString("Successful operation");
		 String loggingChange = Header + getConfig().getString("New logging state");
		
		 if (cmd.getName().equalsIgnoreCase("freeze")) { // if they used freeze command
			 if (args.length == 0) { // If there were no arguments the sender freezes themselves
			 	if (sender instanceof Player) { // if a player used /freeze
			 		if (sender.hasPermission("ef.freeze")) { // if they have permission to freeze
			 			if (!frozen.contains(sender.getName())) // a second copy would outlast one /unfreeze
			 				frozen.add(sender.getName()); // add their name to the frozen player array list
			 			sender.sendMessage(ChatColor.BLUE + Success); // tell the user they were successfully frozen
			 			// The setting is stored as a string: "true" in any letter case turns
			 			// logging on, and anything else turns it off. This check is repeated
			 			// before each log line so the static flag follows the current config.
			 			if (getConfig().getString("Do logging").equalsIgnoreCase("true")) { // if logging is turned on 
			 				doLogging = true; // store whether logging is on or off in our boolean
			 			} else {
			 				doLogging = false; // store whether or not it is on
			 			}
			 			if (doLogging) { // if logging is on
			 				Bukkit.getLogger().info(Header + "Player " + sender.getName()
			 				+ " successfully froze " + sender.getName()); // log it to console
			 				return true; // returns so that the rest of the code is not executed
			 			} else {
			 				return true;
			 			}
			 		} else { // if they don't have permission to freeze
			 			sender.sendMessage(ChatColor.BLUE + NoPermission);// tell them they don't have permission
			 			if (getConfig().getString("Do logging").equalsIgnoreCase("true")) { // if logging is turned on 
			 				doLogging = true; // store whether logging is on or off in our boolean
			 			} else {
			 				doLogging = false; // store whether or not it is on
			 			}
			 			if (doLogging){ // if logging is on
			 				Bukkit.getLogger().info(Header + "Player " + sender.getName() + // log out the attempt
			 				" attempted to freeze " + sender.getName());
			 				return true; // returns so that the rest of the code is not executed
			 			} else {
			 				return true;
			 			}
			 		}
			 	} else if (!(sender instanceof Player)) { // intercepts console trying to use the command
			 		sender.sendMessage(ChatColor.BLUE + PlayerOnly); // tells them only players can do this
			 		return true; // returns so that the rest of the code is not executed
			 	}
			 } else { // if there were arguments we assume the first one is a player name; the lookup
				 // returns null if no such player is online
			 	Player t = Bukkit.getServer().getPlayer(args[0]);
			 	// The name stored below comes from the matched player's getName, not from args[0]
			 	// as typed. A null lookup means no online player matched.
			 	if (sender.hasPermission("ef.freeze")) { // if the sender has permission to freeze
			 		if (t == null) {
			 			sender.sendMessage(ChatColor.BLUE + FreezeError);
			 			if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
			 				doLogging = true;
			 			} else {
			 				doLogging = false;
			 			}
			 			if (doLogging) {
			 				Bukkit.getLogger().info(Header + "Player " + sender.getName() +
			 				" attempted to freeze " + args[0]);
			 				return true;
			 			} else {
			 				return true;
			 			}
			 		} else if (t.hasPermission("ef.exempt")) { // if target is exempt from freezing
			 			sender.sendMessage(ChatColor.BLUE + FreezeError);
			 			if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
			 				doLogging = true;
			 			} else {
			 				doLogging = false;
			 			}
			 			if (doLogging) {
			 				Bukkit.getLogger().info(Header + "Player " + sender.getName() +
			 				" attempted to freeze " + t.getName());
			 				return true;
			 			} else {
			 				return true;
			 			}
			 		}
			 		if (!frozen.contains(t.getName())) // a second copy would outlast one /unfreeze
			 			frozen.add(t.getName());
			 		sender.sendMessage(ChatColor.BLUE + Success);
			 		if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
			 			doLogging = true;
			 		} else {
			 			doLogging = false;
			 		}
			 		if (doLogging) {
			 			Bukkit.getLogger().info(Header + "Player " + sender.getName()
			 			+ " succesfully froze " + t.getName());
			 			return true;
			 		} else {
			 			return true;
			 		}
			 	} else { // If they don't have permission to freeze
			 		sender.sendMessage(ChatColor.BLUE + NoPermission);
			 		// doLogging is not re-read on this path. Whether this attempt is logged
			 		// depends on the value left by an earlier command, or on the default false if
			 		// none has run yet.
			 		if (doLogging) {
			 			Bukkit.getLogger().info(Header + "Player " + sender.getName() +
			 			" attempted to freeze " + args[0].toString());
			 			return true;
			 		} else {
			 			return true;
			 		}
			 	}
			 }
		 }
		if (cmd.getName().equalsIgnoreCase("sfreeze")) { // silent freeze command
			if (args.length == 0) { // if no arguments the sender silently freezes themselves
				if (sender instanceof Player) { // if a player than proceed
					if (sender.hasPermission("ef.sfreeze")) { // if they have permission for silent freeze
						// Only the silent list is checked here, so a player already in the visible
						// list can still add themselves to this one.
						if (sfrozen.contains(sender.getName())) { // if they're already silently frozen
							sender.sendMessage(FreezeError); // tell them it failed
							if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
								doLogging = true;
							} else {
								doLogging = false;
							}
							if (doLogging) {
								Bukkit.getLogger().info(Header + "Player " + sender.getName() +
								" attempted to silently freeze " + sender.getName());
								return true;
							} else {
								return true;
							}
						}
						sfrozen.add(sender.getName()); // add the player to the silently frozen list
						sender.sendMessage(ChatColor.BLUE + Success); // tell player they are silently frozen
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName()
							+ " successfully and silently froze " + sender.getName());
							return true;
						} else {
							return true;
						}
					}// if they do not have permission to use /sfreeze
					sender.sendMessage(ChatColor.BLUE + NoPermission);
					if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
						doLogging = true;
					} else {
						doLogging = false;
					}
					if (doLogging) { // if logging is turned on and they attempt to use /sfreeze
						Bukkit.getLogger().info(Header + "Player " + sender.getName() + // log the attempt
						" attempted to silently freeze " + sender.getName());
						return true;
					} else {
						return true;
					}
				} else { // intercepts the console using /sfreeze with no arguments
			 		sender.sendMessage(ChatColor.BLUE + PlayerOnly); // tells them only players can do this
			 		return true;
			 	}
			 } else { // if there were arguments we assume the first one is a player name; the lookup
				 // returns null if no such player is online
				Player t = Bukkit.getServer().getPlayer(args[0]);
				if (sender.hasPermission("ef.sfreeze")) { // if the sender has permission to silently freeze
				 	if (t == null) {
				 		sender.sendMessage(ChatColor.BLUE + FreezeError);
				 		if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
				 			doLogging = true;
				 		} else {
				 			doLogging = false;
				 		}
				 		if (doLogging) {
				 			Bukkit.getLogger().info(Header + "Player " + sender.getName() + // log out the attempt
				 			" attempted to freeze " + args[0]);
				 			return true;
				 		} else {
					 		return true;
				 		}
				 	} else if (t.hasPermission("ef.exempt")) { // if target is exempt from freezing
				 		sender.sendMessage(ChatColor.BLUE + FreezeError); // tell the sender it failed
				 		if (getConfig().getString("Do logging").equalsIgnoreCase("true")) { // if logging is turned on
				 			doLogging = true; // store that logging is on
				 		} else {
				 			doLogging = false; // store that logging is off
				 		}
				 		if (doLogging) { // if logging was turned on
				 			Bukkit.getLogger().info(Header + "Player " + sender.getName() + // log the attempt
				 			" attempted to freeze " + t.getName());
				 			return true;
				 		} else {
				 			return true;
				 		}
				 	}
					if (!sfrozen.contains(t.getName())) // a second copy would outlast one /unfreeze
						sfrozen.add(t.getName()); // freeze the target
					sender.sendMessage(ChatColor.BLUE + Success); // tell the sender it worked
					if (getConfig().getString("Do logging").equalsIgnoreCase("true")) { // if logging is turned on
						doLogging = true; // store information in the boolean so we can use elsewhere in the code
					} else {
						doLogging = false; //store that information in the boolean so we can use elsewhere in the code
					}
					if (doLogging) {
						Bukkit.getLogger().info(Header + "Player " + sender.getName()
				 		+ " succesfully froze " + t.getName());				
				 		return true; // returns so that the rest of the code is not executed
					} else {
				 		return true; // returns so that the rest of the code is not executed
					}
				} else { // If they don't have permission to freeze
					sender.sendMessage(ChatColor.BLUE + NoPermission);
					if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
						doLogging = true;
					} else {
						doLogging = false;
					}
					if (doLogging) {
				 		Bukkit.getLogger().info(Header + "Player " + sender.getName() +
				 		" attempted to freeze " + args[0].toString());
						return true; // returns so that the rest of the code is not executed
					} else {
				 		return true; // returns so that the rest of the code is not executed
					}
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("unfreeze")) {
			if (args.length == 0) {
				if (sender instanceof Player && args.length == 0) {
					if (sender.hasPermission("ef.unfreeze")) {
						// Exactly one list is cleared per command, the visible list first. A name
						// present in both lists needs a second /unfreeze before the player can
						// move.
						if (frozen.contains(sender.getName()) || sfrozen.contains(sender.getName())) {
							if (frozen.contains(sender.getName())) {
								frozen.remove(sender.getName());
								sender.sendMessage(ChatColor.BLUE + Success);
								if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
									doLogging = true;
								} else {
									doLogging = false;
								}
								if (doLogging) {
									Bukkit.getLogger().info(Header + "Player " + sender.getName() +
									" successfully unfroze " + sender.getName());
									return true;
								} else {
									return true;
								}
							} else if (sfrozen.contains(sender.getName())){
								sfrozen.remove(sender.getName());
								sender.sendMessage(ChatColor.BLUE + Success);
								if(getConfig().getString("Do logging").equalsIgnoreCase("true")) {
									doLogging = true;
								} else {
									doLogging = false;
								}
								if (doLogging) {
									Bukkit.getLogger().info(Header + "Player " + sender.getName() +
									" successfully unfroze " + sender.getName());
									return true;
								} else {
									return true;
								}
							}
						} else {
							sender.sendMessage(ChatColor.BLUE + FreezeError);
							if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
								doLogging = true;
							} else {
								doLogging = false;
							}
							if (doLogging) {
								Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
								" attempted to unfreeze " + sender.getName());
							}
							return true;
						}
					} else { 
						sender.sendMessage(ChatColor.BLUE + NoPermission);
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
							" attempted to unfreeze " + sender.getName());
							return true;
						} else {
							return true;
						}
					}
				} else if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.BLUE + PlayerOnly);
					return true;
				}
			} else {
				// The lookup only finds online players, so a listed name whose player has left
				// cannot be cleared by name. The error branch then logs args[0] as typed.
				Player t = Bukkit.getServer().getPlayer(args[0]);
				if (sender.hasPermission("ef.unfreeze")) {
					if (t != null && (frozen.contains(t.getName()) || sfrozen.contains(t.getName()))) {
						if (frozen.contains(t.getName())) {
							frozen.remove(t.getName());
							sender.sendMessage(ChatColor.BLUE + Success);
							if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
								doLogging = true;
							} else {
								doLogging = false;
							}
							if (doLogging) {
								Bukkit.getLogger().info(Header + "Player " + sender.getName() +
								" successfully unfroze " + t.getName());
								return true;
							} else {
								return true;
							}
						} else if (sfrozen.contains(t.getName())) {
							sfrozen.remove(t.getName());
							sender.sendMessage(ChatColor.BLUE + Success);
							if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
								doLogging = true;
							} else {
								doLogging = false;
							}
							if (doLogging) {
								Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
								" successfully unfroze " + t.getName());
								return true;
							} else {
								return true;
							}
						}
					} else {
						sender.sendMessage(ChatColor.BLUE + FreezeError);
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
							" attempted to unfreeze " + (t == null ? args[0] : t.getName()));
						}
						return true;
					}
				} else { 
					sender.sendMessage(ChatColor.BLUE + NoPermission);
					if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
						doLogging = true;
					} else {
						doLogging = false;
					}
					if (doLogging) {
						Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
						" attempted to unfreeze " + args[0].toString());
						return true;
					} else {
						return true;
					}
				}
			}
		}
		// Only "yes" and "no" change the flag. Any other argument falls through to the final
		// return true with no message.
		if (cmd.getName().equalsIgnoreCase("FreezeAll")) {
			if (sender.hasPermission("ef.massfreeze")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.BLUE + FreezeError);
					if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
						doLogging = true;
					} else {
						doLogging = false;
					}
					if (doLogging) {
						Bukkit.getLogger().info(Header + "Player " + sender.getName() +
						" attempted to use '/FreezeAll'");
						// Returning false makes Bukkit also show the command's usage text from
						// plugin.yml after the error message.
						return false;
					} else {
						return false;
					}
				} else if (args[0].equalsIgnoreCase("yes")) {
					if (MassFreeze) {
						sender.sendMessage(FreezeError);
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
							" attempted to use '/FreezeAll yes'");
							return true;
						} else {
							return true;
						}
					} else {
						// The flag is checked per move event, so it takes effect on each player's
						// next move. "/FreezeAll no" reverses it without touching either name
						// list.
						MassFreeze = true;
						sender.sendMessage(ChatColor.BLUE + Success);
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
							" successfully used '/FreezeAll yes'");
							return true;
						} else {
							return true;
						}
					}
				} else if (args[0].equalsIgnoreCase("no")) {
					if (!MassFreeze) {
						sender.sendMessage(FreezeError);
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
							" attempted to use '/FreezeAll no'");
							return true;
						} else {
							return true;
						}
					} else {
						MassFreeze = false;	
						sender.sendMessage(ChatColor.BLUE + Success);
						if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
							doLogging = true;
						} else {
							doLogging = false;
						}
						if (doLogging) {
							Bukkit.getLogger().info(Header + "Player " + sender.getName() + 
							" successfully used '/FreezeAll no'");
							return true;
						} else {
							return true;
						}
					}
				}
			} else {
				sender.sendMessage(ChatColor.BLUE + NoPermission);
				if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
					doLogging = true;
				} else {
					doLogging = false;
				}
				if (doLogging) {
					Bukkit.getLogger().info(Header + "Player " + sender.getName() +
					" attempted to use '/FreezeAll'");
					return true;
				} else {
					return true;
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("doLogging")) {
			if (sender.hasPermission("ef.togglelogging")) {
				if (args.length == 0) {
					sender.sendMessage(ChatColor.BLUE + FreezeError);
					if (getConfig().getString("Do logging").equalsIgnoreCase("true")) {
						doLogging = true;
					} else {
						doLogging = false;
					}
					if (doLogging) {
						Bukkit.getLogger().info(Header + "Player " + sender.getName()
						+ " attempted to use '/doLogging'");
						return false;
					} else {
						return false;
					}
				} else if (args[0].equalsIgnoreCase("yes")) { // if they use /dologging yes
					// This changes only the in-memory config. Nothing in this method calls
					// saveConfig, so the file on disk keeps its old value.
					getConfig().set("Do logging", "true"); // sets logging on in the config
					doLogging = true; // variable to use elsewhere knowing logging is on
					// Success and loggingChange each start with Header, so the header appears
					// twice in this message.
					sender.sendMessage(ChatColor.BLUE + Success + loggingChange + " on"); // tells the sender
					return true; // exits the code right now so that proceeding code does not execute
				} else if (args[0].equalsIgnoreCase("no")) {
					// This branch has no return of its own and ends at the final return true. Any
					// other argument does the same, but without any message.
					getConfig().set("Do logging", "false");
					doLogging = false;
					sender.sendMessage(ChatColor.BLUE + Success + loggingChange + " off");
				}
			} else {
				sender.sendMessage(ChatColor.BLUE + NoPermission);
				// As in the /freeze permission branch, the flag is not re-read here and reflects
				// the last command that refreshed it.
				if (doLogging) {
					Bukkit.getLogger().info(Header + "Player " + sender.getName()
					+ " attempted to use '/doLogging'");
					return true;
				} else {
					return true;
				}
			}
		}
		return true;
	}
}
