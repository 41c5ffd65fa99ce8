/*
 * Value type for a mail label with a numeric id, a name and a long color, compared and hashed over
 * all three fields.
 */
package app.mail3;

public final class MailLabel {
    public final int id;
    public final String name;
    public final long color;

    /**
     * The arguments come in the order id, color, name, which is not the field order, so callers
     * must pass the color second.
     */
    public MailLabel(int i, long j, String str) {
        this.id = i;
        this.name = str;
        this.color = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MailLabel) {
                MailLabel mailLabel = (MailLabel) obj;
                // Calls name.equals directly, so a null name here throws NullPointerException.
                if (this.id == mailLabel.id && this.name.equals(mailLabel.name) && this.color == mailLabel.color) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.color) + hashing.HashSteps.f(Integer.hashCode(this.id) * 31, 31, this.name);
    }

    @Override
    public final String toString() {
        return "MailLabel(id=" + this.id + ", name=" + this.name + ", color=" + this.color + ")";
    }
}
