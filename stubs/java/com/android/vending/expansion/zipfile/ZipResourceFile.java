/*
 * Stand-in for the APK expansion library's zip reader: the entries of the OBB zips (a later file's
 * entry replaces an earlier one of the same name), read from each zip's central directory so that a
 * stored entry can be opened as a file descriptor at its offset.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZipResourceFile {
    public final Map<String, ZipEntryRO> entries = new LinkedHashMap<>();

    ZipResourceFile(List<File> zips) throws IOException {
        for (File zip : zips) {
            read(zip);
        }
    }

    void read(File zip) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(zip, "r")) {
            ByteBuffer data = file.getChannel().map(java.nio.channels.FileChannel.MapMode.READ_ONLY, 0, file.length())
                    .order(ByteOrder.LITTLE_ENDIAN);
            // Scans back over the whole file for the end record; the library searches only the
            // last 65,557 bytes.
            int end = data.limit() - 22;
            while (end >= 0 && data.getInt(end) != 0x06054b50) {
                end--;
            }
            if (end < 0) {
                throw new IOException("not a zip file: " + zip);
            }
            int count = data.getShort(end + 10) & 0xffff;
            int pos = data.getInt(end + 16);
            for (int i = 0; i < count; i++) {
                int nameLength = data.getShort(pos + 28) & 0xffff;
                byte[] name = new byte[nameLength];
                data.get(pos + 46, name);
                int local = data.getInt(pos + 42);
                ZipEntryRO entry = new ZipEntryRO(zip.getPath(), data.getShort(pos + 10) == 0,
                        local + 30 + (data.getShort(local + 26) & 0xffff) + (data.getShort(local + 28) & 0xffff),
                        data.getInt(pos + 24) & 0xffffffffL);
                entries.put(new String(name, "UTF-8"), entry);
                pos += 46 + nameLength + (data.getShort(pos + 30) & 0xffff) + (data.getShort(pos + 32) & 0xffff);
            }
        }
    }

    /** A stored entry as a descriptor into its zip; null for a missing or compressed one. */
    public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException {
        ZipEntryRO entry = entries.get(name);
        if (entry == null || !entry.stored) {
            return null;
        }
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(entry.zipFileName), ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(fd, entry.offset, entry.length);
    }

    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[0]);
    }

    public static class ZipEntryRO {
        final String zipFileName;
        final boolean stored;
        final long offset;
        final long length;

        ZipEntryRO(String zipFileName, boolean stored, long offset, long length) {
            this.zipFileName = zipFileName;
            this.stored = stored;
            this.offset = offset;
            this.length = length;
        }

        public String getZipFileName() {
            return zipFileName;
        }
    }
}
