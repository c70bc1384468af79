package com.norvovik.access.alexa;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Resource utilities.
 */
public class ResourceUtils {

    /**
     * Reads a raw text resource to a String.
     * @param context Application context.
     * @param id Resource ID.
     * @return String.
     */
    public static String getRawTextResource(final Context context, final int id) {
        // The reader uses the platform default charset. readLine drops CR/LF, so every line,
        // including the last, ends with a single '\n'.
        final InputStream inputStream = context.getResources().openRawResource(id);
        final StringBuilder body = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String nextLine;

            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null instead of partial text, so callers must handle null.
            return null;
        }
        return body.toString();
    }

    private ResourceUtils() { }

}
