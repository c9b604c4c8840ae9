/*
 * Lets a logged-in user replace their avatar. A photo is taken with the camera or picked from the
 * gallery, cropped to a square 250×250 JPEG written to a per-session path on external storage, and
 * previewed in the round image view. Confirming uploads that file. On success it is renamed to the
 * user-id file name, the avatar is refreshed and the screen closes; on failure the file is
 * deleted. The shared path is kept in a static field and saved in the instance state, so results
 * returning from the camera and cropper find the same file.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.BitmapUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;
import com.ralvalia.yfq.IntelligentPension.client.utils.DownImageUrl;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView;

import java.io.File;

public class HeadActivity extends Activity implements View.OnClickListener{
    /* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /* 用来标识请求裁剪图片后的activity */
    private static final int PHOTO_REQUEST_CUT = 3;
    /* 指定拍照存储路径 */
    private static String PHOTO_CUT_NAME = "/YFQSmartPensionClient/pic/default.jpg";

    private Bitmap bitmap;
    /* 照相的临时文件 */
    private File tempFile;
    private CircleImageView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_head_image);
        // 默认参照宽对屏幕进行缩放
        AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.head_img_id));
        TLApplication.getInstance().addActivity(this);
        long time = System.currentTimeMillis();
        // Restoring it from saved state keeps the same file name when the activity is recreated
        // while the camera or cropper is open. Otherwise a fresh name is built from the current
        // time.
        if (savedInstanceState != null && savedInstanceState.getString("PHOTO_CUT_NAME") != null)
            PHOTO_CUT_NAME = savedInstanceState.getString("PHOTO_CUT_NAME");
        else
            PHOTO_CUT_NAME = "/YFQSmartPensionClient/pic/"+time+".jpg";
        init();
        // Click listeners are attached only for a logged-in user with an id, so otherwise only the
        // back button responds. The current avatar is loaded from the file named after the user
        // id.
        if(UserSet.getInstance().getUserLogined()!=null && UserSet.getInstance().getUserLogined().getUserId()!=null) {
            setListener();
            String PHOTO_FILE_NAME = "/YFQSmartPensionClient/pic/" + UserSet.getInstance().getUserLogined().getUserId() + ".jpg";
            BitmapUtil.LoadHeadImg(UserSet.getInstance().getUserLogined().getUserId(), null, PHOTO_FILE_NAME, this, headView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PHOTO_CUT_NAME", PHOTO_CUT_NAME);
    }

    private void init(){
        LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的头像");
        //用户头像
        headView = (CircleImageView) findViewById(R.id.hv_head);
    }

    private void setListener(){
        headView.setOnClickListener(this);
        findViewById(R.id.btn_pic).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_photo_ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hv_head:
                camera();
                break;
            case R.id.btn_camera:
                camera();
                break;
            case R.id.btn_pic:
                gallery();
                break;
            case R.id.btn_photo_ok:
                upload(PHOTO_CUT_NAME,this);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined; each branch decides from data or from whether the file
        // exists. For a gallery pick, a missing card only shows a warning, and the crop is still
        // started.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                if (!DirectoryUtli.hasSdcard()) {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The camera was told to write to PHOTO_CUT_NAME. If no file is there, for example
            // when the capture was cancelled, a failure message is shown instead of cropping.
            if (DirectoryUtli.hasSdcard()) {
                tempFile = new File(
                        Environment.getExternalStorageDirectory(),PHOTO_CUT_NAME);
                if (tempFile.exists())
                    crop(Uri.fromFile(tempFile));
                else
                    Toast.makeText(HeadActivity.this, "拍照失败！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HeadActivity.this, "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The cropper returns a bitmap in the "data" extra because return-data is set. A null
            // result intent throws inside this try and is caught, leaving the current image
            // unchanged.
            try {
                data.getData();
                bitmap = data.getParcelableExtra("data");
                headView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 从图库获取图片
     */

    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 从相机获取图片
     */
    public void camera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (DirectoryUtli.hasSdcard()) {
            // Without a card no output path is given, but the camera is still launched; its result
            // branch then shows the storage message.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                    Environment.getExternalStorageDirectory(), PHOTO_CUT_NAME)));
        } else {
            Toast.makeText(this, "未找到存储卡，无法使用相机！",
                    Toast.LENGTH_SHORT).show();
        }

        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        intent.putExtra("return-data", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                Environment.getExternalStorageDirectory(), PHOTO_CUT_NAME)));
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 本地头像上传
     *
     * @param filePath
     * @param act
     */
    private void upload(final String filePath, final Activity act) {
        // Nothing is uploaded without a logged-in user id.
        if (!(UserSet.getInstance().getUserLogined() == null || UserSet.getInstance().getUserLogined().getUserId() == null)) {
            final File file = new File(Environment.getExternalStorageDirectory(), filePath);
            HttpRestClient.UpdateFile(UserSet.getInstance().getUserLogined().getUserId(), file, "2",act,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            TLog.e("图片上传:", content);
                            // The response body is parsed as an integer: 0 means success, and any
                            // other value deletes the local file.
                            if (Integer.parseInt(content) != 0) {
                                Toast.makeText(TLApplication.getInstance(), "上传失败...",
                                        Toast.LENGTH_SHORT).show();
                                Delete();// 只有成功了 这个file才不执行删除操作 ~
                            } else {
                                // 上传成功需要修改文件名 为UserId.jpg
                                File destfile = new File(Environment.getExternalStorageDirectory(), filePath.substring(0, filePath.lastIndexOf("/")) + "/" + UserSet.getInstance().getUserLogined().getUserId() + ".jpg");
                                file.renameTo(destfile);
                                Toast.makeText(TLApplication.getInstance(), "上传成功...",
                                        Toast.LENGTH_SHORT).show();
                                // 在上传成功后更新头像图片
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!(UserSet.getInstance().getUserLogined() == null || UserSet.getInstance().getUserLogined().getUserId() == null || UserSet.getInstance().getUserLogined().getUserId().equals(""))) {
                                            DownImageUrl.getImageUrlOrUpData(UserSet.getInstance().getUserLogined().getUserId(), act, -1);
                                        }
                                    }
                                });
                                act.finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A network failure also removes the captured file, so another attempt
                            // needs a new photo.
                            Delete();
                            System.out.println("error:" + error);
                            super.onFailure(error);
                        }

                        public void Delete() {
                            if (file.exists())
                                file.delete();
                        }
                    });
        }
    }
}
