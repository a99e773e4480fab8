package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Scanner;

/**
 * Stand-in for the app's server, on this machine's loopback, serving the files of stubs/server/data:
 * GET /config answers with the caller's address, POST /moreapps takes a request in DataCodec's
 * encoding and answers with moreapps.json in it, and GET /NAME serves the file NAME.
 * Run from the project's folder: java stubs/server/stub/StubServer.java 8931
 */
public class StubServer {

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] reply;
            int status = 200;
            try {
                if (name.equals("config")) {
                    reply = ("{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}")
                            .getBytes(StandardCharsets.UTF_8);
                } else if (name.equals("moreapps")) {
                    String request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                    Base64.getUrlDecoder().decode(request.trim());
                    reply = ("{\"data\":\"" + Base64.getUrlEncoder().encodeToString(
                            Files.readAllBytes(data.resolve("moreapps.json"))) + "\"}").getBytes(StandardCharsets.UTF_8);
                } else {
                    reply = Files.readAllBytes(data.resolve(Paths.get(name).getFileName().toString()));
                }
            } catch (IOException | RuntimeException e) {
                status = 404;
                reply = new byte[0];
            }
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(reply);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get("stubs/server/data"));
        System.out.println("Serving stubs/server/data on http://localhost:" + args[0]);
    }
}
