/*
 * Each call wraps a fresh source from the upstream factory in a CachedDataSource whose keys come
 * from a new UrlCacheKeyFactory built with the stored context.
 */
package media.source;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

public class CachedDataSourceFactory implements DataSource.Factory {

    public Context context;

    public DataSource.Factory upstreamFactory;

    public CachedDataSourceFactory(Context context, DataSource.Factory upstreamFactory) {
        this.context = context;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CachedDataSource(upstreamFactory.createDataSource(), new UrlCacheKeyFactory(context));
    }
}
