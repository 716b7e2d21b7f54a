package app.p2p;

import app.media.DataReader;
import app.media.SourceFactory;

public final class WrappedRequestSource implements SourceFactory {
    public final SourceFactory delegate;

    public WrappedRequestSource(SourceFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public DataReader create() {
        // Each call wraps a freshly created delegate reader in its own PeldeRiaDataSource.
        return new PeldeRiaDataSource(this.delegate.create());
    }
}
