// Plain stand-in for compose-ui's private PointerInputChangeEventProducer.PointerInputData (reached only by dead copied library code): uptime, positionOnScreen (packed Offset), down.
package pointer;

public final class PointerRecord {
    public final long uptime;
    public final long positionOnScreen;
    public final boolean down;

    public PointerRecord(long uptime, long positionOnScreen, boolean down) {
        this.uptime = uptime;
        this.positionOnScreen = positionOnScreen;
        this.down = down;
    }
}
