/*
 * Provides a test screen that picks a photo through PhotoSelectUtil and displays the result. The
 * "add" view starts the pick. The result comes back through onActivityResult, which hands it to
 * photoSelectUtil.handleActivityResult. The cropped image then arrives through one of the two
 * setCropImage methods and is shown in imageView. A separate camera path saves a full-size capture
 * in a timestamped file under the app's pictures directory, and records its Uri and path in
 * imgUriOri and imgPathOri.
 */
package com.soldevel.mornsky.theta.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;
import com.soldevel.mornsky.theta.R;
import com.soldevel.mornsky.theta.util.AppUtils;
import com.soldevel.mornsky.theta.util.PhotoSelectUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoSelectTestActivity extends Activity implements CropImageInterface {
    ImageView imageView;
    PhotoSelectUtil photoSelectUtil;
    Uri imgUriOri;


    String imgName = "cameraPhoto";
    String imgPathOri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only when still null, so the helper is built once per activity instance.
        if (photoSelectUtil == null) {
            photoSelectUtil = new PhotoSelectUtil(this);
        }
        setContentView(R.layout.layout_photeselect);
        imageView = findViewById(R.id.image);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSelectUtil.pickPhoto(-1, PhotoSelectTestActivity.this);
            }
        });
    }

    /**
     * Forces the font scale back to 1 and resets densityDpi to
     * AppUtils.getDefaultDisplayDensity(), so the user's system font size does not enlarge this
     * screen; nothing changes when the scale is already 1.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration newConfig = res.getConfiguration();
        if (newConfig.fontScale != 1) {//非默认值
            newConfig.fontScale=1;
            System.out.println("getResources:"+ res.getDisplayMetrics().scaledDensity+":"+res.getDisplayMetrics().density);
            newConfig.densityDpi = AppUtils.getDefaultDisplayDensity();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult:PhotoSelectTestActivity");
        // The result is handed to photoSelectUtil before the superclass, with fixed numeric
        // arguments.
        photoSelectUtil.handleActivityResult(requestCode, resultCode, data,16,9,800,450);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both setCropImage variants just show the bitmap; the two-argument one ignores oriFile.
     */
    public void setCropImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void setCropImage(Bitmap bitmap, File oriFile) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Builds a camera capture intent whose EXTRA_OUTPUT is first a file named imgName in external
     * storage, then replaced at the later putExtra by imgUriOri.
     */
    private  void openSysCamera() {
        int REQUEST_TAKE_PHOTO = 333;
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imgName)));
        File photoFile = new File(Environment.getExternalStorageDirectory(), imgName);
        try {
            // On IOException photoFile keeps the fallback file in the external storage root.
            photoFile = createOriImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (photoFile != null) {
            // Below API 24 a plain file Uri is used; from 24 on, the Uri comes from FileProvider
            // with authority "<package>.provider", which the manifest must declare.
            if (Build.VERSION.SDK_INT < 24) {
                imgUriOri = Uri.fromFile(photoFile);
            } else {
                imgUriOri = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider", photoFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * Names the file "HomePic_" plus a yyyyMMdd_HHmmss timestamp. createTempFile appends extra
     * characters and ".jpg", so two captures in the same second still get distinct files.
     */
    private File createOriImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "HomePic_" + timeStamp;

        // Stores files under an OriPicture folder in the app-specific Pictures directory, creating
        // it on first use.
        File storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Records the absolute path so the full-size original can be found after the camera
        // returns.
        imgPathOri= image.getAbsolutePath();
        return image;
    }

}
