// Stand-in for the server API: an online player, holding the permissions the server gave it.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final Set<String> permissions;
	public Location location = new Location(0, 0, 0);

	public Player(String name, Set<String> permissions) {
		super(name);
		this.permissions = permissions;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
}
