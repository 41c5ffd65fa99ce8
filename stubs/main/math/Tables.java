// Plain stand-in for an unidentified library table (read and unused by dead copied library code in MailStore kind 22): INDICES.
package math;

public final class Tables {
    public static final int[] INDICES = new int[0];

    private Tables() {
    }
}
