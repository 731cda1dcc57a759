/*
 * Streams audio entries out of a cached, password-protected set archive over a local HTTP server
 * and checks whole and ranged reads against the plain media files among the test resources. The
 * server is built from the cached archive and the set's pass, made seekable, started, and stopped
 * in a finally block so its port is released even when an assertion fails. Each request names the
 * entry in the name query parameter.
 */
package com.tallatix.epstopik.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tallatix.epstopik.ServerTestBase;
import com.tallatix.epstopik.model.TestPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamServerTest extends ServerTestBase {

    /**
     * Reads the expected bytes of an entry straight from the test resources, to compare against
     * what the server streams.
     */
    private byte[] media(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/apiserver/data/media/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void servesAnEntryWholeAndARangeOfIt() throws Exception {
        TestPackage set = fetchSet(1);
        AudioStreamServer audio = new AudioStreamServer(cacheZip(set), set.getPass());
        // Seekable mode is switched on before start, so that Range requests are answered with
        // partial content.
        audio.setSeekable(true);
        audio.start();
        byte[] entry = media("l1.mp3");
        try {
            HttpURLConnection whole = (HttpURLConnection) new URL(audio.getUrl() + "?name=l1.mp3").openConnection();
            // Without a Range header the whole entry comes back with status 200.
            assertEquals(200, whole.getResponseCode());
            assertArrayEquals(entry, whole.getInputStream().readAllBytes());

            HttpURLConnection part = (HttpURLConnection) new URL(audio.getUrl() + "?name=l1.mp3").openConnection();
            part.setRequestProperty("Range", "bytes=100-199");
            assertEquals(206, part.getResponseCode());
            // A Range of bytes=100-199 is inclusive on both ends, so it covers 100 bytes; the
            // Content-Range header reports the same span and the entry's total length.
            assertEquals("bytes 100-199/" + entry.length, part.getHeaderField("Content-Range"));
            // copyOfRange's end is exclusive, so the inclusive end 199 becomes 200.
            assertArrayEquals(Arrays.copyOfRange(entry, 100, 200), part.getInputStream().readAllBytes());

            HttpURLConnection rest = (HttpURLConnection) new URL(audio.getUrl() + "?name=l1.mp3").openConnection();
            // An open-ended range runs from byte 100 to the last byte of the entry.
            rest.setRequestProperty("Range", "bytes=100-");
            assertEquals(206, rest.getResponseCode());
            assertArrayEquals(Arrays.copyOfRange(entry, 100, entry.length), rest.getInputStream().readAllBytes());
            assertEquals("bytes", rest.getHeaderField("Accept-Ranges"));

            // A first request for an entry may start past what one buffer fill holds.
            byte[] other = media("l2.mp3");
            HttpURLConnection far = (HttpURLConnection) new URL(audio.getUrl() + "?name=l2.mp3").openConnection();
            // Starting at byte 9000 on a fresh entry makes the server read past its first buffer
            // fill before sending anything.
            far.setRequestProperty("Range", "bytes=9000-");
            assertArrayEquals(Arrays.copyOfRange(other, 9000, other.length), far.getInputStream().readAllBytes());
        } finally {
            audio.stop();
        }
    }
}
