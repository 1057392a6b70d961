package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in (stubs/) for the servers the app calls and that can't be had here, on this machine's
 * loopback (the host names reach it through the test JVM's hosts file, stubs/hosts):
 * - the video portal: the RSS feed (http /webs/rss/), the poster images (http /snapshots/) and the
 *   subscription check (https /api/check). The check is a paid subscription: every number is
 *   refused unless a test's own call to suscribir() subscribed it first;
 * - the push API (http /pushapi/api/installations): records installations by token and, given an
 *   old_token, replaces that token's record.
 * Nothing is served that a test or the start did not hand in.
 */
public class Servidores {

    private static HttpServer http;
    private static HttpsServer https;
    private static volatile String feed;
    private static final Map<String, byte[]> imagenes = new ConcurrentHashMap<>();
    private static final Set<String> suscritos = ConcurrentHashMap.newKeySet();
    private static final Map<String, Map<String, String>> instalaciones = new ConcurrentHashMap<>();

    public static synchronized void arrancar() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/webs/rss/", ex -> responder(ex, feed == null ? null : feed.getBytes(StandardCharsets.UTF_8)));
        http.createContext("/snapshots/", ex -> responder(ex, imagenes.get(ex.getRequestURI().getPath())));
        http.createContext("/pushapi/api/installations", Servidores::instalacion);
        http.start();

        char[] clave = System.getProperty("stubs.password").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            ks.load(in, clave);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, clave);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/check", Servidores::check);
        https.start();
    }

    public static synchronized void parar() {
        http.stop(0);
        https.stop(0);
        reiniciar();
    }

    public static void reiniciar() {
        feed = null;
        imagenes.clear();
        suscritos.clear();
        instalaciones.clear();
    }

    /** El RSS que se sirve en Constants.URL_FEED; null responde 404. */
    public static void servirFeed(String xml) {
        feed = xml;
    }

    public static void servirImagen(String ruta, byte[] imagen) {
        imagenes.put(ruta, imagen);
    }

    public static void suscribir(String numero) {
        suscritos.add(numero);
    }

    public static Map<String, Map<String, String>> instalaciones() {
        return instalaciones;
    }

    private static void check(HttpExchange ex) throws IOException {
        String login = formulario(ex).get("login");
        String json = suscritos.contains(login) ? "{\"status\":\"success\"}"
                : "{\"status\":\"error\",\"message\":\"El número " + login + " no tiene una suscripción activa\"}";
        responderJson(ex, json);
    }

    private static void instalacion(HttpExchange ex) throws IOException {
        Map<String, String> datos = formulario(ex);
        if (datos.containsKey("old_token")) {
            instalaciones.remove(datos.get("old_token"));
        }
        instalaciones.put(datos.get("token"), datos);
        responderJson(ex, "{\"status\":\"success\"}");
    }

    private static Map<String, String> formulario(HttpExchange ex) throws IOException {
        Map<String, String> datos = new HashMap<>();
        String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String par : cuerpo.split("&")) {
            String[] kv = par.split("=", 2);
            if (kv.length == 2) {
                datos.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return datos;
    }

    private static void responderJson(HttpExchange ex, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        responder(ex, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange ex, byte[] cuerpo) throws IOException {
        if (cuerpo == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, cuerpo.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(cuerpo);
            }
        }
        ex.close();
    }
}
