package com.sankuai.xm.im.cache;

/**
 * Builds WHERE clauses from conditions.
 */
public class QueryUtils {

    /**
     * The conditions joined by separator (" AND ", " OR "), each in brackets; null ones are left
     * out, and none gives null (every row).
     */
    public static String join(String separator, QueryCondition... conditions) {
        StringBuilder sql = new StringBuilder();
        for (QueryCondition condition : conditions) {
            if (condition == null) {
                continue;
            }
            if (sql.length() > 0) {
                sql.append(separator);
            }
            sql.append('(').append(condition).append(')');
        }
        return sql.length() == 0 ? null : sql.toString();
    }
}
