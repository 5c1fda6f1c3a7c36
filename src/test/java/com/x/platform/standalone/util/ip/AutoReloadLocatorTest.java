/*
 * Copies an IP database resource to a temporary file and opens an AutoReloadLocator on it. It
 * checks that lookups by dotted string, byte array and packed int give the same LocationInfo, and
 * how unknown and unmatched addresses are answered. It then overwrites the file with a second
 * database and calls update to reload it, and checks the new answers. shutdown runs in finally.
 * The second test shows that a missing file fails in the constructor with IOException.
 */
package com.x.platform.standalone.util.ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class AutoReloadLocatorTest {

    private static void copy(String resource, Path target) throws IOException {
        try (InputStream in = AutoReloadLocatorTest.class.getClassLoader().getResourceAsStream(resource)) {
            // REPLACE_EXISTING lets the same helper overwrite the open database in place for the
            // reload step.
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void findsAndReloads() throws Exception {
        Path file = Files.createTempDirectory("ip").resolve("17monipdb.dat");
        copy("17monipdb.dat", file);
        AutoReloadLocator locator = new AutoReloadLocator(file.toString(), 1);
        try {
            LocationInfo google = locator.find("8.8.8.8");
            assertEquals(new LocationInfo("美国", "加利福尼亚州", "山景城", "google.com"), google);
            assertEquals(google, locator.find(new byte[]{8, 8, 8, 8}));
            assertEquals(google, locator.find(0x08080808));
            assertFalse(google.isUnknow());
            // The neighbouring address falls in a different range, whose last field is empty.
            assertEquals(new LocationInfo("美国", "加利福尼亚州", "洛杉矶", ""), locator.find("8.8.7.255"));
            assertEquals("中国", locator.find("114.114.114.114").getCountry());
            // An address with no entry gives null rather than an unknown LocationInfo.
            assertNull(locator.find("200.1.1.1"));

            LocationInfo lan = locator.find("10.1.2.3");
            // A private address gives a non-null result that is flagged unknown.
            assertTrue(lan.isUnknow());
            assertEquals("局域网", lan.getCity());

            copy("17monipdb-new.dat", file);
            // update(null, null) makes the locator read the replaced file at once, without waiting
            // for a timed reload.
            locator.update(null, null);
            assertEquals(new LocationInfo("美国", "美国", "", "level3.com"), locator.find("8.8.8.8"));
            assertEquals("美国", locator.find("8.8.8.8").getCity());
        } finally {
            // shutdown in finally stops the locator even when an assertion fails.
            locator.shutdown();
        }
    }

    @Test
    public void missingFileIsRefused() {
        try {
            // The constructor reads the file at once, so a missing path throws before any lookup.
            new AutoReloadLocator(new File("no-such-dir", "17monipdb.dat").getPath(), 1);
            fail();
        } catch (IOException expected) {
        }
    }
}
