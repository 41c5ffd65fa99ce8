// Plain stand-in for an unidentified compose-foundation node whose field b2 is its interaction source (b2.a = interactions), collected by a dead copied coroutine in SuspendContinuation.
package y;

public abstract class a_2 {
    public q.f_2 b2;
}
