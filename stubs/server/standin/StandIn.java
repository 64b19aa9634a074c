/*
 * Stand-in for the game portal's servers (api.example, ws.app.example, ws.service.example,
 * api.backend.example, ws.gameportal.example), its asset and image hosts and the YouTube upload
 * API (www.googleapis.com). Test and start-command code only, never part of the app.
 *
 * One JDK HttpsServer on 127.0.0.1 (address: -Dstandin.ip, port: -Dstandin.port, default 443). The app's host names reach
 * it through the JVM's hosts file (-Djdk.net.hosts.file=target/standin/hosts), and its certificate
 * (key store -Dstandin.keystore, password -Dstandin.storepass) is trusted through
 * -Djavax.net.ssl.trustStore. Seed data: -Dstandin.data (default stubs/server/standin-data.json).
 * Robolectric puts Conscrypt first among the security providers; warmUp() handles what that breaks.
 *
 * Entry points: StandIn.startOnce() (tests, start command) and main() (run on its own); tests
 * read what it received with StandIn.requests().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

public final class StandIn {

    /** Key under which the running server is parked in System.getProperties(): Robolectric may
     *  load this class in several sandbox class loaders, a static field would not be shared. */
    public static final String INSTANCE_KEY = "standin.server.instance";

    static final String RESET_KEY = "standin.server.reset";

    static final String JOURNAL_KEY = "standin.server.journal";

    private StandIn() {}

    /** Puts the running stand-in back to its seed data (for tests that need a fresh server). */
    public static void reset() {
        startOnce();
        ((Runnable) System.getProperties().get(RESET_KEY)).run();
        requests().clear();
    }

    /** What the stand-in received since the last reset, one line a request: "METHOD host/path",
     *  then " Authorization: value" when the request carried that header. Tests read it. */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        synchronized (System.getProperties()) {
            return (List<String>) System.getProperties().computeIfAbsent(JOURNAL_KEY, k -> java.util.Collections.synchronizedList(new java.util.ArrayList<String>()));
        }
    }

    /** Starts the stand-in once per JVM and returns its port; later calls return at once. */
    public static int startOnce() {
        synchronized (System.getProperties()) {
            Object port = System.getProperties().get("standin.server.port");
            if (System.getProperties().get(INSTANCE_KEY) != null && port != null) return (Integer) port;
            try {
                int p = Integer.getInteger("standin.port", 443);
                HttpsServer server = start(p);
                System.getProperties().put(INSTANCE_KEY, server);
                System.getProperties().put("standin.server.port", server.getAddress().getPort());
                return server.getAddress().getPort();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start: " + e, e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = startOnce();
        System.out.println("stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    static HttpsServer start(int port) throws Exception {
        // Second Conscrypt trap, seen with Conscrypt first in a plain JVM: SunJSSE's server takes
        // Conscrypt's XDH key generator for x25519 and fails. Only SunJSSE reads this property, and
        // only at its first use (the warm-up below): the server then asks the client for a P-256 share.
        if (System.getProperty("jdk.tls.namedGroups") == null) System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1");
        char[] pass = System.getProperty("standin.storepass", "standin-pass").toCharArray();
        String ksPath = System.getProperty("standin.keystore", "target/standin/standin.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ksPath)) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        warmUp(tls);

        Router router = new Router(System.getProperty("standin.data", "stubs/server/standin-data.json"));
        // a Runnable, so that code in another sandbox class loader can call it (see reset())
        System.getProperties().put(RESET_KEY, (Runnable) () -> {
            try { router.reset(); } catch (Exception e) { throw new IllegalStateException(e); }
        });
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1")), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ex -> serve(router, ex));
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
        server.start();
        return server;
    }

    /** Robolectric puts Conscrypt first among the providers; SunJSSE's server side then dies in
     *  NamedGroup.<clinit>. Running those initialisers once without Conscrypt avoids it. */
    private static void warmUp(SSLContext tls) {
        Provider[] all = Security.getProviders();
        int pos = -1;
        for (int i = 0; i < all.length; i++) if ("Conscrypt".equals(all[i].getName())) pos = i + 1;
        Provider conscrypt = pos > 0 ? Security.getProvider("Conscrypt") : null;
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            tls.createSSLEngine();
            SSLEngine client = tls.createSSLEngine("api.example", 443);
            client.setUseClientMode(true);
            client.beginHandshake();
            client.wrap(ByteBuffer.allocate(0), ByteBuffer.allocate(client.getSession().getPacketBufferSize()));
        } catch (Exception ignored) {
            // the static initialisers have run; that is all this is for
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, pos);
        }
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------

    /** One request as the router sees it. */
    static final class Req {
        String method, host, path, query, contentType;
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body;
        String text() { return new String(body, StandardCharsets.UTF_8); }
        String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
    }

    /** One answer. */
    static final class Resp {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<>();
        static Resp of(int status, String type, byte[] body) { Resp r = new Resp(); r.status = status; r.type = type; r.body = body; return r; }
        static Resp json(int status, String json) { return of(status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8)); }
    }

    private static void serve(Router router, HttpExchange ex) {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.query = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                req.headers.put(h.getKey().toLowerCase(Locale.ROOT), String.join(",", h.getValue()));
            String host = req.header("host") == null ? "" : req.header("host");
            req.host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            req.contentType = req.header("content-type") == null ? "" : req.header("content-type");
            try (InputStream in = ex.getRequestBody()) { req.body = in.readAllBytes(); }
            requests().add(req.method + " " + req.host + req.path + (req.header("authorization") == null ? "" : " Authorization: " + req.header("authorization")));
            Resp resp;
            try {
                resp = router.route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = Resp.json(500, "{\"header\":{\"code\":\"-1\",\"message\":\"stand-in error: " + String.valueOf(e).replace('"', '\'') + "\"},\"errorDetails\":{}}");
            }
            if (Boolean.getBoolean("standin.log"))
                System.err.println("[standin] " + req.method + " https://" + req.host + req.path + " -> " + resp.status);
            resp.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Content-Type", resp.type);
            boolean empty = resp.body.length == 0 || "HEAD".equals(req.method);
            ex.sendResponseHeaders(resp.status, empty ? -1 : resp.body.length);
            if (!empty) try (OutputStream out = ex.getResponseBody()) { out.write(resp.body); }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The parts of a multipart/form-data body: name -> {filename (may be null), bytes}. */
    static Map<String, Object[]> multipart(Req req) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        String b = req.contentType.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] body = req.body, delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            String file = head.contains("filename=\"") ? head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            int end = next - 2; // the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            parts.put(name, new Object[]{file, data});
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- quiz crypto: the same key derivation as the app's CryptUtils, written again here ------

    static String keyHash(String seed) {
        int rId = number(seed, seed.indexOf('A'), seed.indexOf('K'));
        int r = number(seed, seed.indexOf('K'), seed.length());
        long v = 0;
        switch (rId) {
            case 1: v = (r * 16807L) % 4294967295L; break;
            case 2: v = (r * 1664525L + 1013904223L) % 4294967295L; break;
            case 3: v = (r * 69069L) % 4294967295L; break;
            case 4: v = (r * 22695477L + 1) % 4294967295L; break;
            default: break;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte d : MessageDigest.getInstance("MD5").digest(String.valueOf(v).getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", d & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int number(String s, int from, int to) {
        try { return Integer.parseInt(s.substring(from, to).replaceAll("[^0-9]", "")); } catch (RuntimeException e) { return 0; }
    }

    /** JSON with every non-ASCII character written as a \\u escape: the app decodes the
     *  decrypted bytes with the platform's default charset. */
    static String ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }

    static String encrypt(String seed, String clear) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyHash(seed).getBytes(StandardCharsets.US_ASCII), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(clear.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the data does not decrypt under that seed. */
    static String decrypt(String seed, String data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyHash(seed).getBytes(StandardCharsets.US_ASCII), "AES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- placeholders for images and downloaded files -----------------------------------------

    /** A 64x64 PNG of one colour taken from the path, so different images look different. */
    static byte[] png(String path) {
        int w = 64, h = 64, rgb = path.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 0xff); raw.write(rgb >> 8 & 0xff); raw.write(rgb & 0xff); }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!def.finished()) z.write(buf, 0, def.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** One second of silence as a WAV file (8 kHz, 8 bit, mono). */
    static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) 128);
        return b.array();
    }

    /** A placeholder for any file the app downloads, chosen by the path's extension; without one,
     *  a web page on the operator's site and an image elsewhere. */
    static Resp placeholder(String host, String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        String ext = last.contains(".") ? last.substring(last.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT)
                : "www.games-operator.example".equals(host) ? "html" : "png";
        switch (ext) {
            case "html": case "htm":
                return Resp.of(200, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stand-in</title></head>"
                        + "<body><h1>Page de remplacement</h1><p>" + path.replaceAll("[<>&\"]", "") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            case "pdf":
                return Resp.of(200, "application/pdf", ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj "
                        + "3 0 obj<</Type/Page/MediaBox[0 0 200 200]/Parent 2 0 R>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
            case "mp3": case "m4a": case "aac": case "wav": case "ogg": case "3gp":
                return Resp.of(200, "audio/wav", wav());
            case "mp4": case "mov":
                return Resp.of(200, "video/mp4", new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
            case "js":
                return Resp.of(200, "application/javascript", "/* stand-in */".getBytes(StandardCharsets.US_ASCII));
            default:
                return Resp.of(200, "image/png", png(path));
        }
    }
}
