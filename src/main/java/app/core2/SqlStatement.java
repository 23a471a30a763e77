/*
 * Wraps a SQL string and its positional arguments for SupportSQLiteQuery. In its map shape it
 * instead holds two ordered sets of functions that applyToState runs against a state. The query
 * path is getSql, getArgCount and bindTo; readIntResult is the helper applyToState uses to call
 * each function and read back an int.
 */
package app.core2;

import java.util.Collections;
import java.util.Set;
import java.util.TreeMap;

import u7.v7_2;
import u7.w3_2;

/**
 * The two constructors give two shapes. With no arguments, both fields are TreeMaps used by
 * applyToState. With a string, statements is that string and bindArgs is null. getSql() only works for
 * the string shape.
 */
public final class SqlStatement implements androidx.sqlite.db.SupportSQLiteQuery {
    public final Object bindArgs;
    public final Object statements;

    public SqlStatement() {
        this.statements = new TreeMap();
        this.bindArgs = new TreeMap();
    }

    /**
     * Calls the function with the argument as a one-element list; a result that is not an i_2
     * yields -1.
     */
    public static final int readIntResult(w3_2 scope, u7.o_2 function, u7.p argument) {
        u7.p result = function.a(scope, Collections.singletonList(argument));
        return result instanceof u7.i_2 ? ak.b_2.Z(result.h()) : -1;
    }

    @Override
    public final void bindTo(androidx.sqlite.db.SupportSQLiteProgram program) {
        Object[] args = (Object[]) this.bindArgs;
        if (args != null) {
            int length = args.length;
            int index = 0;
            while (index < length) {
                Object arg = args[index];
                // Incrementing before binding makes positions 1-based, as SQLite expects: args
                // {null, "a"} give bindNull(1), then bindString(2, "a").
                index++;
                if (arg == null) {
                    program.bindNull(index);
                } else if (arg instanceof byte[]) {
                    program.bindBlob(index, (byte[]) arg);
                } else if (arg instanceof Float) {
                    program.bindDouble(index, ((Number) arg).floatValue());
                } else if (arg instanceof Double) {
                    program.bindDouble(index, ((Number) arg).doubleValue());
                } else if (arg instanceof Long) {
                    program.bindLong(index, ((Number) arg).longValue());
                } else if (arg instanceof Integer) {
                    program.bindLong(index, ((Number) arg).intValue());
                } else if (arg instanceof Short) {
                    program.bindLong(index, ((Number) arg).shortValue());
                } else if (arg instanceof Byte) {
                    program.bindLong(index, ((Number) arg).byteValue());
                } else if (arg instanceof String) {
                    program.bindString(index, (String) arg);
                } else if (arg instanceof Boolean) {
                    program.bindLong(index, ((Boolean) arg).booleanValue() ? 1L : 0L);
                } else {
                    // Any other type, such as a Character, stops binding with
                    // IllegalArgumentException, and the earlier arguments stay bound.
                    throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
                }
            }
        }
    }

    public final void applyToState(w3_2 scope, u7.c_2 state) {
        v7_2 wrapper = new v7_2(state);
        // TreeMap key sets iterate in ascending order, so the functions run by increasing Integer
        // key.
        for (Integer key : (Set<Integer>) ((TreeMap) this.statements).keySet()) {
            // A clone of state.b is taken before each function; when the result is 2 or -1,
            // state.b is set back to that clone, and otherwise the function's changes stay.
            u7.b_2 snapshot = state.b.clone();
            int result = readIntResult(scope, (u7.o_2) ((TreeMap) this.statements).get(key), wrapper);
            if (result == 2 || result == -1) {
                state.b = snapshot;
            }
        }
        // The second map runs after the first, also in key order, and its results are ignored, so
        // nothing from it is rolled back.
        for (Integer key : (Set<Integer>) ((TreeMap) this.bindArgs).keySet()) {
            readIntResult(scope, (u7.o_2) ((TreeMap) this.bindArgs).get(key), wrapper);
        }
    }

    @Override
    public final String getSql() {
        return (String) this.statements;
    }

    @Override
    public final int getArgCount() {
        return this.bindArgs == null ? 0 : ((Object[]) this.bindArgs).length;
    }

    public SqlStatement(String sql) {
        this.statements = sql;
        this.bindArgs = null;
    }
}
