package org.obtebex.android.persistence;

/** One keyed collection of an object store: its name and the type of its keys. */
public class ColumnDefintion {

	private final String name;
	private final ColumnType type;

	public ColumnDefintion(String name, ColumnType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public ColumnType getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ColumnDefintion && name.equals(((ColumnDefintion) other).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
