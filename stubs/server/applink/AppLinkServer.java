// A stand-in for the app-link web server that the exit screen (BackActivity) fetches
// its promoted apps from. It serves this machine only: the app's fixed host
// apps.example is pointed at 127.0.0.1 through the hosts file next to this source.
//   GET /ws/service/app_link/exit_2/<appCode>  -> {"data":[{application_name, application_link, icon}, ...]}
//   GET /ws/images/<icon>                      -> the PNG from images/<icon>
// Data comes from apps.tsv (read at each request). JDK only; runs alone with
//   java stubs/server/applink/AppLinkServer.java [port=80] [dir=stubs/server/applink]
package applink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class AppLinkServer {
    private static final String LIST_PREFIX = "/ws/service/app_link/exit_2/";
    private static final String IMAGE_PREFIX = "/ws/images/";

    private final HttpServer server;
    private final Path dir;
    private final AtomicInteger listRequests = new AtomicInteger();

    private AppLinkServer(HttpServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    /** Starts serving apps.tsv and images/ from {@code dir} on 127.0.0.1:{@code port} (0 = any free port). */
    public static AppLinkServer start(int port, Path dir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AppLinkServer s = new AppLinkServer(http, dir);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    /** The port actually bound (useful when started with port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    /** How many app-list requests (GET /ws/service/app_link/exit_2/...) have been served so far. */
    public int listRequests() {
        return listRequests.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                notFound(ex);
            } else if (path.startsWith(LIST_PREFIX)) {
                listRequests.incrementAndGet();
                String json = appsJson(path.substring(LIST_PREFIX.length()));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(IMAGE_PREFIX)) {
                String name = path.substring(IMAGE_PREFIX.length());
                Path file = dir.resolve("images").resolve(name);
                boolean ok = !name.isEmpty() && !name.contains("/") && !name.contains("\\")
                        && !name.contains("..") && Files.isRegularFile(file);
                if (ok) {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                } else {
                    notFound(ex);
                }
            } else {
                notFound(ex);
            }
        }
    }

    /** Builds {"data":[...]} from the apps.tsv lines whose code matches, in file order. */
    private String appsJson(String code) throws IOException {
        StringBuilder sb = new StringBuilder("{\"data\":[");
        List<String> lines = Files.readAllLines(dir.resolve("apps.tsv"), StandardCharsets.UTF_8);
        boolean first = true;
        for (String line : lines) {
            line = line.replace("\r", "");
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (f.length < 4 || !f[0].equals(code)) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"application_name\":").append(quote(f[1]))
              .append(",\"application_link\":").append(quote(f[2]))
              .append(",\"icon\":").append(quote(f[3])).append('}');
        }
        return sb.append("]}").toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server/applink").toAbsolutePath().normalize();
        AppLinkServer s = start(port, dir);
        System.out.println("app-link stand-in listening on http://127.0.0.1:" + s.port() + "/ serving " + dir);
    }
}
