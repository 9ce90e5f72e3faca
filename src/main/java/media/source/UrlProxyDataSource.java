/*
 * Wraps another DataSource and forwards every call to it; only open() may alter the request. The
 * proxy object is fetched once at construction. When it reports itself working, open() passes
 * upstream a rebuilt DataSpec carrying the same URI string, position, length, key, flags and body.
 */
package media.source;

import android.net.Uri;

import com.tormelin.extend.data.UrlProxiable;
import com.tormelin.extend.data.UrlProxyFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public class UrlProxyDataSource implements DataSource {

    public DataSource upstream;
    public UrlProxiable proxy;

    public UrlProxyDataSource(DataSource upstream) {
        this.upstream = upstream;
        proxy = UrlProxyFactory.getInstance();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // When the proxy is off, the original DataSpec goes to upstream unchanged.
        if (proxy.isProxyWork()) {
            Uri uri = Uri.parse(dataSpec.uri.toString());
            dataSpec = new DataSpec(uri, dataSpec.httpBody, dataSpec.absoluteStreamPosition, dataSpec.position, dataSpec.length,dataSpec.key, dataSpec.flags);
        }

        return upstream.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return upstream.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }
}
