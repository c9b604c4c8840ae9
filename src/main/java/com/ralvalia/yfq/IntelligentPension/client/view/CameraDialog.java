/*
 * A full-screen dialog that previews an image file, shows the logged-in account and the file path,
 * and lets the user cancel or upload. Cancel passes the file to DirectoryUtli.DeleteNullFile and
 * closes the dialog. Upload sends the file through HttpRestClient.UpdateFile. The IsClicked flag
 * blocks a second upload while one is running. The callbacks show a toast that depends on the
 * numeric reply, and on status 0 they delete the file and dismiss the dialog.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.File;

public class CameraDialog extends Dialog implements View.OnClickListener{

	
	private Context context;
	
	/**
	 * The image that is previewed and uploaded. It is deleted after a successful upload.
	 */
	private File file;
	
	/**
	 * Read from UserSet in onCreate. It supplies the account name shown and the user id used for
	 * the upload.
	 */
	private UserInfo logined;
	
	/**
	 * The progress area. It is visible only while an upload is being handled.
	 */
	private LinearLayout ll_pbar;
	private TextView pbar_txt;
	
	/**
	 * Set when an upload request is sent and cleared in both callbacks, so the button does nothing
	 * while a request is pending.
	 */
	private boolean IsClicked = false;
    private Button btn_ok;
    
	public CameraDialog(Context context, File path) {
		super(context,R.style.dialog_full_sty);
		this.context = context;
		this.file = path;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contextView = View.inflate(context, R.layout.uploadcases_dialog, null);
		super.setContentView(contextView);
		
		// BitmapFactory.decodeFile returns null for a file it cannot decode, and passing that null
		// to setImageBitmap leaves the preview empty.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		logined = UserSet.getInstance().getUserLogined();
		
		
		TextView cases_name = (TextView) contextView.findViewById(R.id.cases_name);
		
		TextView cases_category = (TextView) contextView.findViewById(R.id.cases_category);

		TextView pic_name = (TextView) contextView.findViewById(R.id.pic_name);
		
		ImageView cases_pic = (ImageView) contextView.findViewById(R.id.cases_pic);
		
		ll_pbar = (LinearLayout) contextView.findViewById(R.id.ll_pbar);
		pbar_txt = (TextView) contextView.findViewById(R.id.pbar_txt);
		
		// INVISIBLE hides the progress area but keeps its space in the layout.
		ll_pbar.setVisibility(View.INVISIBLE);
		
		if(logined != null && logined.getAccount()!=null){
			cases_name.setText("用户: "+ logined.getAccount());
		}else{
			cases_name.setText("未登录");
		}
		
		
		pic_name.setText("图片: "+ file.getPath());
		
		cases_pic.setImageBitmap(bitmap);

		// Reset each time the dialog is created, so a new instance always starts ready to upload.
		IsClicked = false;
		
		contextView.findViewById(R.id.cases_cancle).setOnClickListener(this);
		btn_ok = (Button)contextView.findViewById(R.id.cases_upload);
		btn_ok.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cases_cancle:
			
			DirectoryUtli.DeleteNullFile(file);
			this.dismiss();
			break;
		case R.id.cases_upload:
			if(!IsClicked){
				btn_ok.setBackgroundResource(R.drawable.btn_quxiao);
				// File.length() is 0 for a file that does not exist, so the first test also covers
				// missing files.
				if (file.length()==0||!file.exists()) {
					Toast.makeText(context, "上传文件不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				ll_pbar.setVisibility(View.VISIBLE);
				IsClicked = true;
				// Without a logged-in user id, no request is sent.
				if(logined!=null && logined.getUserId()!=null){
					
					HttpRestClient.UpdateFile(logined.getUserId(),
											  file,
											  "0",
											  context,
											  new AsyncHttpResponseHandler() {
												
												@Override
												public void onSuccess(int state, String content) {
													super.onSuccess(content);
													IsClicked = false;
													// Stays at 2 when the reply body is not an integer,
													// which falls through to the default case with no
													// toast.
													int statu = 2 ;
													btn_ok.setBackgroundResource(R.drawable.btn_queding);
													try {
														statu = Integer.parseInt(content);
													} catch (Exception e) {
														TLog.e("文件上传", "error:" + e.getStackTrace());
													}
													// Status codes in the body are read only for an HTTP
													// 200 reply.
													if(state == 200){
														switch (statu) {
														case 0:
															Toast.makeText(context, "上传成功!",Toast.LENGTH_SHORT).show();
															if (file.exists()) {
																file.delete();
															}
															CameraDialog.this.dismiss();
															break;
														case -1:
															Toast.makeText(context, "服务器错误!",Toast.LENGTH_SHORT).show();
															break;
														case -2:
															Toast.makeText(context, "文件类型不存在!",Toast.LENGTH_SHORT).show();
															break;
														case -3:
															Toast.makeText(context, "用户id获取失败!",Toast.LENGTH_SHORT).show();
															break;
														case -4:
															Toast.makeText(context, "服务器内部错误!",Toast.LENGTH_SHORT).show();
															break;
														case -5:
															Toast.makeText(context, "文件为空!",Toast.LENGTH_SHORT).show();
															break;
														default:
															break;
														}
														// Hidden after any HTTP 200 reply, whatever status
														// code the body carried.
														ll_pbar.setVisibility(View.INVISIBLE);
													}
												}
												@Override
												public void onFailure(Throwable error) {
													// Clearing the flag lets the user try the upload
													// again after a failure.
													IsClicked = false;
													btn_ok.setBackgroundResource(R.drawable.btn_queding);
													Toast.makeText(context, "上传失败!"+error, Toast.LENGTH_SHORT).show();
													TLog.e("文件上传", "error:" + error);
													
													super.onFailure(error);
												}
												
											}
									);
				}
				
			}
			break;
		default:
			break;
		}
	}
}
