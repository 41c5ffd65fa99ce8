package app.mail3;

import jakarta.mail.internet.InternetAddress;

import java.util.Arrays;

import runtime.CarryMath;
import runtime.Preconditions;

/**
 * Holds the three recipient arrays as they are given.
 */
public final class OutgoingRecipients {
    public final InternetAddress[] bcc;
    public final InternetAddress[] cc;
    public final InternetAddress[] to;

    public OutgoingRecipients(InternetAddress[] to, InternetAddress[] cc, InternetAddress[] bcc) {
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OutgoingRecipients)) {
            return false;
        }
        OutgoingRecipients outgoingRecipients = (OutgoingRecipients) obj;
        return Preconditions.areEqual(this.to, outgoingRecipients.to) && Preconditions.areEqual(this.cc, outgoingRecipients.cc) && Preconditions.areEqual(this.bcc, outgoingRecipients.bcc);
    }

    /**
     * Goes by array contents, and a null array hashes to 0. For example, two empty arrays and a
     * null array all hash alike.
     */
    public final int hashCode() {
        return (Arrays.hashCode(this.to) * 31 + Arrays.hashCode(this.cc)) * 31 + Arrays.hashCode(this.bcc);
    }

    /**
     * Arrays.toString prints a null array as "null".
     */
    public final String toString() {
        String toText = Arrays.toString(this.to);
        String ccText = Arrays.toString(this.cc);
        String bccText = Arrays.toString(this.bcc);
        StringBuilder builder = CarryMath.startBuilder("OutgoingRecipients(to=", toText, ", cc=", ccText, ", bcc=");
        return CarryMath.appendAndBuild(builder, bccText, ")");
    }
}
