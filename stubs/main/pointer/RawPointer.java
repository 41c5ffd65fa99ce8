// Plain stand-in for the compose ui internal PointerInputEventData (fields of the dead MailStore kind 7 copy).
package pointer;

import java.util.List;

public final class RawPointer {
    public long id;
    public long uptime;
    public long position;
    public long positionOnScreen;
    public boolean down;
    public float pressure;
    public int type;
    public List historical;
    public long scrollDelta;
    public long originalPosition;
}
