// Stand-in for the save-restoring helper the app starts with (com.savegame, not to be had): when a backup folder
// <external storage>/savegame/<package> exists, copies its files into the app's files folder.
package com.savegame;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SavesRestoringPortable {

    public static void DoSmth(Context context) {
        File backup = new File(Environment.getExternalStorageDirectory(), "savegame/" + context.getPackageName());
        if (backup.isDirectory()) {
            copy(backup, context.getFilesDir());
        }
    }

    private static void copy(File from, File to) {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files) {
            File target = new File(to, file.getName());
            try {
                if (file.isDirectory()) {
                    copy(file, target);
                } else {
                    Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException ignored) {
                // A file that can't be copied is left out; the others are still restored.
            }
        }
    }
}
