/*
 * Orders schools by sort letter and places "#" after every other letter.
 */
package com.velvalin.teacherplatform.adapter;

import com.velvalin.teacherplatform.model.SchoolBean;

import java.util.Comparator;

public class SchoolComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be SchoolBean, or the casts throw.
		return compareSchools((SchoolBean)lhs, (SchoolBean)rhs);
		
	}
	
	public int compareSchools(SchoolBean lhs, SchoolBean rhs) {
        // "A" against "#" returns -1 and "#" against "A" returns 1. Two "#" values fall through to
        // compareTo, which returns 0.
        if (rhs.getSortLetters().equals("#") && !lhs.getSortLetters().equals("#")) {
            return -1;
        } else if (lhs.getSortLetters().equals("#") && !rhs.getSortLetters().equals("#")) {
            return 1;
        } else {
            return lhs.getSortLetters().compareTo(rhs.getSortLetters());
        }
    }

}
