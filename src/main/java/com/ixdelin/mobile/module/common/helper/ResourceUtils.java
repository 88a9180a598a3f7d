/*
 * Reads a whole stream as UTF-8 text or a whole file as bytes, through one shared read loop that
 * always closes its stream. I/O errors are printed and turned into a null result instead of being
 * thrown.
 */
package com.ixdelin.mobile.module.common.helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads streams and files.
 */
public class ResourceUtils {

    /**
     * The caller's stream is closed on return, whether reading succeeds or fails.
     */
    public static String readText(InputStream in) {
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readBytes(File file) {
        try {
            // A missing or unreadable file throws FileNotFoundException, an IOException, so the
            // result is null.
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at end of stream; a 0 return also ends
            // the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The finally block closes the stream even when read throws. A failing close also
            // surfaces as an IOException.
            in.close();
        }
    }
}
