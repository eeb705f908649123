package com.efs.sdk.net.intercept;

import java.io.IOException;
import java.io.InputStream;

import annotation.Nullable2;

/**
 * Hook that can replace the stream read for a key. The nested types carry the metadata and payload
 * that are set on it.
 */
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

        @Nullable2
        byte[] readBody() throws IOException;

        String getTarget();
    }

    public interface Versioned extends Meta {
    }

    /**
     * May return null. The two strings and the stream may each be null.
     */
    @Nullable2
    InputStream interceptStream(String key, @Nullable2 String primary, @Nullable2 String secondary, @Nullable2 InputStream inputStream);

    void reset();

    void setMeta(Versioned versioned);

    void setPayload(Payload payload);

    String getToken();
}
