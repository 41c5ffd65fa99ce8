// Plain stand-in for the compose ui internal InternalPointerEvent: changes, source; c -> suppressMovementConsumption.
package pointer;

public final class PointerEvent {
    public Object changes;
    public Object source;
    public boolean c;
}
