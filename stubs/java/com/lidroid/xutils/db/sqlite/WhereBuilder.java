// Small stand-in for the xUtils 2 library (com.lidroid.xutils), written from its callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conditions joined by AND, built into SQL with "?" placeholders; the values go as bound arguments.
 * A null value with "=" or "==" becomes IS NULL, with "!=" or "<>" IS NOT NULL.
 */
public class WhereBuilder {

    private final List<String> clauses = new ArrayList<String>();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        String column = "\"" + columnName + "\"";
        if (value == null) {
            boolean not = "!=".equals(op) || "<>".equals(op);
            clauses.add(column + (not ? " IS NOT NULL" : " IS NULL"));
        } else {
            clauses.add(column + " " + op + " ?");
            args.add(toDbValue(value));
        }
        return this;
    }

    public WhereBuilder and(WhereBuilder where) {
        if (where.clauses.size() > 0) {
            clauses.add("(" + where.toSql() + ")");
            args.addAll(where.args);
        }
        return this;
    }

    /** The condition without WHERE; empty when there is none. */
    public String toSql() {
        StringBuilder sb = new StringBuilder();
        for (String clause : clauses) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(clause);
        }
        return sb.toString();
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }
}
