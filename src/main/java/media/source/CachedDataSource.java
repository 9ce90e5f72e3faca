/*
 * Serves media bytes from a local file when one exists at the key factory's path for the request
 * URL, and from the wrapped upstream source otherwise. open() picks the mode. With a file, read()
 * takes bytes from it while counting down bytesRemaining; without one, read() passes straight to
 * upstream. close() shuts both and clears the file handle so the next open() looks for the file
 * again.
 */
package media.source;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import log.ExceptionPrinter;
import tracking.ErrorLogger;

/**
 * 缓存数据源<br>
 */
public class CachedDataSource implements DataSource {

    public static final boolean DEBUG = true;
    /**
     * 上游数据源
     */
    public DataSource upstream;

    public final CacheKeyFactory keyFactory;
    public String cacheKey;
    public RandomAccessFile cacheFile;
    public long bytesRemaining;

    public CachedDataSource(DataSource upstream, CacheKeyFactory keyFactory) {
        this.upstream = upstream;
        this.keyFactory = keyFactory;
    }

    /**
     * The outer catch logs every failure and rethrows it as a bare EOFException, so callers see
     * EOFException even for the wrapped upstream IOException built below.
     */
    @Override
    public long open(final DataSpec dataSpec) throws IOException {
        String url = dataSpec.uri.toString();
        cacheKey = keyFactory.toCacheKey(url);

        try {
            if (openCacheFile()) {
                cacheFile.seek(dataSpec.position);
                // -1 表示长度未知，读到缓存文件末尾
                bytesRemaining = dataSpec.length == -1L ? cacheFile.length() - dataSpec.position : dataSpec.length;
                // Example: position 1200 in a 1000-byte file with unknown length gives -100 and
                // fails here; position 100 gives 900.
                if (bytesRemaining < 0) {
                    throw new EOFException();
                }
            } else {
                try {
                    bytesRemaining = upstream.open(dataSpec);
                } catch (IOException e) {
                    e.getMessage();
                    throw new IOException(TextUtils.isEmpty(url) ? "" : ApplicationInit.appContext.getString(R.string.common_message_netConnectFail), e);
                }
            }
        } catch (Throwable t) {
            ErrorLogger.log(t);
            ExceptionPrinter.print(t);
            throw new EOFException();
        }
        return bytesRemaining;
    }

    /**
     * 使用缓存文件，成功则返回true<br>
     */
    public final boolean openCacheFile() {
        // An already open cache file is reused. Opening one closes upstream.
        if (cacheFile != null) {
            return true;
        }

        // The cache key is used directly as a file path, so the key factory must return a path; an
        // existing file is opened read-only.
        File file = new File(cacheKey);
        if (file.exists()) {
            try {
                cacheFile = new RandomAccessFile(file, "r");
                closeUpstream();
                return true;
            } catch (Throwable t) {
                ErrorLogger.log(t);
                ExceptionPrinter.print(t);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Errors from closing upstream are logged and swallowed, so open() and close() carry on past a
     * failing upstream.
     */
    public final void closeUpstream() {
        if (upstream != null) {
            try {
                upstream.close();
            } catch (Throwable t) {
                ErrorLogger.log(t);
                ExceptionPrinter.print(t);
            }
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws IOException {
        closeUpstream();

        // Clearing the handle matters because openCacheFile reuses any non-null handle, so a stale
        // one would be read on the next open.
        if (cacheFile != null) {
            cacheFile.close();
            cacheFile = null;
        }
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }

        try {
            if (cacheFile == null) {
                return upstream.read(buffer, offset, readLength);
            }

            // Zero remaining means the requested range is done and is reported as end of input
            // (-1), even if the file holds more bytes.
            if (bytesRemaining == 0) {
                return -1;
            }
            int bytesRead = 0;
            try {
                // The cast cannot overflow because the minimum never exceeds readLength, which is
                // an int.
                bytesRead = cacheFile.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
            } catch (IOException e) {
                throw new FileDataSource.FileDataSourceException(e);
            }

            // A -1 from the file is returned unchanged without touching the count.
            if (bytesRead > 0) {
                bytesRemaining -= bytesRead;
            }
            return bytesRead;
        } catch (Throwable t) {
            ErrorLogger.log(t);
            ExceptionPrinter.print(t);

            if (t instanceof IOException) {
                // 文件或网络读取异常继续抛出，其余异常按读取结束处理
                throw t;
            }

            return -1;
        }
    }

}
