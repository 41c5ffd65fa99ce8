// Plain stand-in for an unidentified R8-moved holder built only as TaskDefaults.defaultState, which nothing reads: ctor(value, next).
package app.tasks;

public final class TaskConfig {
    public final Object value;
    public final Object next;

    public TaskConfig(Object value, Object next) {
        this.value = value;
        this.next = next;
    }
}
