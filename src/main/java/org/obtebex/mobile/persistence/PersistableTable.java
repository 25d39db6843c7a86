package org.obtebex.mobile.persistence;

import java.util.Hashtable;

import org.obtebex.mobile.rt.persistence.Persistable;

/** A Hashtable that the object stores can keep. */
public class PersistableTable extends Hashtable implements Persistable {
}
