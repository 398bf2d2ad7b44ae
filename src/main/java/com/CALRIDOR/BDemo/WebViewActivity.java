/*
 * Lets a Unity game pick a gallery image, crop it to a square and save it as a JPEG, or delete
 * that saved file, running as a short-lived activity whose job is chosen by the "type" intent
 * extra. onCreate fixes the storage folder and target Uri, then either launches the picker or
 * deletes. The picker result returns to onActivityResult, which hands the chosen Uri to
 * startPhotoZoom to launch the crop intent. The crop result is decoded and written by SaveBitmap,
 * which tells Unity the file name and closes the activity. On API levels above Q the crop writes
 * to a MediaStore entry whose Uri CreateImageFile stores in the static corpUri, so that call must
 * come before the crop result is read; below that the crop writes straight to imageUri.
 */
package com.CALRIDOR.BDemo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melrerix.dmmdzz.OutputLogTool;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewActivity extends Activity {
    private static String TAG = "ImagePicker";
    public static final String FILE_NAME = "image.jpg";
    /**
     * Name sent to Unity instead of FILE_NAME on API levels above Q, for example
     * Pictures/image.jpg, since DIRECTORY_PICTURES is "Pictures".
     */
    private static final String FILE_NAME_11 = Environment.DIRECTORY_PICTURES + "/" + FILE_NAME;
    /**
     * Set in each onCreate and read by SaveBitmap and deleteFile; being static, it holds the
     * folder chosen by the last activity created.
     */
    public static String IMG_PATH;

    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    /**
     * Request code of the gallery pick; its result starts the crop.
     */
    public static final int PHOTOZOOM = 2; // 缩放
    /**
     * Request code of the crop; its result is decoded and saved.
     */
    public static final int PHOTORESOULT = 3;// 结果
    /**
     * File Uri of IMG_PATH/image.jpg, which is the crop output and the read source below API level
     * R.
     */
    private Uri imageUri;
    /**
     * Holds the File returned by CreateImageFile; only the MediaStore Uri in corpUri is passed to
     * the crop.
     */
    private File imageCropFile;
    /**
     * Set by CreateImageFile and read back when the crop finishes above Q; it stays null if the
     * insert never ran or failed first time.
     */
    public static Uri corpUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above Q the app-specific Pictures folder is asked for directly; otherwise the path of
        // the app's external files folder is built by hand from the storage root and package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//android 11的机器
            IMG_PATH = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        } else {
            IMG_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files";
        }

        imageUri = Uri.fromFile(new File(IMG_PATH + "/" + FILE_NAME));

        // The caller must put a "type" extra, since a null value makes equals throw; any other
        // value leaves the activity open with nothing to do.
        String type = getIntent().getStringExtra("type");
        if (type.equals("openPhoto")) {
            Intent intent1 = new Intent(Intent.ACTION_PICK, null);
            intent1.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent1, PHOTOZOOM);
        } else if (type.equals("deletePhoto")) {
            deleteFile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "拿到结果 " + requestCode + "data " + data + "  result Code " + resultCode);
        try {
            // A cancel at either step closes the activity without any message to Unity.
            if (resultCode == RESULT_CANCELED) {
                finish();
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) { //用户取消
                finish();
            }
            // A null data is only logged here; for PHOTOZOOM the getData call below then throws
            // and the outer catch handles it.
            if (data == null || "".equals(data)) {
                Log.w(TAG, "The returned Intent value is empty,request Code : " + requestCode + ",result Code : " + resultCode);
            }
            if (requestCode == PHOTOZOOM) { //打开相册
                startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
            }
            if (requestCode == PHOTORESOULT) {
                // imageUri is set in onCreate, so this passes whenever onCreate ran; the API
                // branch picks where the crop wrote its output.
                if (imageUri != null) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//android 11的机器
                        // Reads the MediaStore entry inserted by CreateImageFile, because the crop
                        // was given corpUri as its output.
                        Log.d(TAG, corpUri.toString());
                        Bitmap bitmap = decodeUriAsBitmap(corpUri);
                        if (bitmap == null) {
                            Log.d(TAG, "decodeUriAsBitmap bitmap is null");
                            finish();
                        } else {
                            try {
                                SaveBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    } else { //android 10以下的机器
                        // Below R the crop wrote to the file behind imageUri.
                        Log.d(TAG, imageUri.toString());
                        Bitmap bitmap = decodeUriAsBitmap(imageUri);
                        if (bitmap == null) {
                            Log.d(TAG, "decodeUriAsBitmap bitmap is null");
                            finish();
                        } else {
                            try {
                                SaveBitmap(bitmap);
                            } catch (IOException e) {

                                e.printStackTrace();
                                finish();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in either step is logged, passed to OutputLogTool's error log with its
            // game log path, shown as a toast and ends the activity.
            Log.e(TAG, "获取图片失败 ： " + requestCode + "data " + data + "  result Code " + resultCode + ",\nerror info : " + e);
            OutputLogTool.getInstance().getErrorLog(OutputLogTool.getInstance().getGameLogPath(), e);
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when the Uri can't be opened or decoding throws; BitmapFactory also returns
     * null for data it can't decode, so callers check for null.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            return null;
        } catch (Throwable e) {
            // 其他解码错误时返回null
        }
        return bitmap;
    }

    /**
     * 自定义裁剪
     */
    // 裁剪图片方法实现
    public void startPhotoZoom(Uri uri) {
        // Only the image bounds are read, to choose the crop output size; dstWidth and dstHeight
        // stay 0 if the stream can't be opened.
        int dstWidth =0;
        int dstHeight =0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只解码出outWidth,outHeight
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            dstWidth =options.outWidth;
            dstHeight =options.outHeight;
        } catch (IOException e1) {
            Log.e(TAG,"=====================");
            //如果图片没找到直接按照800x800处理
            e1.printStackTrace();
        }
        // Example: a 1080x720 image gives maxSide 1080 and an 800x800 output, a 200x300 image
        // gives 300 and 256x256, and an unreadable one gives 0 and 800x800.
        int maxSide=Math.max(dstWidth,dstHeight);
        /**
         * 尺寸大于300的会按照800处理，小于等于300的按照256处理
         */
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The extras ask for a 1:1 frame scaled to the chosen size and written to the output Uri
        // rather than returned inside the result intent.
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");// 可裁剪
        intent.putExtra("aspectX",1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        if(maxSide>300 || maxSide==0){
            intent.putExtra("outputX", 800);// 输出图片大小
            intent.putExtra("outputY", 800);
        } else {
            intent.putExtra("outputX", 256);// 输出图片大小
            intent.putExtra("outputY", 256);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);// 若为false则表示不返回数据
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//android 11的机器
            // CreateImageFile inserts the MediaStore row and sets corpUri before it is passed as
            // output; the returned File is not given to the crop.
            imageCropFile = CreateImageFile(this, true, getExternalFilesDir(null).getAbsolutePath());
            intent.putExtra("output", corpUri);
        } else {//android 10以下的机器
            intent.putExtra("output", imageUri);// 只保存路径
        }
        // Asks for JPEG output, matching the image/jpeg type of the MediaStore row and the .jpg
        // names.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 传bitmap直接将图片保存
     */

    public void SaveBitmap(Bitmap bitmap) throws IOException {
        // Writes the bitmap as quality 100 JPEG to IMG_PATH/image.jpg, creating the folder first,
        // then tells Unity and finishes; if close throws, no message is sent and the activity
        // stays open.
        FileOutputStream out = null;
        try {
            File img = new File(IMG_PATH);
            if (!img.exists()) {
                img.mkdirs();
            }
            out = new FileOutputStream(IMG_PATH + "/" + FILE_NAME);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "open file stream fail");
            e.printStackTrace();
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            Log.d(TAG, "flush file stream fail");
            e.printStackTrace();
        }
        try {
            out.close();
            // Unity gets FILE_NAME_11 above Q, otherwise the bare FILE_NAME; either way the bytes
            // were written under IMG_PATH.
            UnityPlayer.UnitySendMessage("PickerEventListener", "OnImageLoadCallByPlugin", Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? FILE_NAME_11 : FILE_NAME);
            finish();
        } catch (IOException e) {
            Log.d(TAG, "close file stream fail");
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or channel-up closes the activity on the first press only, and the event still goes
        // on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 清理图片的缓存
     */
    private void deleteFile() {
        // Removes IMG_PATH/image.jpg; if that path is a directory its direct entries go first,
        // since File.delete does not remove a non-empty folder. The activity finishes either way.
        String path = IMG_PATH + "/" + FILE_NAME;
        File file = new File(path);
        if (!file.exists()) {
            finish();
            return;
        }

        if (file.isDirectory()) {
            String[] filelist = file.list();
            for (int i = 0; i < filelist.length; i++) {
                File delfile = new File(file, filelist[i]);
                delfile.delete();
            }
        }
        file.delete();
        finish();
    }

    /**
     * 创建一个jpg格式的图片文件
     *
     * @param isCrop  true时文件名带_CROP后缀
     * @param target  capture文件夹所在目录
     * @return 创建的jpg格式的file
     */
    public static File CreateImageFile(Context context, boolean isCrop, String target) {
        try {
            // The name is IMG_ plus a yyyyMMdd_HHmmss timestamp, with _CROP before .jpg when
            // isCrop is true, so two calls in the same second give the same name.
            String timeStamps = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName;
            if (isCrop) {
                imageFileName = "IMG_" + timeStamps + "_CROP.jpg";
            } else {
                imageFileName = "IMG_" + timeStamps + ".jpg";
            }

            // The capture folder under target is created on every call, though only the branch for
            // older devices puts the file in it.
            File captureFolder = new File(target + File.separator + "capture");
            if (!captureFolder.exists()) {
                captureFolder.mkdirs();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//android 11的机器
                // A MediaStore row holding just the name and MIME type is inserted and its Uri
                // stored in the static corpUri; the returned File under public Pictures is only a
                // path, and nothing here creates it.
                File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + imageFileName);
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageFileName);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                corpUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                return image;
            } else {//android10以下的机器
                return new File(captureFolder.getAbsolutePath() + File.separator + imageFileName);
            }
        } catch (Exception e) {
            // Any failure returns null, and above Q corpUri then keeps its earlier value.
            e.printStackTrace();
            return null;
        }
    }
}
