/*
 * Runs a two-step password reset screen. The first step checks the user name and an 11-digit
 * mobile number, then shows the second form. In the second form the user requests an SMS code over
 * HTTP, and the code in the reply is kept in memory. On save, the typed code, its two-minute
 * lifetime and the repeated password are checked locally. The MD5 digest of the new password is
 * then sent through NetManager on a worker thread, which polls for the server's answer and reports
 * back through the handler.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.globle.ErrorCode;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.FoundPWD;
import com.ralvalia.yfq.IntelligentPension.client.utils.HttpUtility;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.util.List;

public class FindPWDActivity extends Activity implements View.OnClickListener{
    private EditText username;
    private EditText phone;
    /**
     * name and number hold the trimmed values captured when the next button is pressed, and later
     * steps read these rather than the input boxes. The code button therefore does nothing while
     * number is still null or empty, which is the case before that button has been pressed.
     */
    private String name;
    private String number;
    private LinearLayout ll_found;
    private RelativeLayout re_next;
    private TextView ck_name;
    private TextView ck_phone;
    private EditText yzm;
    private Button bt_code;
    private EditText pwd;
    private EditText confirm_pwd;
    private CountDownTimer timer;
    /**
     * Set only from a successful SMS reply. The save step compares the typed code against it, so
     * every code is rejected as wrong until a reply has arrived.
     */
    private String myCode;
    /**
     * True from the moment a reset request is submitted until the handler processes a result. It
     * stops a second tap from starting another sending thread.
     */
    private boolean isClick = false;

    /**
     * Time in milliseconds of the last code request. It starts at 0, so a save attempted before
     * any request sees more than two minutes elapsed and reports the code as expired.
     */
    long first;
    /**
     * 通过Handler来更新UI信息
     * **/
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0)
                Toast.makeText(getApplication(),"通讯失败!",Toast.LENGTH_SHORT).show();
            else if(msg.what == 1){
                Toast.makeText(getApplication(),"修改成功",Toast.LENGTH_SHORT).show();
                finish();
            }
            else if(msg.what < ErrorCode.errorCode.length){
                Toast.makeText(getApplication(),ErrorCode.errorCode[msg.what],Toast.LENGTH_SHORT).show();
            }

            isClick = false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found_pwd);
        //默认参照宽对屏幕进行缩放
        AbViewUtil.scaleContentView((RelativeLayout)findViewById(R.id.found_pwd_ui));
        TLApplication.getInstance().addActivity(this);
        init();
    }
    // UI控件初始化操作
    private void init(){
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("找回密码");
        username = (EditText) findViewById(R.id.found_name);
        phone = (EditText) findViewById(R.id.found_no);
        findViewById(R.id.btn_next).setOnClickListener(this);
        ll_found = (LinearLayout) findViewById(R.id.ll_found);
        re_next = (RelativeLayout) findViewById(R.id.re_next);
        ck_name = (TextView) findViewById(R.id.found_ck_name);
        ck_phone = (TextView) findViewById(R.id.found_ck_phone);
        yzm = (EditText) findViewById(R.id.et_yzm);
        bt_code = (Button)findViewById(R.id.btn_yzm);
        bt_code.setOnClickListener(this);
        pwd = (EditText) findViewById(R.id.fount_pwd);
        confirm_pwd = (EditText) findViewById(R.id.found_confirm_pwd);
        findViewById(R.id.found_save).setOnClickListener(this);
        findViewById(R.id.found_cancel).setOnClickListener(this);
        String username = getIntent().getStringExtra("NAME");
        //用传入的用户名预填输入框
        if(username!=null&&!username.equals(""))
            this.username.setText(username);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_yzm:
                //发送验证码
                if(number !=null&&!number.equals("")) {
                    //获取系统时间
                    first = System.currentTimeMillis();
                    bt_code.setClickable(false);
                    // Counts down 120000 ms in 1000 ms steps, so the button shows about 120s down
                    // to 1s and is enabled again in onFinish. The SMS request itself is sent from
                    // the first tick, not from here.
                    timer = new CountDownTimer(2 * 60 * 1000, 1000) {
                        boolean isSended = false;
                        @Override
                        public void onTick(long millisUntilFinished) {
                            ck_phone.setText("验证码已发送至"+number+",两分钟内有效!");
                            ck_phone.setTextColor(Color.RED);
                            ck_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                            bt_code.setText(millisUntilFinished / 1000 + "s" + "后重获");
                            // isSended belongs to this timer instance, so each press of the code
                            // button sends exactly one request.
                            if(!isSended) {
                                isSended = true;
                                //获取验证码
                                HttpRestClient.doHttpMsgHome(number,
                                        getApplication(), new AsyncHttpResponseHandler() {

                                            @Override
                                            public void onSuccess(String content) {
                                                if (content != null) {
                                                    // The reply is HTML-decoded before it is parsed as
                                                    // XML. If any stage yields null, the method returns
                                                    // early and leaves myCode as it was; otherwise the
                                                    // code comes from the first parsed element.
                                                    content = HttpUtility.HtmlDecode(content);
                                                    if (content == null){
                                                        return;
                                                    }
                                                    List<XMLParser.SmsXMLObj> obj = XMLParser.parser(content);
                                                    if(obj == null) {
                                                        return;
                                                    }
                                                    XMLParser.SmsXMLObj smsObj = obj.get(0);
                                                    if (smsObj == null) {
                                                        return;
                                                    }
                                                    myCode = smsObj.code;
                                                }
                                                System.out.println("XML"+myCode+";"+content);
                                                TLog.e("FoundPWDActivity--success->",content + ";");
                                            }

                                            @Override
                                            public void onFailure(Throwable error, String content) {
                                                Toast.makeText(FindPWDActivity.this.getApplication(), content,Toast.LENGTH_SHORT).show();
                                                TLog.e("RegistActivity--failed->",content + ";");
                                                // Cancelling stops the countdown, so onFinish will
                                                // not run. The button is therefore enabled here
                                                // directly, with a retry label.
                                                timer.cancel();
                                                bt_code.setClickable(true);
                                                bt_code.setText("请重新获取");
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onFinish() {
                            bt_code.setClickable(true);
                            bt_code.setText("重获验证码");
                        }
                    }.start();
                }
                break;
            case R.id.found_save:
                if(!isClick){
                    String pwds = pwd.getText().toString().trim();
                    String new_pwd = confirm_pwd.getText().toString().trim();
                    String code = yzm.getText().toString().trim();
                    // Measured from the last press of the code button. A request sent 130000 ms
                    // ago is rejected here even if the typed code matches.
                    if((System.currentTimeMillis() - first) > 2*60*1000) {
                        Toast.makeText(getApplicationContext(), "验证码失效!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if(code.equals(myCode)&&code!=null){
                        if(!pwds.equals(new_pwd)){
                            Toast.makeText(getApplicationContext(), "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // If any of these values is empty, the method returns without a message
                        // and nothing is sent.
                        if(name != null && !name.equals("")&& number != null&& !number.equals("")
                                && pwds!=null && !pwds.equals("") && new_pwd != null && !new_pwd.equals("")) {
                            final FoundPWD foundPWD = new FoundPWD();
                            foundPWD.setUserName(name);
                            foundPWD.setPhone(number);
                            // Only the MD5 digest of the new password goes into the request, never
                            // the plain text.
                            foundPWD.setPwd(MD5Util.MD5(pwds));
                            Toast.makeText(getApplicationContext(), "正在发送!", Toast.LENGTH_SHORT).show();
                            // Set before the thread starts, so a second tap during sending is
                            // ignored by the !isClick check.
                            isClick = true;
                            // sendMessageToServer sleeps while it waits for a reply, so it runs
                            // off the UI thread and reports back only through handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    sendMessageToServer(foundPWD);
                                }
                            }).start();
                        }
                        return;
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "验证码错误!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case R.id.found_cancel:
                finish();
                break;
            case R.id.btn_next:
                //判断输入完整，手机号码正确
                name = username.getText().toString().trim();
                number = phone.getText().toString().trim();
                if (name == null || name.equals("")||number == null || number.equals("")){
                    Toast.makeText(getApplicationContext(), "请填写完整!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both Utils.isMobile and an exact length of 11 are required. On success the entry
                // form is hidden and the confirmation form is shown with the captured values.
                if((Utils.isMobile(number))&&number.length()==11) {
                    ll_found.setVisibility(View.GONE);
                    re_next.setVisibility(View.VISIBLE);
                    ck_name.setText(name);
                    ck_phone.setText("电话号码: "+number);
                }else {
                    Toast.makeText(getApplication(),"请输入11位有效的手机号码!",Toast.LENGTH_SHORT).show();
                    ck_phone.setText("");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
    /**
     * Sends the request and then checks once per second, up to three times, whether foundPWD's
     * error code has changed. count runs 0, 1, 2, 3 before ++count reaches 4, so there are at most
     * four sends and about 12 seconds of waiting before message 0 reports failure.
     */
    public void sendMessageToServer(FoundPWD foundPWD) {
        int count = 0;
        do {
            NetManager mNetManager = NetManager.getInstance();
            mNetManager.send(foundPWD);
            int i = 0;
            // 每秒检查一次是否收到服务器的应答，最多等待3秒
            for (; i < 3; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 0xFFFF is treated as no reply yet, and any other value ends the wait early.
                if (foundPWD.getErrorCode() != 0xFFFF) {
                    break;
                }
            }

            // i is below 3 only when the inner loop broke out, meaning a reply arrived.
            if (i < 3) {
                TLog.v("FoundPWDActivity sendMessageToServer", "ErrorCode:" + foundPWD.getErrorCode());
                // Server code 0 is mapped to handler message 1 (success); other codes are passed
                // through unchanged.
                if(foundPWD.getErrorCode() == 0)
                    handler.sendEmptyMessage(1);
                else
                    handler.sendEmptyMessage(foundPWD.getErrorCode());
                return;
            }

        } while(++count <= 3);

        handler.sendEmptyMessage(0);
        // Cleared here on the worker thread as well, after handler has been asked to clear it.
        isClick = false;

    }
}
