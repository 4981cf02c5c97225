// Stand-in for the game server's plug-in loader: a plug-in jar, or a folder of classes, in a class loader of
// its own that looks in the plug-in before the server, with the plug-in's plugin.yml read.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginClassLoader extends URLClassLoader {
	public final Map<String, Object> description;
	final File dataFolder;

	public PluginClassLoader(File file, File pluginsFolder) throws IOException {
		super(new URL[] {file.toURI().toURL()}, PluginClassLoader.class.getClassLoader());
		try (InputStream in = findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		dataFolder = new File(pluginsFolder, (String) description.get("name"));
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded != null) {
				return loaded;
			}
			try {
				return findClass(name);
			} catch (ClassNotFoundException notInPlugin) {
				return super.loadClass(name, resolve);
			}
		}
	}
}
