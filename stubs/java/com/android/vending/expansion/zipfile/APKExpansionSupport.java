/* Stand-in for the APK expansion library's lookup: the app's main and patch OBB files, null when there is none. */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        File obbDir = context.getObbDir();
        List<File> files = new ArrayList<>();
        for (String name : new String[] {"main." + mainVersion, "patch." + patchVersion}) {
            File obb = new File(obbDir, name + "." + context.getPackageName() + ".obb");
            if (obb.isFile()) {
                files.add(obb);
            }
        }
        return files.isEmpty() ? null : new ZipResourceFile(files);
    }
}
