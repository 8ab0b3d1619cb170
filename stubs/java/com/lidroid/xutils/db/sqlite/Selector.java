/*
 * Stand-in for xUtils 2 com.lidroid.xutils.db.sqlite.Selector: the entity class, WHERE terms, order
 * and row limit of a DbUtils.findFirst / findAll.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy = (orderBy == null ? "" : orderBy + ", ") + "\"" + columnName + "\"" + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** For DbUtils. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** For DbUtils; null when no term was given. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** For DbUtils; null when no order was given. */
    public String getOrderBy() {
        return orderBy;
    }

    /** For DbUtils; 0 when no limit was given. */
    public int getLimit() {
        return limit;
    }
}
