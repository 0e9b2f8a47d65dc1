/*
 * Stand-in for the content sync service, which cannot be had. Plain JDK, run from the repository
 * root with `java stubs/SyncServiceStub.java [port]` (default port 8081); the app reaches it through
 * the System property sync.url (default http://127.0.0.1:8081/).
 *
 * It serves the content in the folder stubs/sync-content/, whose `version` file holds the content
 * version (epoch seconds). Both calls are answered from that folder at each request:
 *   GET /content/sync?version=V    200 with a short body when the folder's version is newer than V,
 *                                  204 when it is not
 *   GET /content/bundle?version=V  the bundle as a zip: every file when V is 0, otherwise the files
 *                                  changed after V (and always the version file)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SyncServiceStub {

    private static final File CONTENT_DIR = new File("stubs/sync-content");


    public static void main(String[] args) throws IOException {

        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/content/sync", SyncServiceStub::sync);
        server.createContext("/content/bundle", SyncServiceStub::bundle);
        server.start();

        System.out.println("Sync service stand-in on http://127.0.0.1:" + port + "/ serving "
                + CONTENT_DIR.getAbsolutePath());
    }


    private static void sync(HttpExchange exchange) throws IOException {

        long asked = askedVersion(exchange);
        long current = contentVersion();

        log(exchange, asked);

        if(current > asked) {
            send(exchange, 200, ("content available: " + current).getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        }
    }


    private static void bundle(HttpExchange exchange) throws IOException {

        long asked = askedVersion(exchange);

        log(exchange, asked);

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();

        try(ZipOutputStream zip = new ZipOutputStream(zipped)) {

            File[] files = CONTENT_DIR.listFiles(File::isFile);

            for(File file : files) {

                // 0 asks for everything; a delta holds the files changed after the asked version
                boolean changed = file.lastModified() / 1000L > asked;

                if(asked == 0 || changed || file.getName().equals("version")) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }

        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        send(exchange, 200, zipped.toByteArray());
    }


    private static long contentVersion() throws IOException {

        return Long.parseLong(new String(Files.readAllBytes(new File(CONTENT_DIR, "version").toPath()),
                StandardCharsets.UTF_8).trim());
    }


    // The version query parameter; missing or not a number counts as 0
    private static long askedVersion(HttpExchange exchange) {

        String query = exchange.getRequestURI().getRawQuery();

        if(query != null) {
            for(String pair : query.split("&")) {
                if(pair.startsWith("version=")) {
                    try {
                        return Long.parseLong(URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8));
                    } catch(NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }

        return 0;
    }


    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {

        exchange.sendResponseHeaders(status, body.length);

        try(OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }


    private static void log(HttpExchange exchange, long asked) {

        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " version=" + asked);
    }
}
