// Stand-in for the app's web server: serves list.json, Images/<id>.png and Data/<id>.obj from
// its folder and answers check_file.php?id=N from files.txt, on 127.0.0.1.
// Run: java stubs/server/ContentServer.java PORT [FOLDER, default stubs/server]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        final Path root = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/check_file.php")) {
                String id = exchange.getRequestURI().getQuery().replace("id=", "");
                for (String line : Files.readAllLines(root.resolve("files.txt"))) {
                    String[] entry = line.trim().split("\\s+");
                    if (entry[0].equals(id)) {
                        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Data/" + id + ".obj";
                        reply(exchange, 200, (entry[1] + "##" + url + "##" + entry[2]).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                reply(exchange, 404, new byte[0]);
            } else {
                Path file = root.resolve(path.substring(1));
                reply(exchange, Files.isRegularFile(file) ? 200 : 404, Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
            }
        });
        server.start();
        System.out.println("ContentServer on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
