/*
 * Base for tasks that are both a Scope and a Continuation, with a mutable continuation slot.
 */
package app.tasks;

import kotlin.coroutines.Continuation;
import coroutines.CancellableContinuation;
import unit.Scope;

public abstract class TaskHolder implements Scope, Continuation {
    public CancellableContinuation continuation;
}
