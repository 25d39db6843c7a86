package org.obtebex.mobile.rt.persistence;

/**
 * The runtime's serializable mark: objects that travel in Intent extras or are stored. On Android it
 * is java.io.Serializable.
 */
public interface Serializable extends java.io.Serializable {
}
