/*
 * Serves the files under the data folder, and looped audio streams, over plain HTTP/1.0 on a
 * loopback port. ensureRunning or main calls start, which binds the port from the settings file
 * and hands each accepted socket to serve on a pooled daemon thread. serve reads the request line
 * and headers, then passes /stream/ paths to stream and all other paths to file. Each response
 * ends by closing the connection, and error gives any request it cannot serve a short plain-text
 * status body.
 */
package com.mivorio.dev130378.app146527.stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's outside servers (feeds, photos, web page, radio streams); not app code.
 * Serves the files of stubs/data on 127.0.0.1 at the port of stubs/server.properties, and
 * /stream/NAME as a Shoutcast/Icecast-style stream described by stubs/data/stream/NAME.properties
 * (name, title, file). It speaks plain HTTP/1.0 over sockets rather than com.sun.net.httpserver,
 * because that server capitalises header names ("Icy-metaint") and the JDK's HttpURLConnection
 * looks headers up case-sensitively, while ICY clients ask for "icy-metaint".
 */
public final class StubServer {
    /** Audio bytes between two ICY metadata blocks. */
    public static final int METAINT = 8192;

    private static ServerSocket running;

    private final File dataDir;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts the server once per JVM; a port already bound is taken as another JVM's StubServer. */
    public static synchronized void ensureRunning() {
        if (running != null) {
            return;
        }
        try {
            start();
        } catch (BindException e) {
            // Another JVM serves the same data on this port.
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Runs the server in the foreground until the process is stopped. */
    public static void main(String[] args) throws Exception {
        Thread acceptor = start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port() + "/ serving " + dataDir());
        acceptor.join();
    }

    /** The stubs/ folder: system property stubs.dir, else the nearest stubs/ above the working dir. */
    public static File stubsDir() {
        String configured = System.getProperty("stubs.dir");
        if (configured != null) {
            return new File(configured);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null;
                dir = dir.getParentFile()) {
            File stubs = new File(dir, "stubs");
            if (new File(stubs, "server.properties").isFile()) {
                return stubs;
            }
        }
        throw new IllegalStateException("no stubs/server.properties above " + System.getProperty("user.dir"));
    }

    /** The port setting of stubs/server.properties. */
    public static int port() {
        Properties settings = load(new File(stubsDir(), "server.properties"));
        if (settings == null || settings.getProperty("port") == null) {
            throw new IllegalStateException("no port in stubs/server.properties");
        }
        return Integer.parseInt(settings.getProperty("port").trim());
    }

    static File dataDir() {
        return new File(stubsDir(), "data");
    }

    private static synchronized Thread start() throws IOException {
        final StubServer server = new StubServer(dataDir().getCanonicalFile());
        final ServerSocket socket = new ServerSocket();
        try {
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        running = socket;
        final ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer-connection");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> server.serve(client));
                } catch (IOException e) {
                    // accept failed; keep serving
                }
            }
        }, "StubServer");
        acceptor.setDaemon(true);
        acceptor.start();
        return acceptor;
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            client.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            boolean head = parts.length > 0 && "HEAD".equals(parts[0]);
            if (parts.length < 2) {
                error(out, "400 Bad Request");
            } else if (!head && !"GET".equals(parts[0])) {
                error(out, "405 Method Not Allowed");
            } else {
                String path = parts[1];
                int query = path.indexOf('?');
                try {
                    path = URLDecoder.decode(query >= 0 ? path.substring(0, query) : path, "UTF-8");
                } catch (IllegalArgumentException e) {
                    path = ""; // a malformed escape finds no file
                }
                if (path.startsWith("/stream/")) {
                    stream(out, path.substring("/stream/".length()), "1".equals(headers.get("icy-metadata")), head);
                } else {
                    file(out, path, head);
                }
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private void file(OutputStream out, String path, boolean head) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
            error(out, "404 Not Found");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        writeHead(out, "200 OK", "Content-Type: " + contentType(file.getName()) + "\r\nContent-Length: " + body.length);
        if (!head) {
            out.write(body);
        }
    }

    /** Loops the station's audio file until the client closes, with ICY metadata when asked. */
    private void stream(OutputStream out, String name, boolean icy, boolean head)
            throws IOException, InterruptedException {
        Properties station = name.contains("/") ? null : load(new File(dataDir, "stream/" + name + ".properties"));
        File audio = station == null ? null : new File(dataDir, station.getProperty("file", ""));
        if (audio == null || !audio.isFile()) {
            error(out, "404 Not Found");
            return;
        }
        byte[] data = Files.readAllBytes(audio.toPath());
        writeHead(out, "200 OK", "Content-Type: audio/mpeg\r\nicy-name: " + station.getProperty("name", name)
                + (icy ? "\r\nicy-metaint: " + METAINT : "") + "\r\nCache-Control: no-cache");
        if (head) {
            return;
        }
        byte[] meta = metadataBlock(station.getProperty("title", name));
        int position = 0;
        int untilMeta = METAINT;
        long sent = 0;
        while (true) {
            int count = Math.min(4096, data.length - position);
            if (icy) {
                count = Math.min(count, untilMeta);
            }
            out.write(data, position, count);
            position = (position + count) % data.length;
            if (icy && (untilMeta -= count) == 0) {
                out.write(meta);
                untilMeta = METAINT;
            }
            sent += count;
            if (sent > 65536) {
                // past the first 64 KB, pace the stream (about 160 KB/s) so idle listeners cost little
                out.flush();
                Thread.sleep(25);
            }
        }
    }

    /** Length byte n, then StreamTitle='...'; padded with zeros to n * 16 bytes. */
    static byte[] metadataBlock(String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(text, 0, block, 1, text.length);
        return block;
    }

    private static void error(OutputStream out, String status) throws IOException {
        byte[] body = (status + "\n").getBytes(StandardCharsets.UTF_8);
        writeHead(out, status, "Content-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length);
        out.write(body);
    }

    private static void writeHead(OutputStream out, String status, String headers) throws IOException {
        out.write(("HTTP/1.0 " + status + "\r\nServer: StubServer\r\n" + headers + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "xml": return "text/xml; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "jpg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "pls": return "audio/x-scpls";
            case "m3u": return "audio/x-mpegurl";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            }
            if (b != '\r' && line.size() < 8192) {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static Properties load(File file) {
        if (!file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return properties;
    }
}
