// Stand-in for Citizens' trait factory: makes a trait from the name it was registered under.
package net.citizensnpcs.api.trait;

import java.util.HashMap;
import java.util.Map;

public class TraitFactory {
	private final Map<String, Class<? extends Trait>> types = new HashMap<>();

	public void registerTrait(TraitInfo info) {
		types.put(info.name, info.type);
	}

	public Trait getTrait(String name) {
		try {
			return types.containsKey(name) ? types.get(name).getDeclaredConstructor().newInstance() : null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
