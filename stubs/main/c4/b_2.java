// Plain stand-in for work-runtime's anonymous ConstraintListener in ConstraintController.track(): a(v) -> onConstraintChanged(v), not served.
package c4;

public final class b_2 {
    public final c_2 controller;
    public final Object channel;

    public b_2(c_2 controller, Object channel) {
        this.controller = controller;
        this.channel = channel;
    }

    public void a(Object value) {
        throw new UnsupportedOperationException("ConstraintController listener, not served");
    }
}
