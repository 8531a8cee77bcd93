/*
 * Sorts statistics rows alphabetically by Gruppo, ignoring case; every compared row needs a
 * non-null Gruppo.
 */
package com.custom.helpers;

import com.custom.posa.dao.RigaStatistica;

import java.util.Comparator;

public final class GruppoComparator implements Comparator<RigaStatistica> {

	@Override
	public int compare(RigaStatistica o1, RigaStatistica o2) {
		
		return o1.Gruppo.compareToIgnoreCase(o2.Gruppo);
	}

}
