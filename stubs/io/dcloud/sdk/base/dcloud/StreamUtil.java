// Stands in for the uni-app runtime (a DCloud helper): writes a stream to a file (creating its folder) and closes it.
package io.dcloud.sdk.base.dcloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    public static boolean writeToFile(InputStream in, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
