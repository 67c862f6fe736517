package com.sankuai.xm.im.cache;

import android.database.DatabaseUtils;

import java.util.Collection;

/**
 * One condition of a WHERE clause on a column. Values given as text (quote true) are escaped as
 * SQL string literals; others are numbers and must parse as one.
 */
public class QueryCondition {
    private final String sql;

    private QueryCondition(String sql) {
        this.sql = sql;
    }

    private static String literal(String value, boolean quote) {
        if (quote) {
            return DatabaseUtils.sqlEscapeString(value == null ? "" : value);
        }
        try {
            return String.valueOf(Long.parseLong(value.trim()));
        } catch (NumberFormatException e) {
            return String.valueOf(Double.parseDouble(value.trim()));
        }
    }

    /**
     * column IN (values); an empty set matches nothing.
     */
    public static QueryCondition in(String column, Collection<String> values, boolean quote) {
        StringBuilder sql = new StringBuilder(column).append(" IN (");
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(literal(value, quote));
            first = false;
        }
        return new QueryCondition(sql.append(')').toString());
    }

    /**
     * column op value, op one of =, !=, <, <=, >, >=.
     */
    public static QueryCondition compare(String column, String value, String op, boolean quote) {
        switch (op) {
            case "=":
            case "!=":
            case "<":
            case "<=":
            case ">":
            case ">=":
                return new QueryCondition(column + " " + op + " " + literal(value, quote));
            default:
                throw new IllegalArgumentException("operator " + op);
        }
    }

    public static QueryCondition equal(String column, String value, boolean quote) {
        return compare(column, value, "=", quote);
    }

    @Override
    public String toString() {
        return sql;
    }
}
