/*
 * Reads files and streams fully into UTF-8 strings, parses a stream into a JsonBean, and closes
 * resources without throwing. Both read methods share the 2048-byte buffer held by the instance.
 * The File variant opens the stream, delegates to the stream variant and closes the stream in
 * finally.
 */
package com.zenletia.sdk.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    private byte[] buffer = new byte[2048];

    public String readString(File file) throws Exception {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            return readString(is);
        } catch (Exception e) {
            throw e;
        } finally {
            close(is);
        }
    }

    /**
     * Reads until read returns -1, appends each nonempty chunk, then decodes the collected bytes
     * as UTF-8. The passed stream is left open for the caller to close.
     */
    public String readString(InputStream is) throws Exception {
        ByteArrayOutputStream bo = null;
        try {
            bo = new ByteArrayOutputStream();
            int readCount;
            while (true) {
                readCount = is.read(buffer);
                if (readCount < 0) break;
                if (readCount > 0) {
                    bo.write(buffer, 0, readCount);
                }
            }
            return bo.toString("UTF-8");
        } catch (Exception ex) {
            throw ex;
        } finally {
            close(bo);
        }
    }

    /**
     * Accepts null and only logs a failed close, so it can sit in finally blocks without masking
     * the exception already being thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike JsonBean.parse, this returns null rather than an empty bean when parsing fails.
     * Closing the reader also closes the given stream.
     */
    public static JsonBean readJson(InputStream is) {
        InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
        try {
            JsonElement jsonElement = new Gson().fromJson(reader, JsonElement.class);
            return new JsonBean(jsonElement);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(reader);
        }
    }
}
