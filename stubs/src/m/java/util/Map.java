package m.java.util;

/** Stand-in for the J2ME-era backport of java.util.Map; backed by java.util. */
public interface Map<K, V> extends java.util.Map<K, V> {
	Set<K> keySet();
}
