/*
 * Checks the cap of LimitedByteArrayOutputStream: a write that would take the byte count past the
 * limit throws IllegalArgumentException with a fixed message and keeps nothing of that chunk,
 * while writes that reach the limit exactly still succeed.
 */
package app.mail3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class LimitedByteArrayOutputStreamTest {

    @Test
    public void chunkThatWouldPassTheLimitIsRejectedWhole() {
        LimitedByteArrayOutputStream out = new LimitedByteArrayOutputStream(10);
        out.write(new byte[8], 0, 8);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> out.write(new byte[3], 0, 3));
        assertEquals("メールソースが大きすぎます", e.getMessage());
        // 8 + 3 = 11 passes the limit of 10, so none of the 3 bytes were kept; the next 2 bytes
        // then bring the count to exactly 10.
        assertEquals(8, out.size());
        out.write(new byte[] {1, 2}, 0, 2);
        assertEquals(10, out.size());
    }

    @Test
    public void singleBytesStopAtTheLimit() {
        LimitedByteArrayOutputStream out = new LimitedByteArrayOutputStream(2);
        out.write(7);
        out.write(9);
        assertThrows(IllegalArgumentException.class, () -> out.write(1));
        // The refused third byte left the first two untouched.
        assertArrayEquals(new byte[] {7, 9}, out.toByteArray());
    }
}
