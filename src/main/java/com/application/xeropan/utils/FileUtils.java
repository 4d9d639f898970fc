/*
 * Static file helpers: recursive delete, the size of the cache directories with a readable size
 * string, and writing a bitmap as a PNG into the cache. Others read a file into Base64, wrap that
 * string as a data URL for upload, and find a picked Uri's file name. The output of
 * encodeFileWithBase64 fits the encodedData argument of createEncodedDataForImageUpload.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Files of the app: the cache and its size, images written and encoded for upload.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that is not empty. It returns
     * false for null, or at the first entry that cannot be deleted, which leaves the remaining
     * entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list returns null on an I/O error. The directory delete below then fails if anything
            // is still inside.
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * The bytes in the internal and external caches.
     */
    public static long getCacheSize(Context context) {
        return getDirSize(context.getCacheDir()) + getDirSize(context.getExternalCacheDir());
    }

    /**
     * Adds up file lengths recursively. A null or missing directory counts as 0, which covers
     * getExternalCacheDir returning null when external storage is unavailable.
     */
    private static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * For example 0 B, 1.5 KB, 12 MB.
     */
    public static String readableFileSize(long size) {
        // Zero and negative sizes return early, because log10 is undefined for them.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is the whole part of the size's log base 1024, capped at TB. For 1536,
        // log10(1536)/log10(1024) is about 1.06, which gives group 1, and 1536/1024 is 1.5, so the
        // result is "1.5 KB".
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static Bitmap createBitmapFromDrawableRes(Context context, int drawableRes) {
        // Returns null when the resource cannot be decoded as a bitmap, such as a vector drawable.
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }

    /**
     * Writes the bitmap as PNG into the cache under the name.
     */
    public static File createFileFromBitmap(Context context, String fileName, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), fileName);
        // With no bitmap, the File is returned without anything being written, so it may not exist
        // on disk.
        if (bitmap == null) {
            return file;
        }
        boolean written = false;
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }
        // A failed write is deleted, so callers should check exists() on the returned File before
        // using it.
        if (!written) {
            file.delete();
        }
        return file;
    }

    /**
     * The file's bytes in Base64, or null when it cannot be read.
     */
    public static String encodeFileWithBase64(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked, so it loops until the buffer is
            // full or the stream ends. Only the bytes actually read are encoded.
            while (read < bytes.length) {
                int count = inputStream.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            // NO_WRAP produces one unbroken string with no line breaks, ready to sit inside a data
            // URL.
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A data URL ("data:image/png;base64,...") for the upload, or null without data.
     */
    public static String createEncodedDataForImageUpload(String encodedData, String path) {
        if (encodedData == null) {
            return null;
        }
        // The extension comes from the path. "photo.JPG" gives "JPG", which is lowercased to jpg
        // and maps to image/jpeg. An unknown or empty extension falls back to image/png.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path != null ? path : "");
        String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()) : null;
        return "data:" + (mimeType != null ? mimeType : "image/png") + ";base64," + encodedData;
    }

    /**
     * The display name of a picked file, or the last part of its path.
     */
    public static String getFileName(Uri uri, Context context) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column.
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }
}
