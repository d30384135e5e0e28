/*
 * Runs a one-shot picture flow bound to one activity and one output path. Creating the object
 * opens the choice dialog at once, so a listener set right afterwards is in place before the user
 * picks. The camera branch reads only the small bitmap from the result extras, the gallery branch
 * decodes with power-of-two downsampling, and either bitmap is saved before the listener is
 * called. Results and permission answers with other request codes are ignored.
 */
package com.sky.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one picture for the screen: the constructor asks "take a photo" or "choose from the
 * gallery" (asking for the camera permission when needed), the picture is written as a JPEG to
 * the given path, and the listener receives that path and the bitmap. The activity forwards
 * onActivityResult and onRequestPermissionsResult here.
 */
public class PhotoUtils {
    /**
     * Results are matched only by these codes, so they must not clash with codes the host activity
     * uses itself; each fits in 16 bits, as support-library activities require.
     */
    private static final int REQUEST_CAMERA = 0x5301;
    private static final int REQUEST_GALLERY = 0x5302;
    private static final int REQUEST_CAMERA_PERMISSION = 0x5303;
    /** Longest side of a picture taken from the gallery. */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;
    private final String outputPath;
    /**
     * May stay null; the picture is then still saved but nobody is told.
     */
    private UploadPictureListener uploadPicture;

    public interface UploadPictureListener {
        void UpLoadPicture(String filePath, Bitmap bitmap);
    }

    public PhotoUtils(Activity activity, String outputPath) {
        this.activity = activity;
        this.outputPath = outputPath;
        // Each new PhotoUtils opens a new dialog; one instance serves one pick.
        showChoice();
    }

    public void setUploadPicture(UploadPictureListener uploadPicture) {
        this.uploadPicture = uploadPicture;
    }

    private void showChoice() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 takes a photo and item 1 picks from the gallery, in the order of
                        // the array above.
                        if (which == 0) takePhoto();
                        else pickFromGallery();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto() {
        // Without the permission it asks and returns; onRequestPermissionsResult calls takePhoto
        // again once granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY);
    }

    private void start(Intent intent, int requestCode) {
        try {
            // Thrown when no installed app handles the intent; the user gets a toast instead of a
            // crash.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(activity, "没有可用的应用");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) return;
        // An empty grantResults comes from a cancelled request and is treated like a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ToastUtils.showShort(activity, "请打开相机权限");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is dropped silently, before the request code is even checked.
        if (resultCode != Activity.RESULT_OK) return;
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            // Without an output URI the camera hands back the picture in the "data" extra.
            Bundle extras = data.getExtras();
            bitmap = extras == null ? null : (Bitmap) extras.get("data");
        } else if (requestCode == REQUEST_GALLERY) {
            bitmap = decode(data.getData());
        } else {
            return;
        }
        if (bitmap == null) {
            ToastUtils.showShort(activity, "获取图片失败");
            return;
        }
        // The listener runs only after the file is written, so outputPath is readable when it
        // fires.
        if (!save(bitmap)) {
            ToastUtils.showShort(activity, "保存图片失败");
            return;
        }
        if (uploadPicture != null) uploadPicture.UpLoadPicture(outputPath, bitmap);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // First pass reads only width and height, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles until the longer side fits MAX_SIDE: 4000×3000 gives 4000, 2000, then 1000,
            // so inSampleSize is 4 and the bitmap about 1000×750. A failed bounds pass leaves -1
            // sizes, so the loop never runs.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // Opened again because the bounds pass consumed the first stream.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            LogUtils.d("PhotoUtils: " + e);
            return null;
        }
    }

    private boolean save(Bitmap bitmap) {
        File file = new File(outputPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 80 on the 0–100 scale; FileOutputStream replaces any earlier file at the
            // path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtils.d("PhotoUtils: " + e);
            return false;
        }
    }
}
