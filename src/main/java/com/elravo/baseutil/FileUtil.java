/*
 * File read, write and delete helpers over java.io and java.nio; a failure of any Throwable is
 * logged as a warning under one tag and becomes null, an empty array or a no-op. readFile,
 * readLines and writeFile all delegate to the charset-taking methods.
 */
package com.elravo.baseutil;

import android.content.Context;

import com.elravo.logger.util.RunLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File helpers: failures are logged and give an empty result instead of throwing.
 */
public class FileUtil {

    private static final String TAG = "Noah-File";

    public static boolean isFileExist(File file) {
        return file != null && file.isFile();
    }

    public static void createDirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String readFileToString(File file, String charset) {
        try {
            // Reads the whole file into memory at once; a null file, a missing file or an unknown
            // charset name all land in the catch and give null.
            return new String(Files.readAllBytes(file.toPath()), Charset.forName(charset));
        } catch (Throwable e) {
            RunLog.w(TAG, "read failed: " + file, e);
            return null;
        }
    }

    public static String readFile(File file) {
        return readFileToString(file, "utf-8");
    }

    /**
     * The text of a file in the app's assets; null when it is missing or unreadable.
     */
    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        } catch (Throwable e) {
            RunLog.w(TAG, "read asset failed: " + name, e);
            return null;
        }
    }

    /**
     * Never null: a missing or unreadable file has no lines.
     */
    public static String[] readLines(String path, String charset) {
        String content = readFileToString(new File(path), charset);
        // An empty or unreadable file gives no lines, and trailing newlines add none because
        // String.split drops trailing empty strings, so "a\nb\n" gives 2 lines.
        return StringUtil.isEmpty(content) ? new String[0] : content.split("\n");
    }

    public static void writeStringToFile(File file, String data, boolean append, String charset) {
        // Parent directories are made first so writing into a new folder works; append false
        // truncates the file.
        createDirs(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data.getBytes(Charset.forName(charset)));
        } catch (Throwable e) {
            RunLog.w(TAG, "write failed: " + file, e);
        }
    }

    public static void writeFile(File file, String data, boolean append) {
        writeStringToFile(file, data, append, "utf-8");
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file or unreadable directory, which ends the recursion;
        // children are deleted first because a directory must be empty for delete to succeed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
