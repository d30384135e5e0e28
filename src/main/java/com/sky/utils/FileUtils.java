package com.sky.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Files of the app: serialized objects, text files, assets, pictures.
 */
public class FileUtils {

    /**
     * Writes the Serializable object to the path, creating the folders it needs.
     */
    public static void serialToFile(String path, Object object) {
        File file = new File(path);
        // The folders are made before the stream opens, because FileOutputStream fails when the
        // parent folder is missing.
        makeParent(file);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // The object and everything it refers to must be Serializable. Otherwise
            // NotSerializableException, an IOException, only reaches the log.
            out.writeObject(object);
        } catch (IOException e) {
            // A failed write is only logged. Nothing is returned or thrown.
            LogUtils.d("serialToFile " + path + ": " + e);
        }
    }

    /**
     * The object serialized at the path, or null when there is none or it cannot be read.
     */
    public static Object fileToSerialObj(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.d("fileToSerialObj " + path + ": " + e);
            return null;
        }
    }

    /**
     * Writes the text (UTF-8) to the path, replacing what was there.
     */
    public static void saveCharFile(String path, String text) {
        File file = new File(path);
        makeParent(file);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // null writes an empty file.
            out.write(text == null ? "" : text);
        } catch (IOException e) {
            LogUtils.d("saveCharFile " + path + ": " + e);
        }
    }

    /**
     * The text of the file, or "" when there is none.
     */
    public static String readCharFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return "";
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The text of a file under assets/.
     */
    public static String readAssestToStr(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            LogUtils.d("readAssestToStr " + name + ": " + e);
            return "";
        }
    }

    /**
     * Saves the bitmap as a JPEG into the phone's picture gallery; -1 when it fails, 0 otherwise.
     */
    public static int saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) return -1;
        ContentValues values = new ContentValues();
        // A millisecond timestamp as the name keeps saves made at different moments apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return -1;
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100 gives the largest JPEG.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) return -1;
            }
            return 0;
        } catch (IOException | RuntimeException e) {
            LogUtils.d("saveImageToGallery: " + e);
            return -1;
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(String path) {
        if (path == null) return;
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or an unreadable folder, so such paths go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first, because File.delete fails on a folder that is not empty.
            for (File child : children) delete(child);
        }
        file.delete();
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        // The bytes are decoded in one go, so a multi-byte UTF-8 character split across two reads
        // stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
