// Stand-in for Bukkit's YAML configuration: top-level values of a file over its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new HashMap<>();

	public FileConfiguration(File file, InputStream defaults) {
		read(defaults);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				read(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + file, e);
			}
		}
	}

	private void read(InputStream in) {
		Map<String, Object> map = in == null ? null : new Yaml().load(in);
		if (map != null) {
			values.putAll(map);
		}
	}

	public boolean getBoolean(String path) {
		// Only top-level keys are found here; Bukkit reads a dotted path through nested sections.
		return Boolean.TRUE.equals(values.get(path));
	}
}
