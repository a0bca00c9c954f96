package com.priratec.apis;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import oklo.hy;

import retrofit2.e;
import retrofit2.m;

// Converts an empty response body to null instead of handing it to the next converter.
public final class NullOnEmptyConverterFactory extends e.a {
    /**
     * Returns a new instance on every call; the instances hold no state.
     */
    public static e.a create() {
        return new NullOnEmptyConverterFactory();
    }

    @Nullable
    @Override
    public final e<hy, ?> responseBodyConverter(Type type, Annotation[] annotations, m retrofit) {
        // The delegate is looked up once per type here, not on every conversion.
        e<hy, Object> delegate = retrofit.a(this, type, annotations);
        return new e<hy, Object>() {
            @Override
            public Object convert(hy body) throws IOException {
                // A body whose b() is 0 yields null, so callers must handle a null result for
                // empty replies. Otherwise the delegate converts it.
                if (body.b() == 0L) return null;
                return delegate.convert(body);
            }
        };
    }
}
