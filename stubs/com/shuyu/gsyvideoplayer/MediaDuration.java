// Part of the GSYVideoPlayer stand-in (the library is not served by Maven Central): reads the
// duration of a media source from its bytes, as the player of the stand-in needs it. No decoding.
package com.shuyu.gsyvideoplayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Duration of a media source in milliseconds, read from the bytes:
 * <ul>
 * <li>HLS playlist (starts with #EXTM3U): the sum of its #EXTINF values;</li>
 * <li>RIFF/WAVE: data chunk size / byteRate of the fmt chunk (only the head is read);</li>
 * <li>MPEG-TS (188-byte packets with sync byte 0x47): (max PTS - min PTS) / 90 kHz, read from the
 * PES headers.</li>
 * </ul>
 * The source is an http(s) URL (the headers are sent with the request), a file:// URL or a file
 * path. The kind is told from the first bytes, not from the name (a downloaded audio lesson is a
 * WAV saved as .3gp).
 */
final class MediaDuration {

    /** The source's bytes are none of the kinds above, or hold no duration. */
    static final class UnsupportedMediaException extends Exception {
        UnsupportedMediaException(String message) {
            super(message);
        }
    }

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

    static Info read(String source, Map<String, String> headers) throws IOException, UnsupportedMediaException {
        if (source == null || source.length() == 0) {
            throw new UnsupportedMediaException("no source");
        }
        HttpURLConnection connection = null;
        InputStream in;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + source);
            }
            in = connection.getInputStream();
        } else {
            String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
            in = new FileInputStream(new File(path));
        }
        try {
            BufferedInputStream bin = new BufferedInputStream(in, 8192);
            bin.mark(16);
            byte[] head = new byte[8];
            int n = readFully(bin, head, 0, head.length);
            bin.reset();
            if (n >= 7 && new String(head, 0, 7, Charset.forName("US-ASCII")).equals("#EXTM3U")) {
                return new Info(playlistDuration(bin), true);
            }
            if (n >= 4 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F') {
                return new Info(wavDuration(bin), false);
            }
            if (n >= 1 && (head[0] & 0xFF) == 0x47) {
                return new Info(tsDuration(bin), true);
            }
            throw new UnsupportedMediaException("unknown media format: " + source);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long playlistDuration(InputStream in) throws IOException, UnsupportedMediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int r;
        while ((r = in.read(buf)) != -1) {
            out.write(buf, 0, r);
        }
        String text = new String(out.toByteArray(), Charset.forName("UTF-8"));
        double seconds = 0;
        int segments = 0;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    seconds += Double.parseDouble(value.trim());
                    segments++;
                } catch (NumberFormatException e) {
                    throw new UnsupportedMediaException("bad #EXTINF: " + line);
                }
            }
        }
        if (segments == 0) {
            throw new UnsupportedMediaException("playlist without segments");
        }
        return Math.round(seconds * 1000d);
    }

    private static long wavDuration(InputStream in) throws IOException, UnsupportedMediaException {
        byte[] riff = new byte[12];
        if (readFully(in, riff, 0, 12) < 12 || riff[8] != 'W' || riff[9] != 'A' || riff[10] != 'V' || riff[11] != 'E') {
            throw new UnsupportedMediaException("RIFF without WAVE");
        }
        long byteRate = -1;
        byte[] chunk = new byte[8];
        while (readFully(in, chunk, 0, 8) == 8) {
            String id = new String(chunk, 0, 4, Charset.forName("US-ASCII"));
            long size = le32(chunk, 4);
            if (id.equals("fmt ")) {
                byte[] fmt = new byte[(int) Math.min(size, 64)];
                if (readFully(in, fmt, 0, fmt.length) < Math.min(fmt.length, 12)) {
                    break;
                }
                byteRate = le32(fmt, 8);
                skip(in, size - fmt.length + (size & 1));
            } else if (id.equals("data")) {
                if (byteRate <= 0) {
                    throw new UnsupportedMediaException("WAVE data before fmt");
                }
                return size * 1000L / byteRate;
            } else {
                skip(in, size + (size & 1));
            }
        }
        throw new UnsupportedMediaException("WAVE without data chunk");
    }

    private static long tsDuration(InputStream in) throws IOException, UnsupportedMediaException {
        byte[] p = new byte[TS_PACKET];
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        while (readFully(in, p, 0, TS_PACKET) == TS_PACKET) {
            if ((p[0] & 0xFF) != 0x47 || (p[1] & 0x40) == 0) {
                continue; // not a packet start, or no payload unit starting here
            }
            int control = (p[3] >> 4) & 0x3;
            if (control == 0 || control == 2) {
                continue; // no payload
            }
            int i = 4;
            if (control == 3) {
                i += 1 + (p[4] & 0xFF);
            }
            if (i + 14 > TS_PACKET) {
                continue;
            }
            if (p[i] != 0 || p[i + 1] != 0 || p[i + 2] != 1) {
                continue; // no PES start code
            }
            int ptsDtsFlags = (p[i + 7] >> 6) & 0x3;
            if (ptsDtsFlags < 2) {
                continue;
            }
            int b = i + 9;
            long pts = (((long) (p[b] & 0x0E)) << 29)
                    | ((long) (p[b + 1] & 0xFF) << 22)
                    | ((long) (p[b + 2] & 0xFE) << 14)
                    | ((long) (p[b + 3] & 0xFF) << 7)
                    | ((long) (p[b + 4] & 0xFE) >> 1);
            min = Math.min(min, pts);
            max = Math.max(max, pts);
        }
        if (min == Long.MAX_VALUE) {
            throw new UnsupportedMediaException("transport stream without PTS");
        }
        return (max - min) / 90L;
    }

    private static long le32(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16 | (b[off + 3] & 0xFFL) << 24;
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long s = in.skip(count);
            if (s <= 0) {
                if (in.read() == -1) {
                    throw new EOFException();
                }
                s = 1;
            }
            count -= s;
        }
    }

    /** Reads up to len bytes; fewer only at the end of the stream. */
    private static int readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int r = in.read(b, off + total, len - total);
            if (r == -1) {
                break;
            }
            total += r;
        }
        return total;
    }
}
