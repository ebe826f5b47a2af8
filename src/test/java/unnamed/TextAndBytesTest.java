/*
 * Checks the byte and text helpers of WidgetUtils, plus file writing and tree deletion, each
 * against fixed inputs whose expected outputs are worked out by hand.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextAndBytesTest {
    @Test
    public void hexRoundTripsAndRefusesOddOrNonHexInput() {
        // Mixed-case hex is read and lowercase written; empty input gives an empty array, while
        // odd length or a non-hex digit gives null.
        assertArrayEquals(new byte[] {10, -1}, WidgetUtils.hexToBytes("0aFF"));
        assertEquals("0aff", WidgetUtils.bytesToHex(new byte[] {10, -1}));
        assertEquals(0, WidgetUtils.hexToBytes("").length);
        assertNull(WidgetUtils.hexToBytes("abc"));
        assertNull(WidgetUtils.hexToBytes("0g"));
    }

    @Test
    public void doubleBlockShiftsAndReducesWhenTheTopBitIsSet() {
        // Top bit clear: the block shifts left one bit, so 0x80 in byte 1 carries into byte 0 as
        // 1, and byte 15 goes from 1 to 2.
        byte[] low = new byte[16];
        low[1] = (byte) 0x80;
        low[15] = 1;
        byte[] expected = new byte[16];
        expected[0] = 1;
        expected[15] = 2;
        assertArrayEquals(expected, WidgetUtils.doubleBlock(low));
        // Top bit set: the shift leaves all zeros and the last byte is expected to become 0x87; a
        // block of any length other than 16 gives null.
        byte[] high = new byte[16];
        high[0] = (byte) 0x80;
        expected = new byte[16];
        expected[15] = (byte) 0x87;
        assertArrayEquals(expected, WidgetUtils.doubleBlock(high));
        assertNull(WidgetUtils.doubleBlock(new byte[15]));
    }

    @Test
    public void rangesTagsHashesAndLeadBytes() {
        // Clamps into the closed range 1..3; a minimum above the maximum throws.
        assertEquals(3, WidgetUtils.coerceInRange(5, 1, 3));
        assertEquals(1, WidgetUtils.coerceInRange(-1, 1, 3));
        assertEquals(2, WidgetUtils.coerceInRange(2, 1, 3));
        assertThrows(IllegalArgumentException.class, () -> WidgetUtils.coerceInRange(2, 3, 1));
        assertEquals("TRuntime.AVeryLongComponentName", WidgetUtils.buildLogTag("AVeryLongComponentName"));
        assertEquals(0, WidgetUtils.murmurMix(0));
        assertEquals(-1017931171, WidgetUtils.murmurMix(1));
        // 0x80 and 0xBF, the ends of the UTF-8 continuation range, are the bytes that do not count
        // as leads.
        assertTrue(WidgetUtils.isLeadByte((byte) 'a'));
        assertTrue(WidgetUtils.isLeadByte((byte) 0xC3));
        assertFalse(WidgetUtils.isLeadByte((byte) 0x80));
        assertFalse(WidgetUtils.isLeadByte((byte) 0xBF));
        assertTrue(WidgetUtils.safeEquals(null, null));
        assertFalse(WidgetUtils.safeEquals(null, "a"));
        assertTrue(WidgetUtils.safeEquals("a", new String("a")));
    }

    @Test
    public void filesAreWrittenAndTreesEmptied() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File sub = new File(root, "sub");
        sub.mkdir();
        WidgetUtils.writeBytes(new File(sub, "a.bin"), new byte[] {1, 2});
        WidgetUtils.writeBytes(new File(root, "b.bin"), new byte[] {3});
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(sub, "a.bin").toPath()));

        // Only files go: sub is kept empty and root keeps just sub, and the call still reports
        // true.
        assertTrue(WidgetUtils.deleteRecursively(root));
        assertTrue(sub.isDirectory());
        assertEquals(0, sub.list().length);
        assertEquals(1, root.list().length);
    }
}
