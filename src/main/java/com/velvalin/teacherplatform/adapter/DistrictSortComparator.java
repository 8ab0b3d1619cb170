/*
 * Orders districts by their sort letters, with "#" placed after every other letter. For example,
 * "A" against "#" gives -1, so "A" comes first.
 */
package com.velvalin.teacherplatform.adapter;

import com.velvalin.teacherplatform.model.DistrictBean;

import java.util.Comparator;

/**
 * 按首字母给地区排序，“#”排在最后
 */
public class DistrictSortComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareSortLetters((DistrictBean)lhs, (DistrictBean)rhs);
    }

    /**
     * Equal letters give 0 before "#" is checked, so two "#" entries tie; otherwise plain
     * String.compareTo decides.
     */
    public int compareSortLetters(DistrictBean o1, DistrictBean o2) {
        return o1.getSortLetters().equals(o2.getSortLetters()) ? 0 : (o2.getSortLetters().equals("#") ? -1: (o1.getSortLetters().equals("#") ? 1 : o1.getSortLetters().compareTo(o2.getSortLetters())));
    }
}
