/*
 * Checks that HFSdkClient sends its parameters as the URL query to a RecordingServer, and that a
 * signed call also adds a requestTs parameter and an hf-sdk-sign header. The test works out the
 * expected signature itself. It takes the path, then the header and parameters sorted by key and
 * joined with "&", then a fixed trailing text. It hashes that with SHA-1 and hex-encodes it.
 */
package com.x.platform.standalone.util.hfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.x.platform.standalone.util.codec.XHex;
import com.x.platform.standalone.util.http.RecordingServer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HFSdkClientTest {

    @Test
    public void apisSendQueryAndSignature() throws Exception {
        RecordingServer server = new RecordingServer();
        try {
            HFSdkClient client = new HFSdkClient(server.url(""));
            Map<String, String> params = new LinkedHashMap<>();
            params.put("uid", "42");
            params.put("name", "big fish");

            assertEquals("ok", client.publicApi("/public", params, new HashMap<>()));
            // The query keeps the LinkedHashMap insertion order and form-encodes the space, so
            // "big fish" becomes big+fish.
            assertEquals("uid=42&name=big+fish", server.uri.getRawQuery());

            Map<String, String> headers = new HashMap<>();
            headers.put("hf-app", "demo");
            client.signedApi("/signed", params, headers);
            // signedApi writes requestTs into the caller's map, so the test reads back the exact
            // timestamp that was signed.
            String requestTs = params.get("requestTs");
            assertTrue(server.uri.getRawQuery().endsWith("&requestTs=" + requestTs));
            assertEquals("demo", server.headers.getFirst("hf-app"));
            // The keys sort as hf-app, name, requestTs, uid, and the values go into the signed
            // text unencoded.
            String text = "/signed&hf-app=demo&name=big fish&requestTs=" + requestTs + "&uid=42&YOUR_SDK_SECRET";
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            assertEquals(XHex.convertToHex(sha1), server.headers.getFirst("hf-sdk-sign"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
