/*
 * Immutable pair of a work id and a prerequisite id; only the second argument, stored as
 * prerequisiteId, is null-checked.
 */
package app.mail.bridge;

import checks.Preconditions;

public final class Prerequisite {
    public final String prerequisiteId;
    public final String workId;

    public Prerequisite(String str, String str2) {
        Preconditions.checkNotNull(str2, "prerequisiteId");
        this.workId = str;
        this.prerequisiteId = str2;
    }
}
