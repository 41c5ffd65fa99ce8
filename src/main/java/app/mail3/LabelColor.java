package app.mail3;

/** One server label: its id (flag "EllaTroLabel" + id), its ARGB colour and its display name. */
public final class LabelColor {
    public final int id;
    public final long color;
    public final String name;

    public LabelColor(int id, long color, String name) {
        this.id = id;
        this.color = color;
        this.name = name;
    }
}
