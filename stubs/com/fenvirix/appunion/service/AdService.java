/* Stand-in for the SDK's ad service, the server AdLoader asks for ads: a local HTTP server that answers for the placements it is given. */
package com.fenvirix.appunion.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves GET /ads?placement=ID&count=N with count ads of the placement's type (none for an unknown
 * placement), /image/NAME.png with a plain square picture, and /download/NAME.apk with app bytes
 * (64 KiB unless a test sets the size), both at once unless a test sets a delay. Each ad's button
 * text is 立即下载 unless a test sets another. Video addresses
 * point at /video/ID.mp4, which it does not serve.
 */
public class AdService {
    private final Map<String, String> placementTypes;
    private HttpServer server;
    private String address;
    private int appSize = 64 * 1024;
    private long delay;
    private String buttonText = "立即下载";

    /** placementTypes: placement id to ad type ("plaqueVideo", "video", ...). */
    public AdService(Map<String, String> placementTypes) {
        this.placementTypes = placementTypes;
    }

    /** For tests only: the size in bytes of the apps that /download/ serves. */
    public void setAppSizeForTest(int bytes) {
        appSize = bytes;
    }

    /** For tests only: how long pictures and apps wait before they are answered (a slow network). */
    public void setDelayForTest(long millis) {
        delay = millis;
    }

    /** For tests only: the button text of the ads that /ads answers. */
    public void setButtonTextForTest(String text) {
        buttonText = text;
    }

    /** Starts on a free port of this machine and returns the service's address. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        address = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/ads", this::ads);
        server.createContext("/image/", exchange -> send(exchange, "image/png", png(exchange.getRequestURI().getPath().hashCode()), delay));
        server.createContext("/download/", exchange -> send(exchange, "application/octet-stream", new byte[appSize], delay));
        server.start();
        return address;
    }

    public void stop() {
        server.stop(0);
    }

    private void ads(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String placement = query.getOrDefault("placement", "");
        String type = placementTypes.get(placement);
        int count = type == null ? 0 : Integer.parseInt(query.getOrDefault("count", "1"));
        StringBuilder json = new StringBuilder("{\"ads\":[");
        for (int i = 0; i < count; i++) {
            String name = placement + "-" + i;
            json.append(i > 0 ? "," : "").append("{\"type\":\"").append(type)
                    .append("\",\"title\":\"Ad ").append(name)
                    .append("\",\"desc\":\"An ad of placement ").append(placement)
                    .append("\",\"button\":\"").append(buttonText).append("\",\"image\":\"").append(address).append("/image/").append(name)
                    .append(".png\",\"icon\":\"").append(address).append("/image/icon-").append(name)
                    .append(".png\",\"video\":\"").append(address).append("/video/").append(name)
                    .append(".mp4\",\"download\":\"").append(address).append("/download/").append(name).append(".apk\"}");
        }
        send(exchange, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8), 0);
    }

    private static void send(HttpExchange exchange, String type, byte[] body, long delay) throws IOException {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int colour) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < 32; y++) {
            pixels.write(0);
            for (int x = 0; x < 32; x++) {
                pixels.write(colour >> 16);
                pixels.write(colour >> 8);
                pixels.write(colour);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(idat)) {
            deflater.write(pixels.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        int length = data.length;
        out.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
        out.write(name);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
