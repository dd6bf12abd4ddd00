/*
 * Checks stored key-value settings and the extraction of packed resources by freedPrefabFile into
 * the external files folder. Resources come from the app's assets unless a main expansion file
 * exists, in which case the zip inside it is read instead. Progress reaches the Engine as
 * freedPrefabFileUnzipInfoCallback(total, done). The helpers place that expansion file where the
 * app looks for it and write small uncompressed zips into it, including one with an entry that
 * climbs out of the target folder and one that is not a zip at all.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dortara.jni.jhelper;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import engine.Engine;

/** Stored values and packed resources, with the unzip guard. */
public class StorageTest extends TeonTestCase {
    @Test
    public void valuesAreStoredAndNullRemovesAnEncryptedOne() {
        start();
        jhelper.saveEncryptValue("session", "s3cret-token");
        assertEquals("s3cret-token", jhelper.getEncryptValue("session"));
        // Saving null deletes the stored value, so the getter then returns null.
        jhelper.saveEncryptValue("session", null);
        assertNull(jhelper.getEncryptValue("session"));

        // The ETag is stored with its quote marks intact.
        jhelper.setPatchFileETag("\"etag-7\"");
        jhelper.setPatchFileHttpResponeSize(4096);
        jhelper.setIsUseFullRes(true);
        assertEquals("\"etag-7\"", jhelper.getPatchFileETag());
        assertEquals(4096, jhelper.getPatchFileHttpResponeSize());
        assertTrue(jhelper.getIsUseFullRes());
    }

    @Test
    public void packedResourcesComeFromTheAssets() {
        start();
        // From the bundled assets: version 1 and a patch.file of 23 bytes.
        assertEquals(1, jhelper.getPrefabVersion(activity));
        assertEquals("assets/patch.file", 23, jhelper.getPrefabFileSize(activity));

        int[] version = new int[1];
        // The version slot is filled on success, and the files land under teonRes in the external
        // files folder.
        assertTrue(jhelper.freedPrefabFile(activity, "teonRes", version));
        assertEquals(1, version[0]);
        File extracted = new File(activity.getExternalFilesDir(null), "teonRes/ui/main.txt");
        assertTrue(extracted.isFile());
        // The callback reports total bytes, then bytes done: a first report of 0 and a last one of
        // 63 of 63.
        assertTrue(Engine.calls.contains("freedPrefabFileUnzipInfoCallback(63, 0)"));
        assertTrue(Engine.calls.contains("freedPrefabFileUnzipInfoCallback(63, 63)"));

        assertFalse("no such asset folder", jhelper.freedPrefabFile(activity, "otherRes", version));
    }

    @Test
    public void packedResourcesComeFromTheObbWhenThereIsOne() throws IOException {
        start();
        File obb = mainObb();
        writeZip(obb, "patch.file", "obb patch!", "maps/a.txt", "map a");

        // With the expansion file present, the size comes from its patch.file entry, 10 bytes, not
        // from the assets.
        assertEquals("obb patch!".length(), jhelper.getPrefabFileSize(activity));
        int[] version = new int[1];
        assertTrue(jhelper.freedPrefabFile(activity, "teonRes", version));
        File extracted = new File(activity.getExternalFilesDir(null), "teonRes/maps/a.txt");
        assertEquals("map a", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
        // Total is the sum of the entries, 10 bytes of patch plus 5 of map, so 15 of 15.
        assertTrue(Engine.calls.contains("freedPrefabFileUnzipInfoCallback(15, 15)"));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheTarget() throws IOException {
        start();
        File obb = mainObb();
        // The ../ entry would resolve beside teonRes rather than inside it; the whole extraction
        // fails and no file appears there.
        writeZip(obb, "ok.txt", "fine", "../escaped.txt", "bad");

        assertFalse(jhelper.freedPrefabFile(activity, "teonRes", new int[1]));
        assertFalse(new File(activity.getExternalFilesDir(null), "escaped.txt").exists());
    }

    @Test
    public void aDamagedObbIsReportedAsAFailure() throws IOException {
        start();
        File obb = mainObb();
        // writeZip is not used here, so the parent folders are made by hand before writing bytes
        // that are not a zip.
        obb.getParentFile().mkdirs();
        Files.write(obb.toPath(), "cut short".getBytes(StandardCharsets.UTF_8));

        int[] version = new int[1];
        assertFalse(jhelper.freedPrefabFile(activity, "teonRes", version));
        // A failed open leaves the version slot at 0.
        assertEquals(0, version[0]);
    }

    /**
     * Follows the main expansion file naming, main.<version>.<package>.obb under
     * Android/obb/<package>, with version 1.
     */
    static File mainObb() {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.lantenor.teonworld/main.1.com.lantenor.teonworld.obb");
    }

    /** A zip of stored (uncompressed) entries, as OBB files are. */
    static void writeZip(File zip, String... namesAndTexts) throws IOException {
        // Arguments alternate entry name and text, so their count must be even.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                byte[] data = namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(namesAndTexts[i]);
                // A STORED entry needs its size and CRC-32 set before putNextEntry, or
                // ZipOutputStream throws a ZipException.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
