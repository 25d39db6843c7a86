package m.java.util;

import java.util.AbstractSet;

/** Stand-in for the J2ME-era backport of java.util.HashMap; backed by java.util. */
public class HashMap<K, V> extends java.util.HashMap<K, V> implements Map<K, V> {

	public Set<K> keySet() {
		return new KeySet<K>(super.keySet());
	}

	private static class KeySet<K> extends AbstractSet<K> implements Set<K> {
		private final java.util.Set<K> keys;

		KeySet(java.util.Set<K> keys) { this.keys = keys; }

		public Iterator<K> iterator() { return Iterator.of(keys.iterator()); }

		public int size() { return keys.size(); }
	}
}
