package com.priratec.apis;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

// Converts an empty response body to null instead of handing it to the next converter.
public final class NullOnEmptyConverterFactory extends Converter.Factory {
    /**
     * Returns a new instance on every call; the instances hold no state.
     */
    public static Converter.Factory create() {
        return new NullOnEmptyConverterFactory();
    }

    @Nullable
    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The delegate is looked up once per type here, not on every conversion.
        Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // A body whose contentLength() is 0 yields null, so callers must handle a null
                // result for empty replies. Otherwise the delegate converts it.
                if (body.contentLength() == 0L) return null;
                return delegate.convert(body);
            }
        };
    }
}
