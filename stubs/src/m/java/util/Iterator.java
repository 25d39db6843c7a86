package m.java.util;

/**
 * Stand-in for the J2ME-era backport of java.util.Iterator that the older app was written against
 * (no registry serves it); backed by java.util.
 */
public interface Iterator<E> extends java.util.Iterator<E> {

	static <E> Iterator<E> of(final java.util.Iterator<E> iterator) {
		return new Iterator<E>() {
			public boolean hasNext() { return iterator.hasNext(); }
			public E next() { return iterator.next(); }
			public void remove() { iterator.remove(); }
		};
	}
}
