package com.zenrefen.photoeditor.livewallpapers.utils;

import java.io.File;

/**
 * Deletes a file, or a folder with everything in it.
 */
public class Delete {
    public static void deleteRecursive(File fileOrDirectory) {
        // listFiles is null for a plain file, so only that file is deleted. Children go first
        // because File.delete removes only an empty folder.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children)
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
}
