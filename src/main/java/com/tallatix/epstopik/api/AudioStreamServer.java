/*
 * Serves audio entries from a password-protected zip package over HTTP on the loopback interface,
 * so a media player can stream an entry by URL without it being unpacked to disk. Each request
 * names an entry in its name parameter; serve opens the package, reads the entry size, skips to
 * the requested byte range and returns the stream as audio/mpeg. With setSeekable(true) the stream
 * for the current entry is kept between requests and rewound instead of closed, so repeated range
 * requests for one entry reuse it.
 */
package com.tallatix.epstopik.api;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AudioStreamServer extends NanoHTTPD {
    /**
     * Stream and entry name from the last request, shared across requests, which is why serve is
     * synchronized.
     */
    private InputStream currentStream = null;
    private String currentName = "";
    private boolean seekable;

    private final File packageFile;
    private final String password;

    public AudioStreamServer(File packageFile, String password) {
        // Port 0 lets the system pick a free port; getUrl reports the port actually chosen.
        super("127.0.0.1", 0);
        this.packageFile = packageFile;
        this.password = password;
    }

    /**
     * On a ZipException the stack trace is printed and null is returned instead of a stream.
     */
    private InputStream openEntryStream(String name, ZipFile zipFile) {
        InputStream stream = null;

        try {
            stream = zipFile.getInputStream(zipFile.getFileHeader(name));
        } catch (ZipException e) {
            e.printStackTrace();
        }

        return stream;
    }

    /**
     * The uncompressed size serves as the total length in headers; it is 0 when zip4j throws.
     */
    private long getEntrySize(String name, ZipFile zipFile) {
        long length = 0;

        try {
            length = zipFile.getFileHeader(name).getUncompressedSize();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String url = session.getParameters().get("name").get(0);
        long seekPos = 0;
        Response response = null;
        ZipFile zipFile;

        try {
            // The package is reopened with the password on every request; an unreadable package
            // becomes an IllegalStateException thrown out of serve.
            zipFile = new ZipFile(packageFile);
            zipFile.setPassword(password);
            zipFile.setRunInThread(true);
        } catch (ZipException e) {
            Log.d("ALEX",e.getMessage());
            e.printStackTrace();
            throw new IllegalStateException("Package file is invalid.");
        }

        long length = getEntrySize(url, zipFile);

        if (seekable) {
            // In seekable mode a new stream is made only when the requested entry changes, and the
            // previous one has its underlying zip stream closed first.
            if (!currentName.equals(url)) {
                currentName = url;

                if (currentStream != null) {
                    try {
                        ((SeekableBufferedStream) currentStream).resetStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                currentStream = new SeekableBufferedStream(openEntryStream(url, zipFile));
                // The mark sits at the entry start with the entry size as read limit, so the
                // buffer can grow to hold the entry and close() can rewind to the start.
                currentStream.mark((int) length);
            }
        } else {
            currentStream = openEntryStream(url, zipFile);
        }

        String requestedRange = session.getHeaders().get("range");
        if (requestedRange != null) {
            // For "bytes=100-200", seekPos is 100 and endPos is 200. For "bytes=100-", endPos
            // stays at the last byte of the entry.
            seekPos = Long.parseLong(requestedRange.substring("bytes=".length(), requestedRange.indexOf('-')));
        }

        long endPos = length - 1;
        if (requestedRange != null && !requestedRange.endsWith("-")) {
            endPos = Long.parseLong(requestedRange.substring(requestedRange.indexOf('-') + 1));
        }

        try {
            // A buffered stream skips at most what one fill holds, so skip until seekPos is reached
            long skipped = 0;
            while (skipped < seekPos) {
                long n = currentStream.skip(seekPos - skipped);
                if (n <= 0) break;
                skipped += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The length counts both ends: for bytes=100-199 it is 199 - 100 + 1 = 100 bytes; with no
        // Range header it is the whole entry, length - 1 - 0 + 1.
        response = newFixedLengthResponse(requestedRange == null ? Response.Status.OK : Response.Status.PARTIAL_CONTENT
                , "audio/mpeg", currentStream, endPos - seekPos + 1);
        response.addHeader("Accept-Ranges", "bytes");

        if (requestedRange != null) {
            response.addHeader("Content-Range", String.format(Locale.US, "bytes %d-%d/%d"
                    , seekPos, endPos, length));
        }

        return response;
    }

    public String getUrl() {
        // Locale.US keeps the port digits ASCII whatever the device locale.
        return String.format(Locale.US, "http://127.0.0.1:%d/", getListeningPort());
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    private static class SeekableBufferedStream extends BufferedInputStream {
        SeekableBufferedStream(InputStream stream) {
            super(stream);
        }

        /**
         * Closes the wrapped zip stream itself, going around the rewinding close() below.
         */
        void resetStream() throws IOException {
            ((ZipInputStream) in).close(true);
        }

        // Rewinds to the mark instead of closing, so the entry can be served again
        @Override
        public void close() throws IOException {
            reset();
        }
    }
}
