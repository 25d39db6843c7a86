package org.obtebex.mobile.util;

import java.util.Enumeration;
import java.util.Vector;

/** Vector helpers of the runtime. */
public class Vectors {

	public static Vector enumerationToVector(Enumeration elements) {
		Vector vector = new Vector();
		while (elements.hasMoreElements()) {
			vector.addElement(elements.nextElement());
		}
		return vector;
	}
}
