package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 海钓 App 服务器的替身(真服务器拿不到):JDK 自带的 com.sun.net.httpserver,在 127.0.0.1 的 80 端口(http)
 * 和 443 端口(https,密钥见系统属性 stub.keystore)上应答 App 用到的所有主机(stubs/hosts 把它们指到本机)。
 * - /api.php?s=/Group/action:按 s 分派到各区的路由(AREAS 里每个区一个类,各自登记自己的路由),
 *   应答由内存数据库 Store 和请求算出。
 * - /Uploads/…:上传过的文件;/update/…:更新信息 XML 和安装包;/About/…、/index.php?s=/About/…:网页;
 *   /Fishing/enjoy/invite_code/…:分享出去的邀请页;
 *   其他 .png/.jpg 地址:生成的占位图;/admin/…:在单独运行时手工改数据(审核等)。
 * 单独运行:main();测试里:ensureStarted()。
 */
public class StubServer {

    /** 一个路由:由请求算出应答(Rec/Map/List 转成 JSON,String 原样发出) */
    public interface Route {
        Object handle(Req q) throws Exception;
    }

    /** 各区的路由类,每区一行;每个类有 static void register(Map<String, Route> r) */
    static final List<Consumer<Map<String, Route>>> AREAS = Arrays.<Consumer<Map<String, Route>>>asList(
            HomepageRoutes::register,
            PointRoutes::register,
            ActivityRoutes::register,
            PayRoutes::register,
            WeatherRoutes::register,
            PublishRoutes::register,
            AccountRoutes::register,
            ForumRoutes::register,
            MapRoutes::register
    );

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Route> ROUTES = new HashMap<String, Route>() {
        @Override
        public Route put(String key, Route value) {
            if (containsKey(key)) throw new IllegalStateException("路由登记了两次: " + key);
            return super.put(key, value);
        }
    };
    /** 每个接口(s 值)或路径已应答的次数,测试可以等它 */
    public static final Map<String, Integer> HITS = new java.util.concurrent.ConcurrentHashMap<>();
    /** 每个接口最近一次请求的地址(协议、主机、路径和查询串),测试可以查 */
    public static final Map<String, String> URLS = new java.util.concurrent.ConcurrentHashMap<>();
    /** 正在应答的请求数和最近一次应答完的时刻 */
    private static final java.util.concurrent.atomic.AtomicInteger BUSY = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastDone;
    private static boolean started;
    private static Path uploads;

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("[stub-server] 已启动: http://127.0.0.1:80 https://127.0.0.1:443 (Ctrl-C 结束)");
        Thread.currentThread().join();
    }

    /** 每个 JVM 只启动一次(测试在 @BeforeClass 里调) */
    public static synchronized void ensureStarted() {
        if (started) return;
        try {
            System.setProperty("java.awt.headless", "true");
            uploads = Files.createTempDirectory("stub-uploads");
            for (Consumer<Map<String, Route>> area : AREAS) area.accept(ROUTES);
            Store.get();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            serve(http);
            String ks = System.getProperty("stub.keystore", System.getProperty("build.dir", "target") + "/stub-server.jks");
            if (Files.exists(Paths.get(ks))) {
                KeyStore store = KeyStore.getInstance("JKS");
                try (FileInputStream in = new FileInputStream(ks)) {
                    store.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                serve(https);
            } else {
                System.out.println("[stub-server] 没有密钥 " + ks + ",不开 https");
            }
        } catch (Exception e) {
            throw new IllegalStateException("替身服务器启动失败", e);
        }
        started = true;
    }

    /** 没有正在应答的请求,最近 ms 毫秒里也没有应答完的 */
    public static boolean quietFor(long ms) {
        return BUSY.get() == 0 && System.currentTimeMillis() - lastDone >= ms;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                BUSY.incrementAndGet();
                try {
                    HITS.merge(answer(ex), 1, Integer::sum);
                } catch (Throwable t) {
                    t.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
                } finally {
                    lastDone = System.currentTimeMillis();
                    BUSY.decrementAndGet();
                }
            }
        });
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** 应答一次请求,返回它的名字(接口的 s 值或路径) */
    private static String answer(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Req q = new Req(ex, uploads);
        if (path.endsWith("/api.php") || path.endsWith("/index.php") && !q.route.startsWith("/About/")) {
            URLS.put(q.route, q.host + ex.getRequestURI());
            Route r = ROUTES.get(q.route);
            Object out;
            if (r == null) {
                out = Req.fail("没有这个接口: " + q.route);
            } else {
                synchronized (Store.get()) {
                    try {
                        out = r.handle(q);
                    } catch (Req.Fail f) {
                        out = Rec.of("code", f.code, "message", f.getMessage());
                    }
                }
            }
            String json = out instanceof String ? (String) out : GSON.toJson(out);
            System.out.println("[stub-server] " + q.route + " " + q.p + (q.files.isEmpty() ? "" : " " + q.files) + " -> " + (json.length() > 300 ? json.substring(0, 300) + "…" : json));
            send(ex, r == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            return q.route;
        }
        String about = path.startsWith("/About/") ? path : q.route.startsWith("/About/") ? q.route : null;
        if (about != null) {
            send(ex, 200, "text/html; charset=utf-8", Pages.about(about.substring(7).replaceAll("\\.html$", "")).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/Uploads/") && Files.isRegularFile(uploads.resolve(path.substring(9)).normalize())
                && uploads.resolve(path.substring(9)).normalize().startsWith(uploads)) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(uploads.resolve(path.substring(9))));
        } else if (path.startsWith("/update/")) {
            byte[] b = Pages.update(q, path.substring(8));
            send(ex, b == null ? 404 : 200, path.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/vnd.android.package-archive", b == null ? new byte[0] : b);
        } else if (path.startsWith("/admin/")) {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(Pages.admin(path.substring(7), q)).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int c = path.hashCode() | 0x404040;
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (path.startsWith("/Fishing/enjoy/invite_code/")) {
            send(ex, 200, "text/html; charset=utf-8", Pages.invite(path.substring(27).replaceAll("\\.html$", "")).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".html") || path.equals("/")) {
            send(ex, 200, "text/html; charset=utf-8", Pages.html("页面", URLDecoder.decode(path, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return path;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
