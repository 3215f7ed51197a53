/*
 * Serves a small body from a local HTTP server and checks that AppFileLoader returns it, and that
 * it returns null for a path the server does not know.
 */
package com.velvinor.loaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AppFileLoaderTest {

    @Test
    public void loadsTheServedBytes() throws Exception {
        byte[] body = "chapter one".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book.html", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // get blocks until the background task finishes and then returns its result.
            assertArrayEquals(body, new AppFileLoader().execute(base + "/book.html").get());
            // An unknown path gets a 404, which openStream raises as an IOException.
            assertNull(new AppFileLoader().execute(base + "/missing.html").get());
        } finally {
            server.stop(0);
        }
    }
}
