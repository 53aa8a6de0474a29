// Stand-in for Citizens' saved values of one trait.
package net.citizensnpcs.api.util;

import java.util.Map;

/**
 * Citizens' DataKey is abstract; here it is a flat map of values.
 */
public class DataKey {
	public final Map<String, Object> values;

	public DataKey(Map<String, Object> values) {
		this.values = values;
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(values.get(key));
	}

	public String getString(String key) {
		return values.containsKey(key) ? String.valueOf(values.get(key)) : "";
	}

	public void setString(String key, String value) {
		values.put(key, value);
	}

	public void setBoolean(String key, boolean value) {
		values.put(key, value);
	}
}
