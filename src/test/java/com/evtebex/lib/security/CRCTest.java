/*
 * Checks that CRC.calcCRC fills a frame's last byte with the low byte of the sum of the bytes
 * before it, and that vertifyCRC rejects the frame once any earlier byte changes.
 */
package com.evtebex.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CRCTest {

    @Test
    public void checksumIsTheLowByteOfTheSumAndGuardsTheFrame() {
        // 0x80 + 0x90 + 0x05 = 0x115, and its low byte is 0x15.
        byte[] frame = CRC.calcCRC(new byte[]{(byte) 0x80, (byte) 0x90, 0x05, 0});
        assertEquals((byte) 0x15, frame[3]);
        assertTrue(CRC.vertifyCRC(frame));

        // The sum becomes 0x80 + 0x11 + 0x05 = 0x96, which no longer matches the stored 0x15.
        frame[1] = 0x11;
        assertFalse(CRC.vertifyCRC(frame));
    }
}
