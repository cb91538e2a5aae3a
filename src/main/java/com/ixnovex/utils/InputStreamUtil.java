/*
 * Rewinds or closes a stream and discards any IOException, so a failed reset leaves the stream
 * where it was.
 */
package com.ixnovex.utils;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtil {
    
    public static void resetInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.reset();
            } catch (IOException e) {
                // do nothing
            }
        }
    }
    
    /**
     * Unlike resetInputStream, this has no null check, so the stream must be non-null.
     */
    public static void closeInputStream(InputStream inputStream)  {
        try {
            inputStream.close();
        } catch (IOException e) {
            // do nothing
        }
    }
}
