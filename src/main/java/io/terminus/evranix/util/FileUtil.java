/*
 * Reads a whole file into a String. It returns null when the file does not exist or a read fails.
 */
package io.terminus.evranix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Description: 文件读取写入工具
 */
public class FileUtil {

    public static String readFileFromSdcard(String filePath) {
        String readString = null;
        File file = new File(filePath);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized by available() and filled with a single read. The bytes are
                // decoded with the platform default charset.
                byte b[] = new byte[in.available()];
                in.read(b);
                readString = new String(b);
            } catch (IOException e) {
                // On a read error the trace is printed and null is returned; the finally block
                // still closes the stream.
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return readString;
    }
}
