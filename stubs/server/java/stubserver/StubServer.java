// A small working replacement of the app's REST server for local runs and tests: the server, its routes and files.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Answers BASE + endpoint (BASE = baseUrl()) from the routing table, GET /files/NAME for files the records
 * name, and GET /ExportPDF/DownloadFile?abudocID=ID with the document of that bulletin. Areas of endpoints are
 * classes with a static register() that calls route(); CoreApi is called directly, the area classes named in
 * AREAS are registered when they exist. Handlers run one at a time.
 */
public final class StubServer {

    private static final String API = "/api/apiTimeSheet/";
    private static final String FILES = "/files/";
    private static final String EXPORT = "/ExportPDF/DownloadFile";

    /** Area classes besides CoreApi; each adds its endpoints in its own register(). */
    private static final String[] AREAS = {"stubserver.PartInfoApi", "stubserver.DocsApi", "stubserver.SiteTaskApi"};

    private static final Map<String, Http.Handler> routes = new HashMap<>();

    /**
     * While set, every request under BASE is answered with status 503 and this body (JSON when it starts with { or
     * [, else plain text), the way a failing server answers; tests set it to reach the app's error paths.
     */
    public static volatile String outage;
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once (records loaded, a free port on 127.0.0.1) and returns its port. */
    public static synchronized int start() {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try {
            Db.load();
            CoreApi.register();
            for (String area : AREAS) {
                try {
                    Class.forName(area).getDeclaredMethod("register").invoke(null);
                } catch (ClassNotFoundException e) {
                    // that area is not written yet
                }
            }
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so the server's own dispatcher thread is a daemon too
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            return s.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + start() + API;
    }

    /** The server's root, where the app's document downloads (ExportPDF/DownloadFile) go. */
    public static String rootUrl() {
        return "http://127.0.0.1:" + start() + "/";
    }

    public static String fileUrl(String name) {
        return "http://127.0.0.1:" + start() + FILES + name.replace(" ", "%20");
    }

    /** Adds an endpoint; the name is the path after the base URL. */
    static void route(String endpoint, Http.Handler handler) {
        routes.put(endpoint, handler);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println(baseUrl());
        new CountDownLatch(1).await();
    }

    private static void serve(HttpExchange ex) throws IOException {
        Http.Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String down = outage;
            if (down != null && path.startsWith(API)) {
                reply = down.startsWith("{") || down.startsWith("[") ? Http.Reply.json(503, JsonParser.parseString(down))
                        : Http.Reply.text(503, down);
            } else if (path.startsWith(API) && routes.containsKey(path.substring(API.length()))) {
                String endpoint = path.substring(API.length());
                reply = routes.get(endpoint).handle(Http.parse(ex, endpoint));
            } else if (path.equals(EXPORT)) {
                reply = document(Http.parse(ex, EXPORT).param("abudocID"));
            } else if (path.startsWith(FILES)) {
                reply = file(path.substring(FILES.length()));
            } else {
                reply = Http.Reply.text(404, "No endpoint " + path);
            }
        } catch (Http.Fail f) {
            reply = Http.Reply.text(f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Http.Reply.text(500, "Server error: " + e);
        }
        Http.send(ex, reply);
    }

    /** The document file of the bulletin whose AbuDocID is given. */
    private static Http.Reply document(String abuDocId) throws IOException {
        JsonObject doc = Db.find("bulletins", "AbuDocID", abuDocId);
        return doc == null ? Http.Reply.text(404, "No document " + abuDocId) : file(Db.str(doc, "File"));
    }

    /**
     * A file some record names: the real one from stubs/server/files if there is one, else a solid PNG whose
     * colour comes from the name (images) or the text "file NAME of TABLE LABEL" (any other type).
     */
    private static Http.Reply file(String name) throws IOException {
        String owner = name.contains("/") || !name.contains(".") ? null : Db.ownerOf(name);
        if (owner == null) {
            return Http.Reply.text(404, "No file " + name);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = ext.equals("png") ? "image/png"
                : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("pdf") ? "application/pdf"
                : ext.equals("html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        File real = new File(Db.filesDir(), name);
        if (real.isFile()) {
            return new Http.Reply(200, type, Files.readAllBytes(real.toPath()));
        }
        if (type.startsWith("image/")) {
            return new Http.Reply(200, type, image(name, ext.equals("png") ? "png" : "jpg"));
        }
        String text = "file " + name + " of " + owner;
        if (ext.equals("html")) {
            text = "<html><body><h1>" + text + "</h1></body></html>";
        }
        return new Http.Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] image(String name, String format) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((h & 0xffff) / 65536f, 0.55f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
