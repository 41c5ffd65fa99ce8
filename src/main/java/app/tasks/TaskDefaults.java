/*
 * Holds the shared default TaskConfig, built once at class load from EmptyValues.DEFAULT and null.
 */
package app.tasks;

import collections.EmptyValues;

public abstract class TaskDefaults {
    public static final TaskConfig defaultState;

    static {
        defaultState = new TaskConfig(EmptyValues.DEFAULT, null);
    }
}
