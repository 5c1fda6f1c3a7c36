/*
 * Exercises XHttpService against RecordingServer instances on 127.0.0.1. It covers GET and POST
 * bodies and headers, routing through an HTTP proxy, keeping error replies, and the codes and
 * messages of XException for bad input or an unreachable port. It also covers HTTPS trust. For
 * HTTPS, each test makes a fresh self-signed certificate with the JDK keytool and serves it from
 * an HttpsServer wrapped in RecordingServer. It hands the certificate to the service only where it
 * should be trusted. tearDown stops the plain server and, if one was started, the secure one.
 */
package com.x.platform.standalone.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class XHttpServiceTest {

    private RecordingServer server;
    private RecordingServer secure;
    /**
     * JUnit builds a new test instance for each method, so common headers, proxy, retries and
     * added certificates never carry over between tests.
     */
    private XHttpService service = new XHttpService();

    @Before
    public void setUp() throws Exception {
        server = new RecordingServer();
    }

    @After
    public void tearDown() {
        server.stop();
        if (secure != null) {
            secure.stop();
        }
    }

    @Test
    public void getAndPostReachTheServer() {
        service.addCommonHeader("X-Game", "MegaFish");
        assertEquals("ok", service.doGet(server.url("/fish?id=7")));
        assertEquals("GET", server.method);
        // The request URI arrives with path and query unchanged.
        assertEquals("/fish?id=7", server.uri.toString());
        assertEquals("MegaFish", server.headers.getFirst("X-Game"));

        service.doPostJSON(server.url("/json"), "{\"a\":\"鱼\"}");
        assertEquals("application/json;charset=utf-8", server.headers.getFirst("Content-Type"));
        // The Chinese character survives because the service sends UTF-8 and RecordingServer
        // decodes the body as UTF-8.
        assertEquals("{\"a\":\"鱼\"}", server.body);

        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "big fish");
        form.put("city", "南京&");
        service.doPostForm(server.url("/form"), form);
        assertEquals("POST", server.method);
        assertEquals("application/x-www-form-urlencoded;charset=utf-8", server.headers.getFirst("Content-Type"));
        // Space becomes +, each of the two characters becomes three percent-encoded UTF-8 bytes,
        // and & becomes %26 so it cannot split the pair.
        assertEquals("name=big+fish&city=%E5%8D%97%E4%BA%AC%26", server.body);
    }

    @Test
    public void proxyResolvesTheHost() {
        // The proxy is the recording server itself. A .invalid host is a name reserved never to
        // resolve, so the request can arrive only through the proxy.
        service.setProxy(new Proxy(Proxy.Type.HTTP, server.server.getAddress()));
        assertEquals("ok", service.doGet("http://fish.invalid/pond"));
        // Through a proxy the request line carries the full URL, so only the path is compared.
        assertEquals("/pond", server.uri.getPath());
    }

    @Test
    public void doServiceKeepsAnErrorReply() {
        server.replyCode = 500;
        server.replyBody = "broken\nline";
        XHttpResponse response = service.doService(server.url("/items/3"), "DELETE", null, null);
        assertEquals("DELETE", server.method);
        // A 500 reply does not throw: doService returns the code and the whole body, including its
        // newline.
        assertEquals(500, response.getCode());
        assertEquals("broken\nline", response.getBody());
    }

    /**
     * Returns the XException that the call throws. Any other exception propagates, and no
     * exception at all fails the test.
     */
    private static XException failure(Runnable call) {
        try {
            call.run();
        } catch (XException e) {
            return e;
        }
        throw new AssertionError("no XException");
    }

    @Test
    public void errorsCarryTheirCodeAndMessage() throws Exception {
        XException e = failure(() -> service.doGet(""));
        assertEquals(XStandaloneUtilExceptionEnum.THE_PARAMETER_CANNOT_BE_EMPTY.getCode(), e.getCode());
        assertEquals("The parameter url cannot be empty", e.getMessage());

        e = failure(() -> service.doGet("ftp://127.0.0.1/fish"));
        assertEquals(XStandaloneUtilExceptionEnum.ONLY_HTTP_OR_HTTPS.getCode(), e.getCode());
        assertEquals("Only HTTP or HTTPS is supported, url:ftp://127.0.0.1/fish", e.getMessage());

        e = failure(() -> service.doService(server.url("/"), "PATCH", null, null));
        assertEquals(XStandaloneUtilExceptionEnum.UNSUPPORTED_METHOD.getCode(), e.getCode());
        assertEquals("unsupported method:PATCH", e.getMessage());

        // Binding port 0 and closing the socket at once yields a port that very likely has no
        // listener, so the connect is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        service.setRetries(2);
        e = failure(() -> service.doGet("http://127.0.0.1:" + closedPort + "/"));
        assertEquals(XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED.getCode(), e.getCode());
        // The retry count is kept as the retryTimes attribute, and the message also shows a 5000
        // timeout that this test never sets.
        assertEquals(2, e.getAttribute("retryTimes"));
        assertTrue(e.getMessage(), e.getMessage().contains("retryTimes:[2],timeout:[5000],url:[http://127.0.0.1:" + closedPort + "/]"));

        // The map overload of addCommonHeader also refuses Content-Type.
        e = failure(() -> service.addCommonHeader(Collections.singletonMap("Content-Type", "text/plain")));
        assertEquals(XStandaloneUtilExceptionEnum.THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET.getCode(), e.getCode());
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // Uses the keytool of the running JVM, so nothing on the PATH is needed. A nonzero exit
        // code fails the assertion below.
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /**
     * Starts an HTTPS server on 127.0.0.1 whose self-signed certificate keytool makes with the given
     * options, and returns that certificate's file.
     */
    private String startHttps(String... certOptions) throws Exception {
        File dir = Files.createTempDirectory("https").toFile();
        String keystore = new File(dir, "local.p12").getPath();
        String crt = new File(dir, "local.crt").getPath();
        // The caller's certOptions are appended after these, so each test chooses the subject,
        // SAN, start date and validity.
        List<String> args = new ArrayList<>(Arrays.asList("-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048",
                "-storetype", "PKCS12", "-keystore", keystore, "-storepass", "changeit", "-keypass", "changeit"));
        args.addAll(Arrays.asList(certOptions));
        keytool(args.toArray(new String[0]));
        // Exports the certificate in PEM form (-rfc), which is the file trust() later feeds to
        // addCrts.
        keytool("-exportcert", "-rfc", "-alias", "local", "-keystore", keystore, "-storepass", "changeit", "-file", crt);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given. The null trust managers and random use the defaults, and
        // the server asks for no client certificate.
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        // Storing the server in the secure field lets tearDown stop it.
        secure = new RecordingServer(https);
        return crt;
    }

    private String secureUrl() {
        return "https://127.0.0.1:" + secure.server.getAddress().getPort() + "/secure";
    }

    private void trust(String crt) throws Exception {
        try (InputStream in = new FileInputStream(crt)) {
            // The stream is closed once addCrts returns, so the certificate must be read during
            // that call.
            service.addCrts(new InputStream[]{in});
        }
    }

    @Test
    public void httpsTrustsOnlyAddedCertificates() throws Exception {
        String crt = startHttps("-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2");
        XException e = failure(() -> service.doGet(secureUrl()));
        assertEquals(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION.getCode(), e.getCode());

        trust(crt);
        assertEquals("ok", service.doGet(secureUrl()));
        assertEquals("/secure", secure.uri.getPath());
    }

    @Test
    public void httpsRefusesAnExpiredCertificate() throws Exception {
        // A start ten days back with two days of validity gives a certificate that expired eight
        // days ago, so trusting it is still not enough.
        trust(startHttps("-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-startdate", "-10d", "-validity", "2"));
        XException e = failure(() -> service.doGet(secureUrl()));
        assertEquals(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION.getCode(), e.getCode());
    }

    @Test
    public void httpsRefusesACertificateForAnotherHost() throws Exception {
        trust(startHttps("-dname", "CN=fish.example", "-ext", "SAN=dns:fish.example", "-validity", "2"));
        XException e = failure(() -> service.doGet(secureUrl()));
        assertEquals(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION.getCode(), e.getCode());

        // Naming the address through setDomain still leaves the call refused, because the
        // certificate does not list that address.
        service.setDomain("127.0.0.1");
        e = failure(() -> service.doGet(secureUrl()));
        assertEquals(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION.getCode(), e.getCode());
    }
}
