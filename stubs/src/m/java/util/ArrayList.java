package m.java.util;

/** Stand-in for the J2ME-era backport of java.util.ArrayList; backed by java.util. */
public class ArrayList<E> extends java.util.ArrayList<E> implements List<E> {

	public Iterator<E> iterator() {
		return Iterator.of(super.iterator());
	}
}
