/*
 * Stand-in for the APK expansion library's lookup: the app's main and patch OBB files in the shared
 * storage's Android/obb/<package> folder, null when there is none.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName());
        List<File> files = new ArrayList<>();
        // Unlike the library, version 0 is looked up too.
        for (String name : new String[] {"main." + mainVersion, "patch." + patchVersion}) {
            File obb = new File(obbDir, name + "." + context.getPackageName() + ".obb");
            if (obb.isFile()) {
                files.add(obb);
            }
        }
        return files.isEmpty() ? null : new ZipResourceFile(files);
    }
}
