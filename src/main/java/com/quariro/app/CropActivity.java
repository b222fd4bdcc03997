/*
 * Crops a picked image to a centred square and hands the saved file back to the caller. onCreate
 * takes the path from the "imagePath" extra and decodes a downsampled bitmap for display. The crop
 * button cuts the square from that same bitmap, shrinks it to at most MAX_CROP_SIZE per side,
 * writes it as a JPEG and finishes with RESULT_OK and the path in "single_path". Both the back key
 * and the back button finish with RESULT_CANCELED.
 */
package com.quariro.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.util.FlayConstant;
import com.quariro.app.util.FlayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends Activity {

    private static final int MAX_DECODE_SIZE = 2048; // longest side kept when decoding
    private static final int MAX_CROP_SIZE = 1024;   // side of the saved square at most

    Activity activity;
    private TextView txtTitle;
    private ImageView imgBack, imgCrop;
    private Button btnCrop;
    private String str_image_path;
    /**
     * Decoded once in initView; null when the path is missing, the file is absent or decoding
     * fails, which cropImage reports to the user.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        activity = this;
        str_image_path = getIntent().getStringExtra("imagePath");
        initView();
        onclickListner();
    }

    private void initView() {
        txtTitle = findViewById(R.id.textViewTitle);
        imgBack = findViewById(R.id.imageViewBack);
        imgCrop = findViewById(R.id.imageViewCrop);
        btnCrop = findViewById(R.id.buttonCrop);

        txtTitle.setText("Crop");

        bitmap = decodeImage(str_image_path);
        if (bitmap != null) {
            imgCrop.setImageBitmap(bitmap);
        }
    }

    private void onclickListner() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });

        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });
    }

    private void closeScreen() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    /**
     * Decodes the image, sampled down so that its longest side stays near MAX_DECODE_SIZE.
     */
    private Bitmap decodeImage(String path) {
        if (path == null || path.equals("") || !new File(path).exists())
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sample = 1;
        // The sample doubles while halving again would still leave the longest side at or above
        // MAX_DECODE_SIZE: for 4096x3000, 4096/2 ≥ 2048 gives 2, then 4096/4 < 2048 stops, so the
        // bitmap decodes at 2048x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Crops the centre square of the image, scales it down if large, saves it as a new JPEG
     * and returns its path in "single_path".
     */
    private void cropImage() {
        if (bitmap == null) {
            FlayUtil.showMessageDialog(activity, "Unable to load the image.");
            return;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Side of the largest centred square: 3000x2000 gives 2000, with a left offset of 500 and
        // a top offset of 0.
        int size = Math.min(width, height);

        Matrix matrix = new Matrix();
        if (size > MAX_CROP_SIZE) {
            // A side of 2000 gives a scale of 1024/2000 = 0.512, so the saved square is 1024x1024;
            // squares at or below 1024 keep their size.
            float scale = (float) MAX_CROP_SIZE / size;
            matrix.postScale(scale, scale);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size, matrix, true);

        String name = "IMG_CROP_" + System.currentTimeMillis() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory() + FlayConstant.LOCAL_IMAGE_FOLDER);
        if (!dir.exists())
            dir.mkdirs();

        File file = saveJpeg(cropped, new File(dir, name));
        if (file == null) {
            // Falls back to the app's cache directory under the same timestamped name.
            file = saveJpeg(cropped, new File(getCacheDir(), name));
        }

        if (file == null) {
            FlayUtil.showMessageDialog(activity, "Please try again.");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("single_path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
    }

    private File saveJpeg(Bitmap image, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90; the file is returned only when compress reports success, and an opened
            // stream is closed in finally.
            if (image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
