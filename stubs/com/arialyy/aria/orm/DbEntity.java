// Stand-in for Aria's DbEntity: records kept in memory while the process lives (Aria keeps them in SQLite).
package com.arialyy.aria.orm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries take Aria's form: {@code findDatas(TaskRecord.class, "filePath=?", path)}, conditions of
 * the form {@code field=?} joined by "and", each matched against the next value by its string form.
 */
public abstract class DbEntity {
    private static final List<DbEntity> ROWS = new ArrayList<>();
    private static long lastRowId;

    /** Id given when the record is first saved. */
    protected long rowID;

    /** Stores the record (once). */
    public void save() {
        synchronized (ROWS) {
            if (!ROWS.contains(this)) {
                rowID = ++lastRowId;
                ROWS.add(this);
            }
        }
    }

    /** Removes this record. */
    public void deleteData() {
        synchronized (ROWS) {
            ROWS.remove(this);
        }
    }

    /** All records of the class in saving order, or null when there is none. */
    public static <T extends DbEntity> List<T> findAllData(Class<T> clazz) {
        return findDatas(clazz, "");
    }

    /** The records of the class that match, in saving order, or null when none matches. */
    public static <T extends DbEntity> List<T> findDatas(Class<T> clazz, String... expression) {
        List<T> found = new ArrayList<>();
        synchronized (ROWS) {
            for (DbEntity row : ROWS) {
                if (row.getClass() == clazz && matches(row, expression)) {
                    found.add(clazz.cast(row));
                }
            }
        }
        return found.isEmpty() ? null : found;
    }

    /** Removes the records of the class that match. */
    public static <T extends DbEntity> void deleteData(Class<T> clazz, String... expression) {
        List<T> found = findDatas(clazz, expression);
        if (found != null) {
            synchronized (ROWS) {
                ROWS.removeAll(found);
            }
        }
    }

    private static boolean matches(DbEntity row, String[] expression) {
        if (expression[0].trim().isEmpty()) {
            return true;
        }
        String[] conditions = expression[0].split("(?i)\\s+and\\s+");
        for (int i = 0; i < conditions.length; i++) {
            String name = conditions[i].replace("=?", "").trim();
            try {
                Field field = row.getClass().getDeclaredField(name);
                field.setAccessible(true);
                if (!String.valueOf(field.get(row)).equals(expression[i + 1])) {
                    return false;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no field " + name + " in " + row.getClass().getSimpleName(), e);
            }
        }
        return true;
    }
}
