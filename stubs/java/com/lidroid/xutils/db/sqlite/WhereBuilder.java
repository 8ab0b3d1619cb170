/*
 * Stand-in for xUtils 2 com.lidroid.xutils.db.sqlite.WhereBuilder: a WHERE clause of
 * "column op ?" terms joined by AND, whose values DbUtils binds as parameters. A null value makes
 * "=" an IS NULL and "!=" an IS NOT NULL test.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> bindArgs = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private WhereBuilder append(String conjunction, String columnName, String op, Object value) {
        if (conjunction != null) {
            clause.append(' ').append(conjunction).append(' ');
        }
        clause.append('"').append(columnName).append("\" ");
        if (value == null && ("=".equals(op) || "!=".equals(op))) {
            clause.append("=".equals(op) ? "IS NULL" : "IS NOT NULL");
        } else {
            clause.append(op).append(" ?");
            bindArgs.add(value);
        }
        return this;
    }

    /** The clause with one "?" per value, for DbUtils. */
    @Override
    public String toString() {
        return clause.toString();
    }

    /** The values in the order of their "?", for DbUtils. */
    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }
}
