package org.obtebex.mobile.rt.persistence;

/**
 * Marks an object that the runtime's object stores keep. They keep objects by Java serialization, so
 * a Persistable is a java.io.Serializable.
 */
public interface Persistable extends java.io.Serializable {
}
