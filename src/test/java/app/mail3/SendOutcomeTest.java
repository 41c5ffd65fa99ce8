/*
 * Checks how SendOutcome handles its mask and builds its describe text. With mask 16 copyError
 * keeps the given error, with 24 it is null. The text depends on whether a local copy was saved,
 * whether a server folder was returned, and whether a remote copy was expected.
 */
package app.mail3;

import static org.junit.Assert.*;

import org.junit.Test;

public class SendOutcomeTest {
    /**
     * The error is fixed as "E", so the expected texts show where it is appended: only in the
     * local-copy-after-server-failure message.
     */
    private static String describe(boolean localSaved, String serverFolder, boolean remoteExpected, int mask) {
        return new SendOutcome(localSaved, serverFolder, remoteExpected, "E", mask).describe();
    }

    @Test
    public void maskBitsAndDescribeOrder() {
        assertEquals("E", new SendOutcome(true, "Sent", true, "E", 16).copyError);
        assertNull(new SendOutcome(true, "Sent", true, "E", 24).copyError);
        assertEquals("Microsoftが送信を受け付けました。送信済みはMicrosoft側に保存されます。", describe(false, null, true, 0));
        assertEquals("送信は完了しましたが、控えを保存できませんでした。再送しないでください", describe(false, null, true, 16));
        assertEquals("送信完了。サーバーへの控え保存に失敗したため「送信済み（端末）」に保存しました。再送は不要です。E", describe(true, null, true, 16));
        assertEquals("送信しました", describe(true, null, false, 24));
        assertEquals("送信完了。サーバーへ保存しましたが、端末の控えを保存できませんでした", describe(false, "Sent", true, 16));
        assertEquals("送信しました", describe(true, "Sent", true, 16));
    }
}
