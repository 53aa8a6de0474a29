// Stand-in for Citizens' mark on a trait field that is saved under the given key.
package net.citizensnpcs.api.persistence;

public @interface Persist {
	String value();
}
