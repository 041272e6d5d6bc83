/*
 * Parses one file entry from device bytes into a FileTransferBean and returns how many bytes it
 * used, or -1 without touching the bean.
 */
package com.lanviren.callback;

import com.lanviren.bean.FileTransferBean;

import java.nio.charset.StandardCharsets;

/** Reads a file entry sent by the device: offset, then a length-prefixed UTF-8 name (little-endian). */
public class IpcByte2ObjectParser {

    public static int ParseFiletrans(byte[] data, int len, FileTransferBean bean) {
        if (data == null || len < 8 || len > data.length) {
            return -1;
        }
        int nameLen = getInt(data, 4);
        // Example: len 13 with bytes 4 to 7 reading 05 00 00 00 gives nameLen 5, which fits in 13
        // - 8, so the return is 13.
        if (nameLen < 0 || nameLen > len - 8) {
            return -1;
        }
        bean.setOffset(getInt(data, 0));
        bean.setFilename(new String(data, 8, nameLen, StandardCharsets.UTF_8));
        return 8 + nameLen;
    }

    private static int getInt(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }
}
