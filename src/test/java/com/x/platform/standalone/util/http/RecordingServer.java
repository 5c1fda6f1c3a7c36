/*
 * Wraps an HttpServer with a single handler that copies each request's method, URI, headers and
 * body into public fields, then answers with replyCode and replyBody. Tests set the reply fields
 * before a call and read the request fields after it. Only the last request is kept, because each
 * new one overwrites the fields. The fields are volatile because the handler runs on a server
 * thread while the test reads them on its own thread. The constructor already starts the server,
 * so callers must call stop().
 */
package com.x.platform.standalone.util.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * A local HTTP server on 127.0.0.1 that keeps the last request and answers with a set reply.
 */
public class RecordingServer {

    public final HttpServer server;
    public volatile String method;
    public volatile URI uri;
    public volatile Headers headers;
    public volatile String body;
    public volatile int replyCode = 200;
    public volatile String replyBody = "ok";

    public RecordingServer(HttpServer server) throws IOException {
        this.server = server;
        // The "/" context matches every path, so any URL on this server reaches this handler.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI();
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] reply = replyBody.getBytes(StandardCharsets.UTF_8);
            // An empty replyBody gives length 0, which HttpExchange treats as a chunked reply
            // rather than a zero-length one.
            exchange.sendResponseHeaders(replyCode, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public RecordingServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back, and backlog 0 means the
        // system default.
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // A delay of 0 closes the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
