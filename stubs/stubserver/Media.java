// Stand-in for the course server that cannot be had: the media it serves, made from the lesson's
// duration (HLS playlist + MPEG-TS segments, WAV audio) and plain placeholder PNG images.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Media as fixed by the media contract: video = m3u8 of 10 s MPEG-TS segments whose PES headers carry
 * PTS at the segment's start and end; audio = 8 kHz 8-bit mono PCM WAV of silence; images = solid PNG.
 */
final class Media {

    static final int SEGMENT_SECONDS = 10;
    static final int TS_PACKET = 188;
    static final int VIDEO_PID = 0x0100;
    static final int SAMPLE_RATE = 8000;

    private Media() {
    }

    static int segmentCount(int durationSeconds) {
        return (durationSeconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS;
    }

    static int segmentLength(int durationSeconds, int n) {
        return Math.min(SEGMENT_SECONDS, durationSeconds - n * SEGMENT_SECONDS);
    }

    /** Playlist of the lesson; segment URIs are relative: {@code <lessonId>/<n>.ts}. */
    static String playlist(String lessonId, int durationSeconds) {
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U\n");
        sb.append("#EXT-X-VERSION:3\n");
        sb.append("#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
        sb.append("#EXT-X-MEDIA-SEQUENCE:0\n");
        int count = segmentCount(durationSeconds);
        for (int n = 0; n < count; n++) {
            sb.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n", (double) segmentLength(durationSeconds, n)));
            sb.append(lessonId).append('/').append(n).append(".ts\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        return sb.toString();
    }

    /**
     * Segment n: one PES packet per second of [start, end], so the first has PTS start*90000 and
     * the last end*90000. The continuity counter runs on across segments, as in one stream.
     */
    static byte[] segment(int durationSeconds, int n) {
        int start = n * SEGMENT_SECONDS;
        int end = start + segmentLength(durationSeconds, n);
        int counter = n * (SEGMENT_SECONDS + 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int s = start; s <= end; s++) {
            out.write(tsPacket((long) s * 90000L, counter++), 0, TS_PACKET);
        }
        return out.toByteArray();
    }

    private static byte[] tsPacket(long pts, int counter) {
        byte[] p = new byte[TS_PACKET];
        java.util.Arrays.fill(p, (byte) 0xFF);
        int i = 0;
        p[i++] = 0x47;
        p[i++] = (byte) (0x40 | ((VIDEO_PID >> 8) & 0x1F)); // payload_unit_start_indicator + PID high bits
        p[i++] = (byte) (VIDEO_PID & 0xFF);
        p[i++] = (byte) (0x10 | (counter & 0x0F)); // payload only + continuity counter
        // PES header
        p[i++] = 0x00;
        p[i++] = 0x00;
        p[i++] = 0x01;
        p[i++] = (byte) 0xE0; // video stream 0
        int pesLength = TS_PACKET - 4 - 6; // bytes that follow the PES_packet_length field
        p[i++] = (byte) (pesLength >> 8);
        p[i++] = (byte) pesLength;
        p[i++] = (byte) 0x80; // '10' marker bits, no scrambling/priority/alignment/copyright/original
        p[i++] = (byte) 0x80; // PTS_DTS_flags '10'
        p[i++] = 5; // PES_header_data_length
        p[i++] = (byte) (0x21 | (int) ((pts >> 29) & 0x0E)); // '0010' + PTS[32..30] + marker
        p[i++] = (byte) (pts >> 22); // PTS[29..22]
        p[i++] = (byte) (0x01 | (int) ((pts >> 14) & 0xFE)); // PTS[21..15] + marker
        p[i++] = (byte) (pts >> 7); // PTS[14..7]
        p[i] = (byte) (0x01 | (int) ((pts << 1) & 0xFE)); // PTS[6..0] + marker
        return p; // the rest of the payload stays 0xFF
    }

    /** RIFF/WAVE PCM, 8000 Hz, mono, 8-bit, silence; data chunk = duration * 8000 bytes. */
    static byte[] wav(int durationSeconds) {
        int dataLength = durationSeconds * SAMPLE_RATE;
        byte[] b = new byte[44 + dataLength];
        put(b, 0, "RIFF");
        le32(b, 4, 36 + dataLength);
        put(b, 8, "WAVE");
        put(b, 12, "fmt ");
        le32(b, 16, 16);
        le16(b, 20, 1); // PCM
        le16(b, 22, 1); // mono
        le32(b, 24, SAMPLE_RATE);
        le32(b, 28, SAMPLE_RATE); // byte rate
        le16(b, 32, 1); // block align
        le16(b, 34, 8); // bits per sample
        put(b, 36, "data");
        le32(b, 40, dataLength);
        java.util.Arrays.fill(b, 44, b.length, (byte) 0x80);
        return b;
    }

    private static void put(byte[] b, int at, String ascii) {
        byte[] s = ascii.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(s, 0, b, at, s.length);
    }

    private static void le32(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void le16(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static final int[] PALETTE = {
            0x687BAA, 0x859DCA, 0xE8BE78, 0x6FB39A, 0xC77D6B, 0x8C6FB3, 0x5E9BC7, 0xB3A46F,
    };

    /** A small solid-colour PNG; the colour is picked from the name, so each image keeps its colour. */
    static byte[] png(String name) {
        int rgb = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
        int w = 64;
        int h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            int n = d.deflate(buf);
            z.write(buf, 0, n);
        }
        d.end();
        byte[] ihdr = new byte[13];
        be32(ihdr, 0, w);
        be32(ihdr, 4, h);
        ihdr[8] = 8; // bit depth
        ihdr[9] = 2; // colour type: RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        be32(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        be32(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void be32(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
