/*
 * Builds centred, non-cancelable dialogs from the progress and alertdialog layouts. The dialog and
 * its views are kept in static fields that every builder overwrites. The shared click listeners
 * act on whichever dialog was built last, so only the newest dialog can be closed through them.
 * One button choice also exits the application.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

public class ProgressDialogUtil
{
    /**
     * Holds the most recently built dialog; both listeners dismiss this one, not the dialog whose
     * button was pressed.
     */
    private static Dialog inDialog;

    private static TextView msgTv;
    private static Button button;

    private static View.OnClickListener buttonClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            inDialog.dismiss();
        }
    };
    
    /**
     * Dismisses the current dialog, then calls TLApplication.exit(0).
     */
    private static View.OnClickListener alertButClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            inDialog.dismiss();
            TLApplication.getInstance().exit(0);
        }
    };

    /**
     * 获取一个长时间的消息提示框。
     * 
     * @param textID 消息提示
     * @return
     */
    public static Dialog getDialog(String textID, Context context, int visibity, int Function)
    {
        // Shows the dialog at once, before the message and button are set. visibity goes straight
        // to the cancel button's setVisibility.
        View view = View.inflate(context, R.layout.progress, null);
        inDialog = new Dialog(context, R.style.dialog_sty);
        inDialog.setCancelable(false);
        inDialog.getWindow().setGravity(Gravity.CENTER);
        inDialog.addContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT) );
        //这里设置空白区域是否可以取消
        inDialog.setCanceledOnTouchOutside(false);  
        inDialog.show();
        
        msgTv = (TextView)view.findViewById(R.id.tv_msg);
        button = (Button)view.findViewById(R.id.cancle);
        button.setVisibility(visibity);
        msgTv.setText(textID);
        
        
        // Function 0 only dismisses and 1 dismisses and exits; case 1 falls into default, which
        // just breaks. Any other value leaves the button without a listener.
        switch (Function)
        {
            case 0:
                button.setOnClickListener(buttonClick);
                break;
            case 1:
                button.setOnClickListener(alertButClick);
            default:
                break;
        }
        
        return inDialog;
    }
    
    //创建但不显示的提示框，点击按钮即关闭
    public static Dialog getDialog(String textID, Context context)
    {
        // Unlike the four-argument version, this one leaves the button's visibility at its layout
        // default, and the caller must call show().
        View view = View.inflate(context, R.layout.progress, null);
        inDialog = new Dialog(context, R.style.dialog_sty);
        inDialog.setCancelable(false);
        inDialog.getWindow().setGravity(Gravity.CENTER);
        inDialog.addContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT) );
        
        
        msgTv = (TextView)view.findViewById(R.id.tv_msg);
        button = (Button)view.findViewById(R.id.cancle);
        msgTv.setText(textID);
        button.setOnClickListener(buttonClick);
        return inDialog;
    }
    
    //账号异地登录提示框
    public static Dialog getDialogAlert(final Context context, String ip)
    {    
        // Uses the alertdialog layout and fills in the message and the given IP. Its button exits
        // the application. The dialog is returned without being shown.
        View view = View.inflate(context, R.layout.alertdialog, null);
        inDialog = new Dialog(context, R.style.dialog_sty);
        inDialog.setCancelable(false);
        inDialog.getWindow().setGravity(Gravity.CENTER);
        inDialog.addContentView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT) );
        
        
        msgTv = (TextView) view.findViewById(R.id.tv_mesg);
        TextView msgIp = (TextView) view.findViewById(R.id.msg_ip);
        button = (Button) view.findViewById(R.id.sure);
        msgTv.setText("您的账号已在其他地方登录");
        msgIp.setText("对方IP:" + ip);
        button.setOnClickListener(alertButClick);
        return inDialog;    
    }
}
