package com.nd.net.netengine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the download engine (com.nd.net.netengine, no served package): fetches a file over
 * HTTP(S) into the path given, a task per download on a thread of its own, and tells the task's
 * NetHandler what happens (connected, content type, sizes, progress up to the progress maximum,
 * complete, error, cancelled). A path ending in ".temp" is the file being written: once the whole
 * file came, it loses that ending. Resumable downloads go on from what a ".temp" file holds.
 */
public final class NetEngine {
    /** The error of a download that ran out of storage space. */
    public static final int ERROR_NO_SPACE = -7;
    /** Any other failure of a download. */
    public static final int ERROR_FAILED = 5;
    private static final String TEMP = ".temp";
    private static final NetEngine INSTANCE = new NetEngine();

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();
    private ExecutorService threads = Executors.newCachedThreadPool();
    private volatile long delay;
    private volatile int progressMax = 100;
    private volatile boolean resumable;

    private static final class Task {
        volatile boolean cancelled;
        volatile String fileName;
    }

    private NetEngine() {
    }

    public static NetEngine getInstance() {
        return INSTANCE;
    }

    /** How long a download waits before it starts (ms). */
    public void setDelay(long delayMillis) {
        delay = delayMillis;
    }

    public void setProgressMax(int max) {
        progressMax = max;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * Starts fetching url into path; resume goes on from what the file holds (when the engine is
     * resumable). headers go with the request. Returns the task's id.
     */
    public synchronized int download(final String url, final String path, final boolean resume,
                                     final Map<?, ?> headers, final NetHandler handler, Context context) {
        final int id = nextId.getAndIncrement();
        final Task task = new Task();
        tasks.put(id, task);
        if (threads.isShutdown()) {
            threads = Executors.newCachedThreadPool();
        }
        threads.execute(new Runnable() {
            @Override
            public void run() {
                fetch(id, task, url, path, resume && resumable, headers, handler);
            }
        });
        return id;
    }

    private void fetch(final int id, final Task task, String url, String path, boolean resume,
                       Map<?, ?> headers, final NetHandler handler) {
        HttpURLConnection connection = null;
        try {
            if (delay > 0) {
                Thread.sleep(delay);
            }
            File target = new File(path);
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory()) {
                folder.mkdirs();
            }
            long have = resume && target.isFile() ? target.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<?, ?> h : headers.entrySet()) {
                    connection.setRequestProperty(String.valueOf(h.getKey()), String.valueOf(h.getValue()));
                }
            }
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            final int status;
            try {
                status = connection.getResponseCode();
            } catch (IOException e) {
                post(handler, () -> {
                    if (handler.connectListener != null) {
                        handler.connectListener.onConnect(id, -1);
                    }
                });
                throw e;
            }
            post(handler, () -> {
                if (handler.connectListener != null) {
                    handler.connectListener.onConnect(id, 0);
                }
            });
            if (status >= 400) {
                final String message = connection.getResponseMessage();
                post(handler, () -> {
                    if (handler.responseListener != null) {
                        handler.responseListener.onResponse(id, status, message);
                    }
                });
                return;
            }
            final String mime = connection.getContentType();
            post(handler, () -> {
                if (handler.contentTypeListener != null) {
                    handler.contentTypeListener.onContentType(id, mime);
                }
            });
            task.fileName = fileName(connection, url);
            boolean append = have > 0 && status == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? have : 0;
            long length = connection.getContentLengthLong();
            final long total = length < 0 ? -1 : done + length;
            int lastShown = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (task.cancelled) {
                        post(handler, () -> {
                            if (handler.cancelListener != null) {
                                handler.cancelListener.onCancel(id);
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    final long now = done;
                    final int shown = total > 0 ? (int) (now * progressMax / total) : 0;
                    post(handler, () -> {
                        if (handler.sizeListener != null) {
                            handler.sizeListener.onSizeChanged(id, now, total);
                        }
                    });
                    if (shown != lastShown) {
                        lastShown = shown;
                        post(handler, () -> {
                            if (handler.progressListener != null) {
                                handler.progressListener.onProgress(id, shown);
                            }
                        });
                    }
                }
            }
            if (path.endsWith(TEMP)) {
                File whole = new File(path.substring(0, path.length() - TEMP.length()));
                whole.delete();
                if (!target.renameTo(whole)) {
                    throw new IOException("cannot move " + target + " to " + whole);
                }
            }
            post(handler, () -> {
                if (handler.completeListener != null) {
                    handler.completeListener.onComplete(id, 0);
                }
            });
        } catch (final Exception e) {
            final int code = e.getMessage() != null && e.getMessage().contains("ENOSPC") ? ERROR_NO_SPACE : ERROR_FAILED;
            post(handler, () -> {
                if (handler.errorListener != null) {
                    handler.errorListener.onError(id, code, e);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void post(NetHandler handler, Runnable event) {
        if (handler != null) {
            handler.post(event);
        }
    }

    /** The file's name as the server gives it, else the last part of the address. */
    private static String fileName(HttpURLConnection connection, String url) {
        String disposition = connection.getHeaderField("Content-Disposition");
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at >= 0) {
            return disposition.substring(at + 9).replace("\"", "").trim();
        }
        String path = url.replaceAll("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name the server gave the task's file ("" before it answered). */
    public String getFileName(int taskId) {
        Task task = tasks.get(taskId);
        return task == null || task.fileName == null ? "" : task.fileName;
    }

    /** Stops the task; its handler hears onCancel once it has stopped. */
    public void cancel(int taskId, NetHandler handler) {
        Task task = tasks.get(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    public void removeTask(int taskId) {
        tasks.remove(taskId);
    }

    /** Stops every task and the engine's threads; a later download starts them again. */
    public synchronized void shutdown() {
        for (Task task : tasks.values()) {
            task.cancelled = true;
        }
        threads.shutdown();
    }
}
