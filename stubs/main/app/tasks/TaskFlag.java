// Plain stand-in for an unidentified R8-moved boolean holder that CoroutineTask kind 0 sets (nothing builds kind 0): value.
package app.tasks;

public final class TaskFlag {
    public boolean value;
}
