package com.priratec.crosspromote;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    /**
     * Copies in 1024-byte chunks until end of stream. An error stops the copy and is thrown on to
     * the caller, and neither stream is closed here.
     */
    public static void copyStream(InputStream stream, OutputStream outputStream) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int readCount;
            while ((readCount = stream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }
}
