package m.java.util;

/** Stand-in for the J2ME-era backport of java.util.Set (what Map.keySet gives); backed by java.util. */
public interface Set<E> extends java.util.Set<E> {
	Iterator<E> iterator();
}
