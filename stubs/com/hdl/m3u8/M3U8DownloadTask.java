// Stand-in for the M3U8 downloader (com.hdl.m3u8, not served by Maven Central): only the members this app uses.
package com.hdl.m3u8;

import android.os.Handler;
import android.os.Looper;

import com.hdl.m3u8.bean.OnDownloadListener;
import com.hdl.m3u8.utils.MUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one HLS video: reads the m3u8 playlist, fetches every segment it lists into a temp
 * folder next to the save file (m3u8temp/<taskId>/<n>.ts), then joins the segments in playlist
 * order into the save file and removes the temp folder. Segments already in the temp folder are
 * not fetched again, so a new download of a stopped task goes on where it stopped.
 * The network runs on a thread of its own; the listener is told on the main looper.
 */
public class M3U8DownloadTask {

    private final String taskId;
    private String saveFilePath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean running = false;
    private volatile boolean stopRequested = false;
    private volatile boolean deleteRequested = false;

    public M3U8DownloadTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    /** Where the joined video is written. */
    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Starts downloading the playlist at url into the save file and returns the temp folder that
     * holds the segments until they are joined.
     */
    public synchronized String download(final String url, final OnDownloadListener listener) {
        final File saveFile = new File(saveFilePath);
        final File tempDir = new File(new File(saveFile.getAbsoluteFile().getParentFile(), "m3u8temp"), taskId);
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                work(url, saveFile, tempDir, listener);
            }
        }, "m3u8-" + taskId).start();
        return tempDir.getAbsolutePath();
    }

    /**
     * Stops a running download before its next segment or buffer; the listener hears onStop. What
     * is on disk stays for a resume.
     */
    public synchronized void stop() {
        if (running) {
            stopRequested = true;
        }
    }

    /** Stops a running download (the listener hears onStop) and removes its temp folder. */
    public synchronized void deleteTask() {
        deleteRequested = true;
        stop();
    }

    private void work(String url, File saveFile, File tempDir, final OnDownloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        File partFile = new File(saveFile.getPath() + ".part");
        try {
            List<URL> segments = readPlaylist(url);
            tempDir.mkdirs();
            final int totalTs = segments.size();
            long downloaded = 0;
            for (int i = 0; i < totalTs; i++) {
                checkStopped();
                File segment = new File(tempDir, i + ".ts");
                if (!segment.exists()) {
                    fetch(segments.get(i), segment);
                }
                final long itemFileSize = segment.length();
                downloaded += itemFileSize;
                final int curTs = i + 1;
                final long curLength = downloaded;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloading(itemFileSize, totalTs, curTs);
                        listener.onProgress(curLength);
                    }
                });
            }
            join(tempDir, totalTs, partFile);
            checkStopped();
            if (!partFile.renameTo(saveFile)) {
                throw new IOException("cannot write " + saveFile);
            }
            MUtils.clearDir(tempDir);
            finish();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        } catch (final Exception e) {
            partFile.delete();
            finish();
            if (stopRequested) {
                if (deleteRequested) {
                    MUtils.clearDir(tempDir);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStop();
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(e);
                    }
                });
            }
        }
    }

    private synchronized void finish() {
        running = false;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private void checkStopped() throws InterruptedIOException {
        if (stopRequested) {
            throw new InterruptedIOException("download of " + taskId + " stopped");
        }
    }

    /** The segment URLs of the playlist, in order, resolved against the playlist's own URL. */
    private List<URL> readPlaylist(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        List<URL> segments = new ArrayList<>();
        try {
            URL base = connection.getURL();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(new URL(base, line));
                }
            }
        } finally {
            connection.disconnect();
        }
        return segments;
    }

    /** Fetches one segment; it appears under its name only once complete. */
    private void fetch(URL url, File segment) throws IOException {
        File part = new File(segment.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(part)) {
            copy(in, out);
        } finally {
            connection.disconnect();
        }
        part.renameTo(segment);
    }

    /** Writes segments 0..count-1 one after another into target. */
    private void join(File tempDir, int count, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            for (int i = 0; i < count; i++) {
                try (InputStream in = new FileInputStream(new File(tempDir, i + ".ts"))) {
                    copy(in, out);
                }
            }
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            checkStopped();
            out.write(buffer, 0, n);
        }
    }
}
