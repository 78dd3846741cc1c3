// Part of the GSYVideoPlayer stand-in (the library is not served by Maven Central): reads the
// duration of a media source from its bytes, as the player of the stand-in needs it. No decoding.
package com.shuyu.gsyvideoplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Duration of a media source in milliseconds, read from the bytes:
 * <ul>
 * <li>HLS playlist (starts with #EXTM3U): the sum of its #EXTINF values;</li>
 * <li>RIFF/WAVE: data chunk size / byteRate of the fmt chunk (only the head is read);</li>
 * <li>MPEG-TS (188-byte packets, sync byte 0x47, payload only): (max PTS - min PTS) / 90 kHz,
 * read from the PES headers of the packets that start one.</li>
 * </ul>
 * The source is an http(s) URL or a file path. The kind is told from the first bytes, not from the
 * name (a downloaded audio lesson is a WAV saved as .3gp).
 */
final class MediaDuration {

    /** The result: the duration, and whether the media is video (HLS / TS) or audio (WAV). */
    static final class Info {
        final long durationMs;
        final boolean video;

        Info(long durationMs, boolean video) {
            this.durationMs = durationMs;
            this.video = video;
        }
    }

    private static final int TS_PACKET = 188;

    private MediaDuration() {
    }

    static Info read(String source) throws IOException {
        if (source == null) {
            throw new IOException("no source");
        }
        HttpURLConnection connection = null;
        InputStream raw;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            raw = connection.getInputStream();
        } else {
            raw = new FileInputStream(source);
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(raw))) {
            in.mark(8);
            byte[] head = new byte[7];
            in.readFully(head);
            in.reset();
            if (new String(head, StandardCharsets.US_ASCII).equals("#EXTM3U")) {
                return new Info(playlistDuration(in), true);
            }
            if (new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                return new Info(wavDuration(in), false);
            }
            if (head[0] == 0x47) {
                return new Info(tsDuration(in), true);
            }
            throw new IOException("unknown media format: " + source);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long playlistDuration(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int r;
        while ((r = in.read(buf)) != -1) {
            out.write(buf, 0, r);
        }
        double seconds = 0;
        for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
            }
        }
        return Math.round(seconds * 1000d);
    }

    /** The RIFF header, then chunks: fmt gives the byte rate, data's size gives the duration. */
    private static long wavDuration(DataInputStream in) throws IOException {
        in.skipBytes(12);
        long byteRate = 0;
        byte[] chunk = new byte[8];
        while (true) {
            in.readFully(chunk);
            String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
            long size = le32(chunk, 4);
            if (id.equals("data")) {
                return size * 1000L / byteRate;
            }
            byte[] body = new byte[(int) (size + (size & 1))];
            in.readFully(body);
            if (id.equals("fmt ")) {
                byteRate = le32(body, 8);
            }
        }
    }

    private static long tsDuration(DataInputStream in) throws IOException {
        byte[] p = new byte[TS_PACKET];
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        while (true) {
            try {
                in.readFully(p);
            } catch (EOFException end) {
                break;
            }
            if ((p[1] & 0x40) == 0) {
                continue; // no PES packet starts here
            }
            // 4-byte packet header, then the PES header; its PTS is at byte 9 of it
            int b = 4 + 9;
            long pts = (((long) (p[b] & 0x0E)) << 29)
                    | ((long) (p[b + 1] & 0xFF) << 22)
                    | ((long) (p[b + 2] & 0xFE) << 14)
                    | ((long) (p[b + 3] & 0xFF) << 7)
                    | ((long) (p[b + 4] & 0xFE) >> 1);
            min = Math.min(min, pts);
            max = Math.max(max, pts);
        }
        if (min == Long.MAX_VALUE) {
            throw new IOException("transport stream without PTS");
        }
        return (max - min) / 90L;
    }

    private static long le32(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16 | (b[off + 3] & 0xFFL) << 24;
    }
}
