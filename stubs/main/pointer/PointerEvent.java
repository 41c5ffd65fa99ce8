// Plain stand-in for the compose ui internal InternalPointerEvent: changes and source.
package pointer;

public final class PointerEvent {
    public Object changes;
    public Object source;
}
