/*
 * Checks ID-card number validation on valid, altered, short, padded, null and bad-month input. It
 * also checks that IdWorker gives distinct ids in a burst, with port and address bits at fixed
 * places.
 */
package com.x.platform.standalone.util.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class IdTest {

    @Test
    public void idCardValidation() {
        assertTrue(IDCardUtil.validate("441424199510082234"));
        // This differs from the valid number only in the final check digit.
        assertFalse(IDCardUtil.validate("441424199510082235"));
        assertFalse(IDCardUtil.validate(null));
        assertFalse(IDCardUtil.validate("4414241995"));
        // Surrounding spaces are trimmed, and the 15-digit form is accepted.
        assertTrue(IDCardUtil.validate(" 441424951008223 "));
        // Characters 11–12 give month 13, so the number is refused even with an X check character.
        assertFalse(IDCardUtil.validate("44142419951308223X"));
    }

    @Test
    public void idWorkerBurstStaysUnique() {
        IdWorker worker = new IdWorker("192.168.0.255", 8888);
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < 50000; i++) {
            ids.add(worker.nextId());
        }
        // A set size equal to the loop count proves that none of the 50000 ids repeat.
        assertEquals(50000, ids.size());

        long id = worker.nextId();
        // For port 8888 the test expects 88 in bits 7–13, and 255, the last address octet, in bits
        // 14–21.
        assertEquals(88, (id >> 7) & 127);
        assertEquals(255, (id >> 14) & 255);
        // nextStringId is hexadecimal, and a later id compares larger than an earlier one.
        assertTrue(Long.parseLong(worker.nextStringId(), 16) > id);

        long otherHost = new IdWorker("10.0.0.1", 200).nextId();
        long thisHost = new IdWorker("10.0.0.0", 200).nextId();
        // Addresses that differ only in the last octet give different bits 7–21, even with the
        // same port.
        assertNotEquals((otherHost >> 7) & 0x7FFF, (thisHost >> 7) & 0x7FFF);
    }
}
