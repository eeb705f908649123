/*
 * Declares an interface for wrapping an input stream, chosen by a key and two optional strings,
 * where the result may be a different stream or null. Implementations also receive metadata and
 * payload providers through setters, can be reset, and expose a token.
 */
package com.efs.sdk.net.intercept;

import java.io.IOException;
import java.io.InputStream;

import androidx.annotation.Nullable;

public interface StreamInterceptor {
    public interface Meta {
        String getName();

        int getVersion();
    }

    public interface Named {
        String getLabel();
    }

    public interface Payload extends Named {
        String getSource();

        /**
         * The body may be absent, so the result can be null, and reading it can fail with an
         * IOException.
         */
        @Nullable
        byte[] readBody() throws IOException;

        String getTarget();
    }

    public interface Versioned extends Meta {
    }

    @Nullable
    InputStream interceptStream(String key, @Nullable String primary, @Nullable String secondary, @Nullable InputStream inputStream);

    void reset();

    void setMeta(Versioned versioned);

    void setPayload(Payload payload);

    String getToken();
}
