/*
 * Creates a directory path on demand, logging and throwing IOException when the path exists as a
 * file or cannot be created.
 */
package com.galtaren.imtp.persistence;

import com.galtaren.log.Log;
import com.galtaren.log.LogFactory;

import java.io.File;
import java.io.IOException;

public class IMTPFileHelper {

    private static final Log log = LogFactory.getLog(IMTPFileHelper.class);

    public static File setupDir(String dir) throws IOException {
        File f = new File(dir);
        if( f.exists() ) {
            if( !f.isDirectory() ) {
                String msg = "Cannot create home directory for transaction log files. Cannot create directory: [" + dir + "]";
                log.error(msg);
                throw new IOException(msg);
            }
        }
        else {
            // mkdirs also creates missing parents and returns false if any part could not be made.
            if( !f.mkdirs() ) {
                String msg = "Cannot create directory: [" + f.getPath() + "]";
                log.error(msg);
                throw new IOException(msg);
            }
            else
                log.info("Created directory: [" + f.getPath() + "].");
        }
        return f;
    }
}
