package m.java.util;

/** Stand-in for the J2ME-era backport of java.util.List; backed by java.util. */
public interface List<E> extends java.util.List<E> {
	Iterator<E> iterator();
}
