/*
 * Checks that MD5Util's string, byte and file hashes all give the same known digest as upper-case
 * hex. Also covers empty, null and missing input.
 */
package com.dorrinex.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MD5UtilTest {
    // MD5 of "abc": its bytes 0x90, 0x96, 0xD2 ... have the high bit set.
    private static final String ABC = "900150983CD24FB0D6963F7D28E17F72";

    @Test
    public void hashesStringBytesAndFile() throws Exception {
        assertEquals(ABC, MD5Util.MD5("abc"));
        assertEquals(ABC, MD5Util.getMessageDigest("abc".getBytes(StandardCharsets.UTF_8)));

        // The file holds the same three bytes, so its digest must equal the string's.
        File file = File.createTempFile("md5", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals(ABC, MD5Util.MD5File(file));
    }

    @Test
    public void emptyInputGivesEmptyAndMissingFileNull() {
        assertEquals("", MD5Util.MD5(""));
        // Null and empty input both give an empty string, not the digest of zero bytes; a missing
        // file gives null instead.
        assertEquals("", MD5Util.MD5(null));
        assertEquals("", MD5Util.getMessageDigest(new byte[0]));
        assertEquals("", MD5Util.getMessageDigest(null));
        assertNull(MD5Util.MD5File(new File("no-such-file.bin")));
    }
}
