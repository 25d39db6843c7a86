package org.obtebex.mobile.persistence;

import java.util.Vector;

import org.obtebex.mobile.rt.persistence.Persistable;

/** A Vector that the object stores can keep. */
public class PersistableVector extends Vector implements Persistable {
}
