/*
 * Each created source wraps a new source from the upstream factory in a UrlProxyDataSource, so the
 * proxy check runs on every open.
 */
package media.source;

import com.google.android.exoplayer2.upstream.DataSource;

public class UrlProxyDataSourceFactory implements DataSource.Factory {

    public DataSource.Factory upstreamFactory;

    public UrlProxyDataSourceFactory(DataSource.Factory upstreamFactory) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new UrlProxyDataSource(upstreamFactory.createDataSource());
    }
}
