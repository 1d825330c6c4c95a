/*
 * Classifies an extra's name as INT, STRING, BOOLEAN or LONG by checking which of four name arrays
 * lists it. Callers can then decide how to store a string value. Each array is set on its own and
 * may stay null.
 */
package io.terminus.evranix.ActivityRouter;

public class ExtraTypes {
    public static final int INT = 1;
    public static final int STRING = 2;
    public static final int BOOLEAN = 3;
    public static final int LONG = 4;

    private String[] intExtra;
    private String[] booleanExtra;
    private String[] longExtra;
    private String[] stringExtra;

    public void setIntExtra(String[] extra) {
        intExtra = extra;
    }

    public void setBooleanExtra(String[] extra) {
        booleanExtra = extra;
    }

    public void setLongExtra(String[] extra) {
        longExtra = extra;
    }

    public void setStringExtra(String[] extra) {
        stringExtra = extra;
    }

    /**
     * The checks run in the order int, string, boolean, long, and an unknown name falls back to
     * STRING. A name listed under both string and boolean comes back as STRING because the string
     * check runs first.
     */
    public int getType(String name) {
        if (arrayContain(intExtra, name)) return INT;
        return arrayContain(stringExtra, name) ?
                STRING :
                arrayContain(booleanExtra, name) ?
                        BOOLEAN :
                        arrayContain(longExtra, name) ?
                                LONG : STRING;
    }

    /**
     * A null array counts as containing nothing; comparison uses equals, so a null value never
     * matches.
     */
    private static boolean arrayContain(String[] array, String value) {
        if (array != null) {
            for (String ar : array) {
                if (ar.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
