/*
 * Stand-in for xUtils 2 com.lidroid.xutils.exception.DbException: thrown by DbUtils when a
 * statement or the mapping of a bean fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
