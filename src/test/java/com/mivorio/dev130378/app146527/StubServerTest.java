package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server serves feeds, images, the page and ICY streams; the app's URLs point at it. */
public class StubServerTest {
    private static String base;

    @BeforeClass
    public static void startServer() {
        StubServer.ensureRunning();
        StubServer.ensureRunning();
        base = "http://127.0.0.1:" + StubServer.port();
    }

    @Test
    public void servesFilesAndStreams() throws IOException {
        HttpURLConnection feed = open("/rss/rss18841.xml");
        assertEquals(200, feed.getResponseCode());
        assertTrue(new String(read(feed.getInputStream(), -1), StandardCharsets.UTF_8).contains("<rss version=\"2.0\""));

        HttpURLConnection image = open("/photos/red.png");
        assertEquals("image/png", image.getContentType());
        assertEquals((byte) 0x89, read(image.getInputStream(), -1)[0]);

        HttpURLConnection page = open("/web/index.html");
        assertTrue(new String(read(page.getInputStream(), -1), StandardCharsets.UTF_8).contains("mailto:"));
        assertEquals(404, open("/web/missing.html").getResponseCode());

        byte[] audio = Files.readAllBytes(new File(StubServer.stubsDir(), "data/audio/tone.mp3").toPath());
        HttpURLConnection plain = open("/stream/jazz");
        assertNull(plain.getHeaderFields().get("icy-metaint"));
        byte[] looped = read(plain.getInputStream(), audio.length + 100);
        assertArrayEquals(audio, Arrays.copyOf(looped, audio.length));
        assertEquals(audio[0], looped[audio.length]);

        HttpURLConnection icy = open("/stream/jazz");
        icy.setRequestProperty("Icy-MetaData", "1");
        // Looked up case-sensitively, as ICY clients do.
        assertEquals("Stand-in Jazz Radio", icy.getHeaderFields().get("icy-name").get(0));
        int metaint = Integer.parseInt(icy.getHeaderFields().get("icy-metaint").get(0));
        DataInputStream in = new DataInputStream(icy.getInputStream());
        byte[] first = new byte[metaint];
        in.readFully(first);
        byte[] meta = new byte[in.readUnsignedByte() * 16];
        in.readFully(meta);
        in.close();
        assertArrayEquals(Arrays.copyOf(audio, metaint), first);
        assertTrue(new String(meta, StandardCharsets.UTF_8).startsWith("StreamTitle='Stand-in Trio - Blue Tone';\0"));
    }

    @Test
    public void appUrlsUseThePortSetting() throws IOException {
        String urls = new String(Files.readAllBytes(
                new File(StubServer.stubsDir().getParentFile(), "src/main/res/values/urls.xml").toPath()),
                StandardCharsets.UTF_8);
        Matcher url = Pattern.compile("http://[^<\"]+").matcher(urls);
        int count = 0;
        while (url.find()) {
            assertTrue(url.group(), url.group().startsWith(base + "/"));
            HttpURLConnection connection = open(url.group().substring(base.length()));
            assertEquals(url.group(), 200, connection.getResponseCode());
            connection.disconnect();
            count++;
        }
        assertEquals(10, count);
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    /** Reads limit bytes (all when limit is -1) and closes the stream. */
    private static byte[] read(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((limit < 0 || out.size() < limit)
                && (n = in.read(buffer, 0, limit < 0 ? buffer.length : Math.min(buffer.length, limit - out.size()))) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
