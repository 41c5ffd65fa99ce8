/*
 * Maps one BodyPart to MailSessionManager.extractText one level deeper than the stored index,
 * passing the same name, set and list every time so results from many parts collect in the shared
 * collections.
 */
package app.mail3;

import jakarta.mail.BodyPart;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class PartMapper implements kotlin.jvm.functions.Function1 {
    public final MailSessionManager owner;
    public final int index;
    public final String name;
    public final LinkedHashSet set;
    public final ArrayList list;

    public PartMapper(
            MailSessionManager owner,
            int index,
            String name,
            LinkedHashSet set,
            ArrayList list) {
        this.owner = owner;
        this.index = index;
        this.name = name;
        this.set = set;
        this.list = list;
    }

    @Override
    public final Object invoke(Object p) {
        BodyPart part = (BodyPart) p;
        // A null part throws here rather than reaching extractText.
        kotlin.jvm.internal.Intrinsics.checkNotNull(part);
        // Parts found at depth 0 are extracted at depth 1, so each nested level moves one step
        // deeper.
        int nextDepth = this.index + 1;
        return this.owner.extractText(part, nextDepth, this.name, this.set, this.list);
    }
}
