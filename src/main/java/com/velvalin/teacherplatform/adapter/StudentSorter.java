/*
 * Sorts students in place by id, highest first, using a Comparator on StudentBean.get_Id.
 */
package com.velvalin.teacherplatform.adapter;

import com.velvalin.teacherplatform.model.StudentBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudentSorter {

	public class StudentIdComparator implements Comparator {
		/* 降序 */
		public int compareById(StudentBean sb1, StudentBean sb2) {
			// Returns -1 when the first id is larger, so ids 3, 7, 5 sort to 7, 5, 3; equal ids
			// return 0 and keep their order, because Collections.sort is stable.
			if (sb1.get_Id() > sb2.get_Id()) {
				return -1;
			} else if (sb1.get_Id() < sb2.get_Id()) {
				return 1;
			}
			return 0;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			// Any element that is not a StudentBean throws ClassCastException.
			return this.compareById((StudentBean) lhs, (StudentBean) rhs);
		}

		@Override
		public boolean equals(Object object) {
			return false;
		}
	}

	
	public void sortStudents(List<StudentBean> studentList) {
		// Sorts the given list in place; the comparator is an inner class, created from this
		// sorter instance.
		Collections.sort(studentList, new StudentIdComparator());
	}


}
