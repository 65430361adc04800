package com.mivorio.dev130378.app146527;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for HTTP downloads: opening a connection, checking its content type and copying
 * its body to a file.
 */
final class HttpDownloader {

    private HttpDownloader() {
    }

    /**
     * Opens a GET connection that follows redirects and checks the response; a URL whose scheme
     * is not http or https gives null. An HTTP status of 400 or more throws an IOException.
     */
    static HttpURLConnection openConnection(String from, String acceptHeader, String userAgent,
            int connectTimeout, int readTimeout) throws IOException {
        // Only http and https give an HttpURLConnection; other schemes such as file: fall through
        // to null.
        final URLConnection urlConnection = new URL(from).openConnection();
        if (!(urlConnection instanceof HttpURLConnection)) {
            return null;
        }

        final HttpURLConnection connection = (HttpURLConnection) urlConnection;
        // Timeouts and headers must be set before getResponseCode, which sends the request.
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(true);
        if (acceptHeader != null && acceptHeader.length() > 0) {
            connection.setRequestProperty("Accept", acceptHeader);
        }
        if (userAgent != null && userAgent.length() > 0) {
            connection.setRequestProperty("User-Agent", userAgent);
        }

        // Only 400 and up fail. A 3xx that is not followed is returned like a success.
        final int code = connection.getResponseCode();
        if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
            // Released before throwing, since the caller never receives this connection.
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + from);
        }
        return connection;
    }

    /**
     * True when the response's content type, without its parameters, equals one of the types
     * (ignoring case). A response without a content type is accepted.
     */
    static boolean hasUnacceptableContentType(URLConnection connection, Collection<String> types) {
        String contentType = connection.getContentType();
        if (contentType == null || types == null) {
            return false;
        }
        // Parameters are dropped, so "text/html; charset=UTF-8" compares as "text/html".
        final int semicolon = contentType.indexOf(';');
        if (semicolon >= 0) {
            contentType = contentType.substring(0, semicolon);
        }
        contentType = contentType.trim();
        for (String type : types) {
            if (type != null && type.trim().equalsIgnoreCase(contentType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any non-empty phrase occurs (ignoring case) in the connection's URL, its host,
     * its content type or its Server header.
     */
    static boolean matchesAny(URLConnection connection, List<String> phrases) {
        if (connection == null || phrases == null) {
            return false;
        }
        // The fields compared are the URL, its host, the content type and the Server header, each
        // added only when present.
        final List<String> fields = new ArrayList<String>(4);
        final URL url = connection.getURL();
        if (url != null) {
            fields.add(url.toString());
            if (url.getHost() != null) fields.add(url.getHost());
        }
        if (connection.getContentType() != null) fields.add(connection.getContentType());
        if (connection.getHeaderField("Server") != null) fields.add(connection.getHeaderField("Server"));

        for (String phrase : phrases) {
            if (phrase == null || phrase.length() == 0) {
                continue;
            }
            // Locale.US keeps lowercasing independent of the device language.
            final String needle = phrase.toLowerCase(Locale.US);
            for (String field : fields) {
                if (field.toLowerCase(Locale.US).contains(needle)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Copies the response body into file (see copyToFile) and disconnects. */
    static void saveToFile(HttpURLConnection connection, File file, DownloadTask task) throws IOException {
        try {
            // getContentLength is -1 when the length is unknown, and copyToFile passes that on as
            // total.
            copyToFile(connection.getInputStream(), connection.getContentLength(), file, task);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Copies source into file and closes it, reporting progress against total bytes (-1 when
     * unknown) through the task. A cancelled task stops the copy and the partial file is removed;
     * so is the file of a failed copy.
     */
    static void copyToFile(InputStream source, long total, File file, DownloadTask task) throws IOException {
        final InputStream in = new BufferedInputStream(source);
        OutputStream out = null;
        boolean complete = false;
        try {
            out = new FileOutputStream(file);
            final byte[] buffer = new byte[8192];
            long received = 0;
            int read;
            // Cancellation is checked before each read, so a cancel stops the copy within one
            // 8192-byte chunk.
            while (!task.cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                received += read;
                // Reported after every chunk. With total -1 only the bytes received are
                // meaningful.
                task.publishProgress(received, total);
            }
            // A loop that ended by cancellation is incomplete even if the stream also reached its
            // end.
            complete = !task.cancelled;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close can lose buffered bytes, so the file counts as incomplete.
                    complete = false;
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                // A failed close of the input does not affect the file, which is already complete
                // or already marked for deletion.
                e.printStackTrace();
            }
            if (!complete) {
                // Runs on cancellation and on any exception, so no partial file remains.
                file.delete();
            }
        }
    }
}
