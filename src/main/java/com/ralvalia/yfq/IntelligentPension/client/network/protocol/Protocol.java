/*
 * Builds outgoing frames and decodes incoming byte streams for the client's link to the host and
 * the server, then turns each decoded message into model updates, database writes, follow-up
 * requests and Handler notifications. packet() lays out a 0xAA flag byte, a MsgHead, the body from
 * convertObjectToBytes() and a CRC32 over head plus body. parse() scans a receive buffer for that
 * same layout, checks the CRC and hands each verified body to the BaseProtocolParser callback. The
 * default callback switches on the message ID, fills static fields or singleton data objects, and
 * posts to the one static Handler set through setHandler(). Error replies share one message ID and
 * are routed a second time by the ID of the request they answer.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ralvalia.yfq.IntelligentPension.client.activity.LoginActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.AdviceUp;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResDeleteRule;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResDownFamliyInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResHostList;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResLoadHouse;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResSearchBuleTooth;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResZ_waveList;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResqOperteorFat;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResqOperteorThermometer;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientSendHostAnswer;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.HostParam;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFatValue;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientHostList;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyMemberInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyMemberList;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResFamilyMemberListInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResRemoveZ_waveProg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientTmp;
import com.ralvalia.yfq.IntelligentPension.client.data.HostRespAddZ_waveProg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendAddBlueDeviceProg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendBloodValue;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendLogMsg;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendMessage;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendNewAddZ_waveMess;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendPressError;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendPressureVal;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendWeather;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendZ_waveStateMess;
import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.data.Night;
import com.ralvalia.yfq.IntelligentPension.client.data.NightCountWarn;
import com.ralvalia.yfq.IntelligentPension.client.data.QualityLifeMessagePushData;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.data.RoomSetting;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleAction;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleCondition;
import com.ralvalia.yfq.IntelligentPension.client.data.ServerSendFriendData;
import com.ralvalia.yfq.IntelligentPension.client.data.ServerSendFriendList;
import com.ralvalia.yfq.IntelligentPension.client.data.UpdateHouse;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientGoAndExitMatt;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientReqGetMattHistoryData;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattHistoryData;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattMonthFileLens;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattRunData;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattState;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendSetMattInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.DongRuanXiKangInstantDataMain;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.HostSendHSKLWaveFormData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.ServerNotifyClientMattType;
import com.ralvalia.yfq.IntelligentPension.client.data.matt3.SendDRXKSleepData;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.logprotocol.ResponseHostRequest;
import com.ralvalia.yfq.IntelligentPension.client.logprotocol.SendLog;
import com.ralvalia.yfq.IntelligentPension.client.globle.LoginAppLoadDatas;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.AddFamily;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.DownLine;
import com.ralvalia.yfq.IntelligentPension.client.network.data.FoundPWD;
import com.ralvalia.yfq.IntelligentPension.client.network.data.HeartBeat;
import com.ralvalia.yfq.IntelligentPension.client.network.data.LoginResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.ReceiveHaiSiKangLiHistoricalData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.Register;
import com.ralvalia.yfq.IntelligentPension.client.network.data.RegisterResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UpdatePassword;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UpdateUserInfoResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserDetailInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserDetailInfoResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenDetailInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenDetailInfoResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyMemberInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * 协议类<br>
 * 负责：协议的打包成包，解包<br>
 */
public class Protocol {

    private static final String TAG = "Protocol";

    /** 数据块头部标示位（填充里面长度） */
    private static final byte HEAD_FLAG_LEN = 1;

    /** 校验CRC32长度（填充里面长度） */
    private static final byte CRC32_LEN = 4;

    /** 服务器错误回复 */
    private static final short MSG_RESPONSE_ID = (short)0xFFFF;

    /** 协议头标示 */
    public static final byte HEAD_FLAG = (byte)0xAA;

    /**
     * One Handler shared by every Protocol instance. Each dispatch branch posts to it only when it
     * is non-null, so a message that arrives while no screen has registered is still decoded and
     * stored but not announced. Whichever caller ran setHandler() last receives every
     * notification. Several branches reuse the same what value (0x04, 0x13, 0x14 and 0x16 each
     * appear twice), so the receiver can tell them apart only by knowing which reply it is waiting
     * for.
     */
    private static Handler mHandler = null;

    /**
     * Swaps the shared Handler for all instances at once. Passing null stops the notifications,
     * but messages are still parsed and their data is still stored.
     */
    public static void setHandler(Handler mHandler) {
        Protocol.mHandler = mHandler;
    }

    /**
     * 配置协议解包，用户配置自己的从系统消息头开始到尾部的CRC32的解释
     */
    public interface BaseProtocolParser {
        /**
         * 配置协议解包，用户配置自己的从系统消息头开始到尾部的CRC32的解释
         */
        boolean parseBaseProtocolEx(short mMsgID, short mWaterId, byte[] msgBuf, int nOffset, int nDataSize);

    }

    /**
     * 设置回调入口
     * @param baseProtocolParser 用户自定义协议解包的回调接口
     */
    public void setBaseProtocolParser(BaseProtocolParser baseProtocolParser) {
        // Replaces the default switch-based dispatcher below. parse() checks for null before
        // calling it, so null makes parse() verify and skip frames without interpreting any of
        // them. Any replacement receives only the body: the offset already points past the MsgHead
        // and the size excludes it.
        this.baseProtocolParser = baseProtocolParser;
    }


    /** 默认用户自定义协议解包回调对象 */
    private  BaseProtocolParser baseProtocolParser = new BaseProtocolParser(){
        // Default dispatcher, called synchronously from parse() once for each frame whose CRC
        // matched. It returns true whenever the body bounds are valid, even if the ID matches no
        // case, and returns false only when the bounds check fails.
        @Override
        public boolean parseBaseProtocolEx(short mMsgID, short mWaterId, byte[] msgBuf, int nOffset, int nDataSize) {

            // Requires the body to lie wholly inside msgBuf. A zero-length body still passes when
            // the call comes from parse(), because the four CRC bytes that follow it keep nOffset
            // below msgBuf.length. A negative nDataSize, which parse() passes when a head's length
            // field is smaller than the head itself, is rejected here.
            if ((null != msgBuf)
                    && ((nOffset >= 0) && (nOffset <= (msgBuf.length - 1)))
                    && ((nDataSize >= 0) && (nOffset + nDataSize <= msgBuf.length))) {
                // 用户解包
                BaseData protocol = null;
                TLog.v("Protocol parseEx","回复的消息ID:" + mMsgID);

                // Each case handles one message ID from the peer, and IDs with no case are
                // accepted silently. Most cases decode with convertBytesToObject(msgBuf,
                // nDataSize, nOffset), with the size before the offset, and then store the result
                // or post it.
                switch (mMsgID) {
                    case (short)0xFFFF: // 对应用户回复
                    {
                        // Reply body layout: a short error code at body offset 1 and the ID of the
                        // request being answered at offset 3. The byte at offset 0 is not read
                        // here. Throughout this switch an error code of 0 means success; case 47,
                        // for example, maps 0 to the "正确" notification.
                        short error_flag =  BinaryUtil.ConvertBytesToShort(msgBuf , nOffset +1);
                        short reponseMsgId = BinaryUtil.ConvertBytesToShort(msgBuf , nOffset +3);
                        //服务端返回的上一条消息的流水号
                        TLog.v("Protocol parseEx","错误码:"+error_flag+
                                "流水号:"+mWaterId+"应答包ID:"+reponseMsgId);
                        // Routes the error code to the object or screen that sent the matching
                        // request. Most branches only store the code in a static field or
                        // singleton, so the waiting screen has to read it from there; a few also
                        // post to mHandler. Request IDs without a branch are logged and dropped.
                        switch (reponseMsgId){
                            case 4:                         //用户登陆
                                TLog.v("Protocol > parseEx 主机回复","用户登陆 ");
                                // The login error lands on the User singleton. The full login
                                // answer, message 0x0104, later overwrites this same flag with the
                                // code it carries.
                                User.getInstance().setmErrorFlag(error_flag);
                                break;
                            case 5:                         //修改密码
                                TLog.v("Protocol > parseEx 主机回复"," 修改密码");
                                UpdatePassword.getInstance().setIsErrorFlag(error_flag);
                                break;
                            case 6:                         //设置户型
                                TLog.v("Protocol > parseEx 主机回复","设置户型  errorFlag = "+error_flag);
                                // mErrorFlag is static, so HouseTypeSelectActivity reads the code
                                // set through this instance.
                                House house = new House();
                                house.mErrorFlag = error_flag;
                                break;
                            case  7:                        // 房间设置
                                TLog.v("Protocol > parseEx 主机回复","房间设置 ");
                                RoomSetting.getRoomSeting().setIsErrorFlag(error_flag);
                                break;
                            case 8:                         // 修改户型
                                TLog.v("Protocol > parseEx 主机回复","修改户型");
                                UpdateHouse.getHouseInstance().setmErrorFlag(error_flag);
                                break;
                            case 10:                       // 加载房间
                                TLog.v("Protocol > parseEx 主机回复","加载房间 ");
                                // Only a failure is posted here, as what 0x74. A successful room
                                // load is announced by the room data message 0x000B, which posts
                                // what 0x10.
                                if (error_flag != 0){
                                    if(mHandler != null){
                                        Message msg = new Message();
                                        msg.what = 0x74;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                                break;
                            case 14:                    //加载设备列表
                                TLog.v("Protocol > parseEx 主机回复","客户端请求加载设备列表 ");
                                // The code is stored before the test, so a reader of
                                // ClientResZ_waveList.mErrorFlag also sees 0 for success. Failures
                                // additionally post what 0x77. The device list itself arrives as
                                // message 0x000F.
                                ClientResZ_waveList.mErrorFlag = error_flag;
                                if(error_flag != 0){
                                    if(mHandler != null){
                                        Message msg = new Message();
                                        msg.what = 0x77;                    //家庭设备加载失败
                                        mHandler.sendMessage(msg);
                                    }
                                }
                                break;
                            case 24:                       // 起夜时间设置
                                TLog.v("Protocol > parseEx 主机回复","起夜时间设置1: "+error_flag);
                                // The reply is recorded only while Night.markNight is 0. When
                                // markNight holds any other value, the code is logged and
                                // discarded.
                                if (Night.markNight == 0){
                                    TLog.v("Protocol > parseEx 主机回复","设置起夜时间2: "+error_flag);
                                    Night.getInstance().setErrorFlag(error_flag);
                                }
                                break;
                            case 32:                                 //客户端打开/关闭主动式设备
                                TLog.v("Protocol > parseEx 主机回复","客户端打开/关闭主动式设备"+error_flag);
                                // The result travels in arg1 of what 0x16 rather than in a static
                                // field, so the handler must read arg1, where 0 means success.
                                // Nothing is kept if no handler is registered.
                                if (mHandler != null){
                                    Message msg = Message.obtain();
                                    msg.arg1 = error_flag;
                                    msg.what = 0x16;
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 34:                               // 房间修改
                                TLog.v("Protocol > parseEx 主机回复","房间修改");
                                // Room modification (34) and room setting (7) write the same
                                // RoomSetting flag. A reader therefore cannot tell from the flag
                                // alone which of the two requests it answers.
                                RoomSetting.getRoomSeting().setIsErrorFlag(error_flag);
                                break;
                            case 38:                               // 加载户型
                                TLog.v("Protocol > parseEx 主机回复","加载户型  errorFlag = "+error_flag);
                                ClientResLoadHouse  clientResLoadHouse = new ClientResLoadHouse();
                                // On failure the saved house type is reset to HOUSE_TYPE_INVALID so no
                                // stale layout is used; success is reported by message ID 66.
                                if (error_flag != 0){
                                    //加载失败的情况下，清除如下信息
                                    SaveTool.save("PREFERENCE_KEY_HOUSE_TYPE", House.HOUSE_TYPE_INVALID);
                                    TLog.v("保存的户型:","" + SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE")) ;
                                    ClientResLoadHouse.mErrorFlag = error_flag;
                                    if(mHandler != null){
                                        Message msg = new Message();
                                        msg.what = 0x73;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                                break;
                            case 46:                               //添加新规则
                                TLog.v("Protocol > parseEx 主机回复","添加新规则"+error_flag);

                                // Adding a rule (46) and modifying a rule (50) share
                                // RuleCondition.mErrorFlag in the same way.
                                RuleCondition.mErrorFlag = error_flag;
                                break;
                            case 47:                                //删除规则
                                TLog.v("Protocol > parseEx 主机回复","删除规则:errorFlag"+error_flag);
                                // After storing the code, posts an empty message whose what is an
                                // index chosen from that code. For example, error 18 posts 2,
                                // error 42 posts 5 and error 50 posts 10. Codes that are not
                                // listed post nothing, so the screen must also read
                                // ClientResDeleteRule.mErrorFlag to notice them.
                                ClientResDeleteRule.mErrorFlag = error_flag;
                                if(mHandler != null){
                                    switch (error_flag){
                                        case 0:
                                            mHandler.sendEmptyMessage(0);    //正确
                                            break;
                                        case 18:
                                            mHandler.sendEmptyMessage(2);       // 规则不存在
                                            break;
                                        case 31:
                                            mHandler.sendEmptyMessage(4);       // 已在规则动作列表中
                                            break;
                                        case 3:
                                            mHandler.sendEmptyMessage(3);       // 数据库操作失败
                                            break;
                                        case 32:
                                            mHandler.sendEmptyMessage(1);       // 规则不存在
                                            break;
                                        case 42:
                                            mHandler.sendEmptyMessage(5);       //规则动作已经存在与其他规则中
                                            break;
                                        case 48:
                                            mHandler.sendEmptyMessage(8);    //规则动作已经存在
                                            break;
                                        case 49:
                                            mHandler.sendEmptyMessage(9);   //规则条件已经存在
                                            break;
                                        case 44:
                                            mHandler.sendEmptyMessage(7);   //规则条件已经存在与其他规则中
                                            break;
                                        case 50:
                                            mHandler.sendEmptyMessage(10);   //存在规则但是规则动作列表不存在此规则
                                            break;
                                        case 4:
                                            mHandler.sendEmptyMessage(6);   //四个枚举对象的错误
                                            break;
                                    }
                                }
                                break;
                            case 48:                              //添加规则动作
                                TLog.v("Protocol > parseEx 主机回复","添加规则动作 "+error_flag);
                                // RuleAction.mErrorFlag is shared by the add (48), delete (49) and
                                // modify (55) rule-action replies.
                                RuleAction.mErrorFlag = error_flag;
                                break;
                            case 49:                           //删除规则动作
                                TLog.v("Protocol > parseEx 主机回复","删除规则动作 "+error_flag);
                                RuleAction.mErrorFlag = error_flag;
                                break;
                            case 50:                      //修改新规则
                                TLog.v("Protocol > parseEx 主机回复","修改新规则 "+error_flag);
                                 RuleCondition.mErrorFlag = error_flag;
                                break;
                            case 51:                      //加载规则条件
                                TLog.v("Protocol > parseEx 主机回复","加载规则条件错误");
                                // As with rooms, only a failure is posted, as what 0x78. The
                                // conditions themselves arrive in message 0x0034.
                                if (error_flag != 0){
                                    if(mHandler != null){
                                        Message msg = new Message();
                                        msg.what = 0x78;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                                break;
                            case 53:                      //加载规则动作
                                TLog.v("Protocol > parseEx 主机回复","加载规则动作错误");
                                // Failure only, as what 0x6F. The rule actions themselves arrive
                                // in message 0x0036.
                                if (error_flag != 0){
                                    if(mHandler != null){
                                        Message msg = new Message();
                                        msg.what = 0x6F;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                                break;
                            case 55:                     //修改规则动作
                                TLog.v("Protocol > parseEx 主机回复","修改规则动作 "+error_flag);
                                RuleAction.mErrorFlag = error_flag;
                                break;

                            case 58:                    // 客户端请求操作蓝牙设备温度计
                                TLog.v("Protocol > parseEx 主机回复","客户端请求操作蓝牙设备温度计 errorFlag =  "+error_flag);
                                // The flag is stored first. Then four known codes map to what 0 to
                                // 3: 0x00 to 0, 0x20 to 1, 0x12 to 2 and 0x03 to 3. Any other
                                // nonzero code leaves only the stored flag, with no message
                                // posted.
                                ClientResqOperteorThermometer.getThermometer().setmErrorFlag(error_flag);
                                if (mHandler != null){
                                    if (error_flag == 0x00){
                                        mHandler.sendEmptyMessage(0);//正确
                                    }else if (error_flag == 0x20){
                                        mHandler.sendEmptyMessage(1);//0x20:没有此蓝牙设备
                                    }else if (error_flag == 0x12){
                                        mHandler.sendEmptyMessage(2);//0x12:蓝牙设备不是空闲状态
                                    }else if (error_flag == 0x03){
                                        mHandler.sendEmptyMessage(3);//0x03:数据库委作失败
                                    }
                                }
                                break;


                            case 56:                //客户端请求主机搜索蓝牙设备
                                TLog.v("Protocol > parseEx 主机回复","客户端请求主机搜索蓝牙设备 errorFlag =  "+error_flag);
                                // what 0x0D is posted whatever the code, so the handler has to
                                // read ClientResSearchBuleTooth.mErrorFlag to learn the outcome.
                                // Search progress arrives separately in message 0x0039.
                                ClientResSearchBuleTooth.mErrorFlag = error_flag;
                                if(mHandler != null){
                                    Message msg = Message.obtain(mHandler);
                                    msg.what = 0x0D;
                                    msg.sendToTarget();
                                }
                                break;



                            case 59:                //客户端请求添加蓝牙设备
                                // No flag is stored for this reply. The code exists only in arg1
                                // of what 0x31, so it is lost when no handler is registered.
                                if (mHandler != null){
                                    Message msg = Message.obtain(mHandler);
                                    msg.what = 0x31;
                                    msg.arg1 = error_flag;
                                    msg.sendToTarget();
                                }
                                break;

                            case 62://客户端请求操作蓝牙设备脂肪秤
                                TLog.v("Protocol > parseEx 主机回复","客户端请求操作蓝牙设备脂肪秤 errorFlag =  "+error_flag);
                                // Stored only; no handler message is sent for the fat-scale reply.
                                ClientResqOperteorFat.mErrorFlag = error_flag;
                                break;

                            case 75:                      // 床垫历史信息文件列表
                                TLog.v("Protocol > parseEx 主机回复","床垫历史数据请求:"+error_flag);
                                // Stored only. The history data arrives as message 0x0044 and the
                                // month file lengths as message 0x0054.
                                ClientReqGetMattHistoryData.error_code = error_flag;

                                break;

                            case 80:                       // 进入床垫以及退出床垫
                                TLog.v("Protocol > parseEx 主机消息","进入床垫回复");
                                // On error, what is set to 0x0A. On success, what keeps the 0 that
                                // Message.obtain() starts with, so the handler sees what 0 for a
                                // successful enter or exit.
                                ClientGoAndExitMatt.error_code =  error_flag;
                                if(mHandler != null){
                                    Message msg =Message.obtain(mHandler);
                                    if(error_flag != 0){
                                        msg.what=0x0A;
                                    }
                                    msg.sendToTarget();
                                }
                                break;
                            case 81:                    // 用户注册
                                TLog.v("Protocol > parseEx 主机回复","用户注册 ");
                                // Registration codes also arrive through the register answer
                                // 0x0108, which additionally sets the new user ID on the same
                                // Register singleton.
                                Register register = Register.getInstance();
                                register.setErrorCodeFlag(error_flag);
                                break;

                            case 0x0106:                 // 添加家庭
                                // Written in hex among decimal IDs; 0x0106 equals 262. The code
                                // goes into the isAddFamilyFlag field of the AddFamily instance.
                                AddFamily.getFamilyInfo().isAddFamilyFlag = error_flag;
                                break;

                            case 292:                    // 问卷调查
                                TLog.v("Protocol > parseEx 主机回复","问卷调查:"+error_flag);
                                ClientSendHostAnswer.getInstance().setErrorFlag(error_flag);
                                break;
                            case 302:                    // 用户反馈
                                TLog.v("Protocol > parseEx 主机回复","用户反馈:"+error_flag);
                                AdviceUp.errorFlag = error_flag;
                                break;

                            case 305:                      // 服务器回复修改密码
                                TLog.v("Protocol > parseEx 主机回复","服务器回复修改密码  errorFlag =  "+error_flag);
                                FoundPWD.errorCode = error_flag;
                                break;
                        }
                    }
                    // Ends the whole error-reply case; the inner switch's breaks only leave the
                    // request-ID routing.
                    break;
                    case (short)0x000F://主机发送Z-Wave设备列表消息
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送Z-Wave设备列表消息消息ID = 15");
                        // The device list is decoded into a new Furniture. The posted what 0x13
                        // carries no obj, so only the signal reaches the handler.
                        Furniture furniture = new Furniture();
                        furniture.convertBytesToObject(msgBuf, nDataSize,
                                nOffset);
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x13;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x000B://主机向客户端发房间信息消息ID = 11
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送房间信息消息ID = 11");
                         // The room data is decoded into a new Room. It is announced with what
                         // 0x10 and no obj. This is also the success path for the room load
                         // request (10).
                         protocol = new Room();
                        protocol.convertBytesToObject(msgBuf, nDataSize,
                                nOffset);
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x10;
                            msg.sendToTarget();
                        }
                        break;

                    case (short)0x001A:             //主机向客户端发送 HostSendBloodValue 数据
                        // Each reading overwrites the HostSendBloodValue singleton. what 0x32
                        // signals that a new value is there.
                        HostSendBloodValue.getInstance().convertBytesToObject(msgBuf, nDataSize, nOffset);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0x32);
                        }
                        break;

                    case (short)0x001C: {           //账号在别处登录，强制下线
                        // The peer says the account has logged in elsewhere. The body is decoded
                        // first so that the dialog can show the other login's IP address.
                        final DownLine downLine = new DownLine();
                        downLine.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        final Activity activity = TLApplication.getInstance().findActivity();
                        // The dialog is shown only if TLApplication can name an activity that is
                        // not finishing; a finishing activity cannot host a new dialog.
                        if (activity != null && !activity.isFinishing()) {
                            // runOnUiThread moves the dialog building onto the UI thread, because
                            // Android views may only be created there. The Runnable captures the
                            // final downLine and activity.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Dialog dialog = new AlertDialog.Builder(activity).setTitle("警告")
                                            .setMessage("您的账号在另一地点登录,ip为：" + downLine.getIp())
                                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The only way out of the dialog is its button,
                                                    // which ends the whole app through
                                                    // TLApplication.exit(0). setCancelable(false)
                                                    // together with the key listener blocks
                                                    // touch-outside and Back.
                                                    TLApplication.getInstance().exit(0);
                                                }
                                            }).setCancelable(false).create();
                                    dialog.show();
                                    // 拦截所有按键，对话框只能通过按钮关闭
                                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            return true;
                                        }
                                    });
                                }
                            });
                            // Leaves the switch, so the immediate exit below runs only when no
                            // activity could show the dialog.
                            break;
                        }
                        TLog.v("---------强制下线，找不到 activity对话框无法弹出", "");
                        // With no usable activity, the app exits at once without telling the user.
                        TLApplication.getInstance().exit(0);
                    }
                    break;

                    case (short)0x0042:             //加载户型 66
                         TLog.v("Protocol > parseEx 主机消息"
                                ,"加载户型消息ID = 66");
                        // This is the success path for the house load request (38): the layout is
                        // decoded into a new House and announced with what 0x0F.
                        protocol = new House();
                        protocol.convertBytesToObject(msgBuf, nDataSize,
                                nOffset);
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x0F;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x0043:             //起夜时间加载消息ID = 67
                         TLog.v("Protocol > parseEx 主机消息","起夜时间加载消息" +
                                "ID =  67");
                        // Overwrites the shared Night singleton with the loaded times, then posts
                        // what 0x11.
                        protocol = Night.getInstance();
                        protocol.convertBytesToObject(msgBuf, nDataSize,
                                nOffset);
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x11;
                            msg.sendToTarget();
                        }
                        break;

                    case (short)0x0044:             // 床垫历史数据
                        TLog.v("Protocol > parseEx 主机消息", "床垫历史数据");
                        // Dumps the raw body bytes from nOffset up to nOffset + nDataSize.
                        TLog.v("Protocol > parseEx 主机消息",msgBuf,nOffset,nOffset+nDataSize);
                        // The obj sent with what 0x04 is the HostSendMattHistoryData.getInstance()
                        // object that was just filled.
                        protocol = HostSendMattHistoryData.getInstance();
                        protocol.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            TLog.v("Protocol > parseEx 主机消息", "床垫历史数据  > mHandler != null");
                            Message msg = new Message();
                            msg.obj = protocol;
                            msg.what = 0x04;
                            mHandler.sendMessage(msg);
                        }
                        else{
                            TLog.v("Protocol > parseEx 主机消息", "床垫历史数据  > mHandler == null");
                        }
                        break;
                    case (short)0x004A:              //床垫实时数据
                        TLog.v("Protocol > parseEx 主机消息","床垫实时数据");
                        // Realtime mattress data goes out with what 1, and its obj is the filled
                        // HostSendMattRunData instance.
                        protocol = HostSendMattRunData.getInstance();
                        protocol.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.obj = protocol;
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }else{
                            TLog.v("Protocol > parseEx 主机消息","床垫实时数据，但是mHandler等于空");
                        }
                        break;
                    case (short)0x0034:               //加载规则条件
                         TLog.v("Protocol > parseEx 主机消息","加载规则");
                        // Rule conditions are decoded into a new RuleCondition and announced with
                        // what 0x14, with no obj.
                        protocol = new RuleCondition();
                        protocol.convertBytesToObject(msgBuf,nDataSize,
                                nOffset);
                        if (mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x14;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x0036:               //加载规则动作
                        TLog.v("Protocol > parseEx 主机消息","加载规则动作");
                        // Rule actions are decoded into a new RuleAction and announced with what
                        // 0x0B, with no obj.
                        RuleAction ruleAction = new RuleAction();
                        ruleAction.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x0B;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x0023:               //主机向客户端发送体温
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送体温ID = 35");
                        // A fresh temperature object is created per message and is handed over as
                        // obj of what 0x09.
                        HostResonClientTmp host = new HostResonClientTmp();
                        host.convertBytesToObject(msgBuf,
                                nDataSize, nOffset);
                        if(mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x09;
                            msg.obj = host;
                            msg.sendToTarget();
                        }
                        break;

                    case (short)0x001B://主机向客户端发送脂肪信息ID = 27
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送脂肪信息ID = 27");
                        // A fresh fat-value object is created per message and is handed over as
                        // obj of what 0x08.
                        HostResonClientFatValue clientfat = new HostResonClientFatValue();
                        clientfat.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if(mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x08;
                            msg.obj = clientfat;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x001F:             //主机向客户端发送Z-Wave设备状态信息消息ID = 31
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送Z-Wave设备状态信息消息ID = 31");

                        // The device state is decoded into a new object and sent as obj of what
                        // 0x05. When no handler is registered, the state is only logged.
                        HostSendZ_waveStateMess z_waveStateMess = new HostSendZ_waveStateMess();
                        z_waveStateMess.convertBytesToObject(msgBuf,
                                nDataSize, nOffset);

                        if(mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x05;
                            msg.obj = z_waveStateMess;
                            msg.sendToTarget();
                        }else{
                            TLog.v("Protocol > parseEx","mHandler == null");
                        }
                        break;
                    case (short)0x0019:             //主机向客户端发送新添加的Z-Wave设备
                        HostSendNewAddZ_waveMess newAddMess = new HostSendNewAddZ_waveMess();
                        // The message is posted only when decoding returns non-null and a handler
                        // exists. A body that fails to decode is dropped silently.
                        if (newAddMess.convertBytesToObject(msgBuf, nDataSize, nOffset) != null && mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x04;
                            msg.obj = newAddMess;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x0017:             //主机回复添加Z-Wave设备进度
                    case (short)0x0025:             //主机回复移除Z-Wave设备进度
                        // One branch serves both the add progress (0x0017) and the remove progress
                        // (0x0025). The ID picks the data class and the what value: 0x1A for add,
                        // 0x1B for remove.
                        BaseData zwaveProg = mMsgID == 0x0017 ? new HostRespAddZ_waveProg() : new HostResRemoveZ_waveProg();
                        if (zwaveProg.convertBytesToObject(msgBuf, nDataSize, nOffset) != null && mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = mMsgID == 0x0017 ? 0x1A : 0x1B;
                            msg.obj = zwaveProg;
                            msg.sendToTarget();
                        }
                        break;
                    case (short)0x0024://主机向客户端发送起夜次数异常告警配置信息消息ID = 36
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送起夜次数异常告警配置信息消息ID = 36");
                        // Overwrites the NightCountWarn singleton, then posts what 0x12 with no
                        // obj.
                        NightCountWarn warn = NightCountWarn.getWarn();
                        warn.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        if(mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x12;
                            msg.sendToTarget();
                        }
                        break;

                    case (short) 0x0039:                          //以下是添加外设部分搜索蓝牙设备进度消息
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端发送搜索蓝牙设备进度消息ID = 57");
                        // Search progress goes out with what 0x0E. The message is taken from
                        // mHandler.obtainMessage() and carries the progress object as obj.
                        HostSendAddBlueDeviceProg prog = new HostSendAddBlueDeviceProg();
                        prog.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        if(mHandler != null){
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0x0E;
                            msg.obj = prog;
                            mHandler.sendMessage(msg);
                        }
                        break;

                    case (short) 0x003C:                         //主机向客户端反馈血压计测量出错消息
                         TLog.v("Protocol > parseEx 主机消息","主机向客户端反馈血压计测量出错消息ID = 60");
                        // The blood-pressure error is sent as obj of what 0x34.
                        HostSendPressError hostSendError = new HostSendPressError();
                        hostSendError.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        if(mHandler != null){
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x34;
                            msg.obj = hostSendError;
                            msg.sendToTarget();
                        }
                        break;

                    case (short) 0x003D:                        //主机向客户端反馈血压计测量值
                        // Only the number returned by getPressureVal() reaches the handler, in
                        // arg1 of what 0x33; the decoded object is not passed on.
                        HostSendPressureVal pressureVal = new HostSendPressureVal();
                        pressureVal.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if(mHandler != null){
                            Message message = mHandler.obtainMessage();
                            message.arg1 = pressureVal.getPressureVal();
                            message.what = 0x33;
                            mHandler.sendMessage(message);
                        }
                        break;

                    case (short) 0x0052: {                     //用户详细信息
                        // This detail message follows a login. LoginActivity.loginUser must
                        // already be set, because its role is overwritten with the server's actor
                        // value. UserSet and Constant.USER_ROLE are then updated, and what 0x07 is
                        // queued before SaveTool.saveUserInfoToDB writes the response.
                        UserDetailInfoResponse response = new UserDetailInfoResponse();
                        response.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        LoginActivity.loginUser.setRole(response.getActor());
                        UserSet.getInstance().loginOrRegister(LoginActivity.loginUser);
                        Constant.USER_ROLE = response.getActor();
                        TLog.e("LoginActivity > Role", ":" + Constant.USER_ROLE);
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x07;
                            msg.sendToTarget();
                        }
                        SaveTool.saveUserInfoToDB(response);
                    }
                    break;

                    case (short) 0x0054:                         //主机回复床垫文件长度
                         TLog.v("Protocol > parseEx 主机消息","床垫床垫月文件长度");
                        // The month file lengths are kept in the singleton with no notification,
                        // so the screen that asked reads them from there.
                        HostSendMattMonthFileLens hostSendMattMonthFileLens = HostSendMattMonthFileLens.getInstance();
                        hostSendMattMonthFileLens.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        break;

                    case (short) 0x0055: {                     //老人版用户详细信息
                        // This variant handles the elderly-user edition. It sets the role the same
                        // way, but registers a separate UserOldMenInfo object instead of
                        // loginUser.
                        UserOldMenDetailInfoResponse responseOldMen = new UserOldMenDetailInfoResponse();
                        responseOldMen.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        LoginActivity.loginUser.setRole(responseOldMen.getActor());
                        // The UserOldMenInfo is built from the server's role plus the password,
                        // user ID, account and remember-password flag that are already on
                        // LoginActivity.loginUser.
                        UserOldMenInfo info = new UserOldMenInfo();
                        info.setRole(responseOldMen.getActor());
                        info.setPwd(LoginActivity.loginUser.getPwd());
                        info.setUserId(LoginActivity.loginUser.getUserId());
                        info.setAccount(LoginActivity.loginUser.getAccount());
                        info.setRemeberPwd(LoginActivity.loginUser.isRemeberPwd());
                        UserSet.getInstance().loginOrRegister(info);
                        Constant.USER_ROLE = responseOldMen.getActor();
                        TLog.e("LoginActivity > Role", ":" + Constant.USER_ROLE);
                        if (mHandler != null) {
                            Message msg = Message.obtain(mHandler);
                            msg.what = 0x07;
                            msg.sendToTarget();
                        }
                        // As in the standard branch, what 0x07 is queued before this database
                        // save.
                        SaveTool.saveUserOldMenInfoToDB(responseOldMen);
                    }
                    break;

                    case (short)0x012B:            //服务器推送亲友列表
                         TLog.v("Protocol > parseEx 服务器消息","服务器发送亲友列表");
                        // Stored in the singleton only; no Handler message is posted.
                        ServerSendFriendList serverSendFriendList = ServerSendFriendList.getInstance();
                        serverSendFriendList.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        break;
                    case (short)0x012D:         //服务器发送亲友资料
                         TLog.v("Protocol > parseEx 服务器消息","服务器发送亲友资料");
                        // Stored in the singleton only; no Handler message is posted.
                        ServerSendFriendData serverSendFriendData = ServerSendFriendData.getInstance();
                        serverSendFriendData.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        break;
                    case (short)0x0053:      //设置床垫信息
                         TLog.v("Protocol > parseEx 主机消息", "床垫信息");
                        // Stored in the singleton only; no Handler message is posted.
                        HostSendSetMattInfo mattInfo = HostSendSetMattInfo.getInstance();
                        mattInfo.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        break;

                    case (short)0x0127:
                         TLog.v("Protocol > parseEx 主机消息", "服务器通知客户端床垫类型");
                        // The mattress type is sent as obj of what 0x15. When no handler is
                        // registered, it is only logged.
                        ServerNotifyClientMattType mattType = ServerNotifyClientMattType.getInstance();
                        mattType.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.obj = mattType;
                            msg.what = 0x15;
                            mHandler.sendMessage(msg);
                        }else{
                            TLog.v("Protocol > parseEx 主机消息", "ServerNotifyClientMattType : mHandler == null");
                        }
                        break;
                    case (short)0x0128:  //主机发送海思康利的床垫实时数据包
                         TLog.v("Protocol > parseEx 主机消息", "主机发送海思康利床垫实时数据包");
                        // The waveform packet is sent as obj of what 0x14, the same what value
                        // that case 0x0034 uses.
                        HostSendHSKLWaveFormData hsklWaveFormData = HostSendHSKLWaveFormData.getInstance();
                        hsklWaveFormData.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.obj = hsklWaveFormData;
                            msg.what = 0x14;
                            mHandler.sendMessage(msg);
                        }else{
                            TLog.v("Protocol > parseEx 主机消息", "HostSendHSKLWaveFormData : mHandler == null");
                        }
                        break;

                    case (short)0x0121:
                         TLog.v("Protocol > parseEx 主机消息","床垫是否在线");
                        HostSendMattState hostMattState = HostSendMattState.getInstance();
                        TLog.e("床垫是否在线",msgBuf,0,nDataSize);
                        // The online state is sent as obj of what 0x13, the same what value that
                        // case 0x000F uses.
                        hostMattState.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.obj = hostMattState;
                            msg.what = 0x13;
                            mHandler.sendMessage(msg);
                        }
                        break;

                    case (short)0x0122://熙康历史数据
                         TLog.v("Protocol > parseEx 主机消息","熙康历史数据");
                        // The sleep history is sent as obj of what 0x16, the same what value that
                        // reply 32 uses.
                        SendDRXKSleepData xkSleepData = SendDRXKSleepData.getInstance();
                        xkSleepData.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.obj = xkSleepData;
                            msg.what = 0x16;
                            mHandler.sendMessage(msg);
                        }
                        else
                        {
                             TLog.v("Protocol > parseEx 主机消息","HostSendHSKLWaveFormData : mHandler == null");
                        }
                        break;

                    case (short) 0x0130:
                        // The instant data is sent as obj of what 0x17.
                        DongRuanXiKangInstantDataMain xkInstantDataMain = DongRuanXiKangInstantDataMain.getInstance();
                        xkInstantDataMain.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        if (mHandler != null){
                            Message msg = new Message();
                            msg.obj = xkInstantDataMain;
                            msg.what = 0x17;
                            mHandler.sendMessage(msg);
                        }else{
                            TLog.v("Protocol > parseEx 主机消息", "床垫实时数据，但是mHandler等于空");
                        }
                        break;

                    case (short) 0x010F:                //收到服务器推送过来的消息
                         TLog.v("Protocol > parseEx 主机消息","服务器推送消息ID271");
                        TLog.v("Protocol->parseEx()","HostInfo.MSG_ID, 消息体长度：" + nDataSize +
                                ";");
                        // The pushed message is kept in the HostSendMessage singleton without a
                        // Handler notification.
                        HostSendMessage hostSendMessage = HostSendMessage.getInstance();
                        hostSendMessage.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        break;


                    case (short)0x011A:
                        // The host list is decoded first. loadFamilyMember() is called only
                        // afterwards, so member loading starts once the list is in place.
                        HostResonClientHostList clientHostList = HostResonClientHostList.getInstance();
                        clientHostList.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        LoginAppLoadDatas.getInstance().loadFamilyMember();
                        break;

                    // Member summaries of the families: asks for the members that are new or
                    // changed locally.
                    case (short)0x0120: {
                        // For each family, the server lists member IDs with versions. This branch
                        // works out which members are missing or outdated locally.
                        HostResonClientFamilyMemberList memberList = HostResonClientFamilyMemberList.getInstance();
                        memberList.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        DbForFamilyMemberInfo dbMembers = new DbForFamilyMemberInfo();
                        // All stored members are read once and the database is closed before the
                        // comparison, which then runs on this in-memory list.
                        List<HostResonClientFamilyMemberInfo.MemberInfo> known = dbMembers.queryAll();
                        dbMembers.close();
                        List<HostResonClientFamilyMemberList.MemberFamily> askFamilies = new ArrayList<HostResonClientFamilyMemberList.MemberFamily>();
                        List<HostResonClientFamilyMemberList.Member> askMembers = new ArrayList<HostResonClientFamilyMemberList.Member>();
                        for (Map.Entry<String, List<HostResonClientFamilyMemberList.Member>> family : memberList.getMap().entrySet()) {
                            HostResonClientFamilyMemberList.MemberFamily ask = new HostResonClientFamilyMemberList.MemberFamily();
                            ask.familyId = family.getKey();
                            for (HostResonClientFamilyMemberList.Member member : family.getValue()) {
                                boolean isNew = true;
                                for (HostResonClientFamilyMemberInfo.MemberInfo info : known) {
                                    // A member counts as known only if a stored row matches both
                                    // its ID and its version. Example: stored rows are A v1 and B
                                    // v1, and the server sends family F with A v2 and B v1. Then
                                    // only A is asked for, and F goes into askFamilies with
                                    // memberCount 1.
                                    if (info.memberId.equals(member.memberId) && info.memberVersion == member.memberVersion) {
                                        isNew = false;
                                    }
                                }
                                if (isNew) {
                                    askMembers.add(member);
                                    ask.memberCount++;
                                }
                            }
                            // Families with no new members are left out, so askFamilies holds
                            // exactly the families whose memberCount adds up to askMembers.size().
                            if (ask.memberCount > 0) {
                                askFamilies.add(ask);
                            }
                        }
                        // A request goes out only when at least one member differs. Both counts
                        // are cast to short for the request.
                        if (askMembers.size() > 0) {
                            ClientResFamilyMemberListInfo askInfo = new ClientResFamilyMemberListInfo();
                            askInfo.setFamilyCount((short) askFamilies.size());
                            askInfo.setMemberCount((short) askMembers.size());
                            askInfo.setFamilyIdList(askFamilies);
                            askInfo.setMemberList(askMembers);
                            NetManager.getInstance().send(askInfo);
                        }
                    }
                        break;

                    case (short)0x011C: {// 家庭成员资料
                        HostResonClientFamilyMemberInfo memberInfo = HostResonClientFamilyMemberInfo.getInstance();
                        memberInfo.convertBytesToObject(msgBuf, nDataSize, nOffset);
                        DbForFamilyMemberInfo dbMembers = new DbForFamilyMemberInfo();
                        // Each member in the reply is inserted or updated. The database is closed
                        // only after the whole list is written.
                        for (HostResonClientFamilyMemberInfo.MemberInfo info : memberInfo.getMemberInfos()) {
                            dbMembers.insertOrUpdate(info);
                        }
                        dbMembers.close();
                    }
                        break;

                    case (short) 0x011E://用户登陆组中应答包ID为286，家庭亲友概要信息列表(推送)
                        HostResonClientFamilyList clientFamilyList = HostResonClientFamilyList
                                .getInstance();
                        clientFamilyList.convertBytesToObject(msgBuf, nDataSize, nOffset);

                        List<String> familyList = new ArrayList<String>();

                        List<DbForFamilyList.AllFamilyStruct> ServerFamilyInfo = HostResonClientFamilyList
                                .getInstance().getFamilySimpleInfos();
                        DbForFamilyList dbFamilyList = new DbForFamilyList();
                        List<DbForFamilyList.AllFamilyStruct> dbInfoList = dbFamilyList.queryAll();
                        // Each server family is handled in one of three ways. An unknown ID is
                        // inserted and asked for. A known ID with a different version has its
                        // version updated and is asked for. A known ID with the same version is
                        // skipped. Example: the database has F1 v3 and F2 v1, and the server sends
                        // F1 v4, F2 v1 and F3 v1; familyList becomes [F1, F3].
                        for (DbForFamilyList.AllFamilyStruct familyInfo : ServerFamilyInfo) {
                            boolean isNewFamily = true;
                            for (DbForFamilyList.AllFamilyStruct info : dbInfoList) {
                                if (info.familyId.equals(familyInfo.familyId)) {
                                    isNewFamily = false;
                                    if (info.familyVersion != familyInfo.familyVersion) {
                                        familyList.add(familyInfo.familyId);
                                        dbFamilyList.updateVersion(familyInfo);
                                    }
                                    // Stops at the first stored row with the same family ID, so
                                    // that ID is never counted as new.
                                    break;
                                }
                            }
                            if (isNewFamily) {
                                familyList.add(familyInfo.familyId);
                                dbFamilyList.insert(familyInfo);
                            }
                        }
                        dbFamilyList.close();


                        // Details are requested only for families collected above, using the
                        // logged-in user's ID. This requires UserSet to already hold a logged-in
                        // user.
                        if(familyList.size() > 0) {
                            ClientResDownFamliyInfo clientResDownFamliyInfo = new ClientResDownFamliyInfo();
                            clientResDownFamliyInfo.setUserId(UserSet.getInstance().getUserLogined().getUserId());
                            clientResDownFamliyInfo.setFamilyCount((short) familyList.size());
                            clientResDownFamliyInfo.setFamilyIdList(familyList);
                            NetManager.getInstance().send(clientResDownFamliyInfo);
                        }
                        break;

                    case 0x0105: {// 心跳包应答
                        // The heartbeat counter is reset only when the answer decodes to non-null.
                        // A malformed answer leaves the count running.
                        HeartBeat hearBeat = new HeartBeat();
                        if (hearBeat.convertBytesToObject(msgBuf, nDataSize,
                                nOffset) != null) {
                            HeartBeatTimer.getInstance().zeroCount();
                        }
                    }
                    break;
                    case (short) 0x0103://用户登陆组中应答包ID为259，家庭亲友资料列表(推送)

                        // Every family in the pushed list is inserted or updated locally. All of
                        // them, not only new ones, are then sent back in one ClientResHostList
                        // request, with the count cast to short.
                        HostResonClientFamilyInfo clientFamilyInfo = HostResonClientFamilyInfo
                                .getInstance();
                        clientFamilyInfo.convertBytesToObject(msgBuf,
                                nDataSize, nOffset);
                        DbForFamilyInfo dbFamilyInfo = new DbForFamilyInfo();
                        for(HostResonClientFamilyInfo.Family family : HostResonClientFamilyInfo.getInstance().getFamilies()){
                            dbFamilyInfo.insertOrUpdate(family);
                        }
                        dbFamilyInfo.close();

                        ClientResHostList clientResHostList = new ClientResHostList();
                        clientResHostList.setUserId(UserSet.getInstance().getUserLogined().getUserId());
                        clientResHostList.setFaimlyCount((short) HostResonClientFamilyInfo.getInstance()
                                .getFamilies().size());
                        clientResHostList.setFamilies(HostResonClientFamilyInfo.getInstance().getFamilies());
                        NetManager.getInstance().send(clientResHostList);
                        break;

                    case 0x0104: {// 用户登陆应答
                        // The user ID, version and error code all come from the login answer. Only
                        // error code 0 moves the login state to 2.
                        LoginResponse response = new LoginResponse();
                        response.convertBytesToObject(msgBuf, nDataSize,
                                nOffset);

                        User.getInstance().setUserId(response.getUserId());
                        User.getInstance().setVersionCode(response.getVersionNum());
                        User.getInstance().setmErrorFlag(response.getErrorCode());

                        if (response.getErrorCode() == 0 && User.getInstance() != null) {
                            User.getInstance().setSendLoginState((byte) 2);
                        }
                    }
                        break;
                    case 0x0107: {// 用户更新用户信息应答
                        UpdateUserInfoResponse r = new UpdateUserInfoResponse();
                        r.convertBytesToObject(msgBuf, nDataSize, nOffset);

                        // The name-check result goes to whichever detail singleton matches the
                        // current edition, as chosen by UserSet.isOldMen().
                        if(UserSet.getInstance().isOldMen()){
                            UserOldMenDetailInfo.getInstance_2().setIsUserNameFlag(r.getErrorCode());
                        } else{
                            UserDetailInfo.getInstance().setIsUserNameFlag(r.getErrorCode());
                        }

                        // Only on success is the returned version number saved, through the save
                        // method for the matching edition.
                        if (r.getErrorCode() == 0) {
                            if(UserSet.getInstance().isOldMen()){
                                //老人版是其他字段的存储
                                SaveTool.saveUserOldMenInfoToDB(r.getVersionNum());
                            }else{
                                SaveTool.saveUserToDB(r.getVersionNum());
                            }
                        }
                    }
                    break;

                    case 0x0108: {// 用户注册应答
                        // The register answer sets both the error code and the new user ID on the
                        // Register singleton.
                        RegisterResponse r = new RegisterResponse();
                        r.convertBytesToObject(msgBuf, nDataSize, nOffset);

                        Register.getInstance().setErrorCodeFlag(r.getErrorCode());
                        Register.getInstance().setUserId(r.getUserId());
                    }
                    break;

                    case 0x0132:// 天气
                         TLog.v("HostSendWeather","服务器推送天气日消息");
                        // The weather is decoded into a local object; this branch stores nothing
                        // and posts nothing.
                        HostSendWeather hostSendWeather = new HostSendWeather();
                        hostSendWeather.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        break;

                    case 0x0133:
                         TLog.v("QualityLifeMessagePushData","解析数据");
                        // Decoded into the QualityLifeMessagePushData singleton only.
                        QualityLifeMessagePushData qualityLifeData = QualityLifeMessagePushData.getInstance();
                        qualityLifeData.convertBytesToObject(msgBuf,nDataSize,nOffset);
                        break;
                        case 0x0134:
                             // Logs the raw request body before it is decoded.
                             TLog.v("Protocol",msgBuf,nOffset,nOffset+nDataSize);
                        TLog.v("Protocol","接收到服务器推送过来的请求日志信息----" + msgBuf + "----" + nDataSize + "----" + nOffset);
                        // The request is decoded into the singleton before the thread starts, and
                        // the thread reads the start time, end time and log type from it.
                        final HostSendLogMsg hostSendLogMsg = HostSendLogMsg.getInstance();
                        hostSendLogMsg.convertBytesToObject(msgBuf, nDataSize, nOffset);

                        // Gathering and sending the logs runs on a new thread, so parse() can go
                        // on to the next frame without waiting for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SendLog saveTxt = new SendLog();
                                final ResponseHostRequest responseHostRequest = new ResponseHostRequest();
                                saveTxt.sendAllLog(responseHostRequest.getToSendLogFileName(),
                                        responseHostRequest.getAllSendLog(hostSendLogMsg.getLogStartTime(), hostSendLogMsg.getLogEndTime(), hostSendLogMsg.getLogType()), false);
                            }
                        }).start();
                        break;
                        case 0x013A:           //解析海思康利历史数据
                            // Historical data is sent as obj of what 0x19. When no handler is
                            // registered, it is only logged.
                            ReceiveHaiSiKangLiHistoricalData haiSiKangLiHistoricalData = new ReceiveHaiSiKangLiHistoricalData();
                            haiSiKangLiHistoricalData.convertBytesToObject(msgBuf,nDataSize,nOffset);
                            if(mHandler != null){
                                Message msg = new Message();
                                msg.obj = haiSiKangLiHistoricalData;
                                msg.what = 0x19;
                                mHandler.sendMessage(msg);

                            }else{
                                 TLog.v("Protocol > parseEx 服务器消息","海思床垫历史数据，但是mHandler等于空");
                            }
                            break;

                    case 0x1001: {// 主机广播主机信息
                         TLog.v("Protocol > parseEx 主机消息","主机广播主机信息消息ID4097");
                        // A host broadcast is accepted only at exactly 100 body bytes. Other sizes
                        // are logged and leave the switch, and the callback still returns true.
                        if (nDataSize != 100) {
                             TLog.v("Protocol->parseEx()",
                                    "HostInfo.MSG_ID, 消息长度不对");
                            break;
                        }
                        // Each valid broadcast overwrites the shared HostParam.
                        HostParam hostInfo = HostParam.getHostParam();
                        hostInfo.convertBytesToObject(msgBuf, nDataSize,
                                nOffset);
                    }
                    break;
                }

                // True is returned for any body within bounds, whether or not a case handled it.
                return true;
            }

            // Reached only when the bounds check above fails.
            return false;
        }

    };

    /**
     * 封包
     * @param msgBody 待封装的对象
     * @return 封包后的二进制字节流
     */
    public byte[] packet(BaseData msgBody) {
        // A null body yields null rather than a frame, so callers must check before sending.
        if (null == msgBody) {
            return null;
        }

        // 数据块数据
        byte[] msgBodyBuf = msgBody.convertObjectToBytes();

        // 缓存流总长度 = 标示位长度(1) + 头部 (8) + 数据块 + CRC32(4)
        byte[] msgbuf = new byte[HEAD_FLAG_LEN + MsgHead.MSG_HEAD_LEN + msgBodyBuf.length + CRC32_LEN];

        // 开始
        msgbuf[0] = HEAD_FLAG;// 起始标示符
        // Frame layout: 1 flag byte, then MSG_HEAD_LEN head bytes, then the body, then 4 CRC
        // bytes. Example with the 8-byte head: a 10-byte body gives a 23-byte frame. Byte 0 is
        // 0xAA, bytes 1–8 are the head whose length field holds 18, bytes 9–18 are the body, and
        // bytes 19–22 are the CRC. The length field is a short, so it must stay within short
        // range.
        TLog.v("发送的消息:",">>消息ID:"+msgBody.getMsgId()+">>流水号:"+msgBody.getmWaterId());
        // 包头，长度字段 = 消息体 + 头部(8)
        MsgHead msgHead = new MsgHead(msgBody.getMsgId(), (short) (msgBodyBuf.length + MsgHead.MSG_HEAD_LEN), msgBody.getmWaterId());

        // 将结构体转为byte[]
        byte[] headbuf = msgHead.convertObjectToBytes();

        // 将转化后的头部数据复制到 msgBuf，起始位为 1
        System.arraycopy(headbuf, 0, msgbuf, HEAD_FLAG_LEN, MsgHead.MSG_HEAD_LEN);

        // 将消息体复制到 msgBuf，起始位为 9
        System.arraycopy(msgBodyBuf, 0, msgbuf, HEAD_FLAG_LEN + MsgHead.MSG_HEAD_LEN, msgBodyBuf.length);

        // 注意:此处的校验区域为消息头到消息体
        CRC32 crc = new CRC32();
        // The checksum covers the head and the body but not the flag byte. This is the same span
        // that parse() checks, since the length field counts head plus body.
        crc.update(msgbuf, HEAD_FLAG_LEN, MsgHead.MSG_HEAD_LEN
                + msgBodyBuf.length);
        // The cast keeps the low 32 bits of the CRC value, which parse() compares against
        // ConvertBytesToInt in the same int form.
        int result = (int) crc.getValue();
        // 将校验写入缓冲流
        BinaryUtil.copyIntToBuf(msgbuf, HEAD_FLAG_LEN + MsgHead.MSG_HEAD_LEN
                + msgBodyBuf.length, result);

        TLog.v("发送的消息长度:","msgbuf :"+msgbuf.length);
        return msgbuf;
    }

    /**
     * 解包, step 1: 解析得出头部<br>
     * step 2: 调用user的回调进行业务包解析<br>
     * @param msgBuf 待解析的字节流
     * @param nOffset 字节流开始解析的偏移地址
     * @param nDataSize 所有字节流长度
     * @return 剩余未解析的字节数
     */
    public int parse(byte[] msgBuf, int nOffset, int nDataSize) {
        // Uses the same bounds rule as the dispatcher. Invalid arguments return 0, so the caller
        // keeps no leftover bytes.
        if ((null != msgBuf)
                && ((nOffset >= 0) && (nOffset <= (msgBuf.length - 1)))
                && ((nDataSize >= 0) && (nOffset + nDataSize <= msgBuf.length))) {
            MsgHead msgHead = null;

            // 偏移量
            int tempOffset = nOffset;

            // 可解包总长度 = 出去前面的原始长度 （包括我们制造出来的标示位）
            int remainLen = nDataSize;

            // Each pass of the outer loop finds one flag, tries one frame and then either consumes
            // it or skips just the flag byte.
            boolean isParseContinue = true;

            while (isParseContinue) {

                // 跳过标示位之前的无效字节
                while (true) {
                    // remainLen is tested before the array read, so msgBuf is never indexed once
                    // the range is used up. Bytes before the next 0xAA are discarded. Throughout,
                    // tempOffset + remainLen stays equal to nOffset + nDataSize.
                    if (remainLen <= 0 || msgBuf[tempOffset] == HEAD_FLAG) {
                        break;
                    }

                    ++tempOffset;
                    --remainLen;
                }

                // 13 = 标示位(1) + 头部(8) + CRC32(4)
                if (remainLen >= 13) {
                    // Consumes the flag. The 13-byte minimum covers the flag, the 8-byte head and
                    // the CRC, so a shorter rest cannot be a whole frame and parsing stops there.
                    ++tempOffset;
                    --remainLen;

                    // 此时可以得出结构体的头部，通过构造函数转化
                    msgHead = new MsgHead();

                    // When the head will not decode, the flag stays consumed, so the next pass
                    // looks for the following 0xAA. A 0xAA byte inside a body can therefore be
                    // tried as a start, and is rejected by the head or CRC checks.
                    if (msgHead.convertBytesToObject(msgBuf, remainLen,
                            tempOffset) == null) {
                        TLog.e(TAG,
                                "parse(1) -> 字节流转消息头错误，还剩" + remainLen
                                        + "个字节，继续找下一个0xAA");
                    } else {// 消息头正确
                        // 消息体最小长度为 0
                        if (msgHead.getMsgLen() >= 0) {
                            // remainLen no longer counts the flag here. The length field covers
                            // head plus body, so a whole frame needs msgLen + 4 more bytes.
                            // Example: with 20 bytes left and msgLen 18, 22 are needed, so parsing
                            // stops and waits for more data. A negative length field skips the
                            // frame like a bad head.
                            if (remainLen < msgHead.getMsgLen()
                                    + CRC32_LEN) {// 不足一条消息的时候，跳出
                                // 把 标示位都跳出去
                                tempOffset = tempOffset - HEAD_FLAG_LEN;
                                // Steps back over the flag so that the returned leftover starts at
                                // 0xAA. The caller can then keep those bytes and add the rest of
                                // the frame to them.
                                remainLen = remainLen + HEAD_FLAG_LEN;
                                break;
                            } else {// 可以解析一条消息
                                // The checksum runs over msgLen bytes starting at the head, the
                                // same span that packet() covers.
                                CRC32 crc32 = new CRC32();
                                crc32.update(msgBuf, tempOffset,// 消息体偏移量
                                        msgHead.getMsgLen());// 消息体长度

                                int nCRC32Canculate = (int) crc32.getValue();// 得出计算后的crc
                                // The received CRC sits right after head plus body, at tempOffset
                                // + msgLen.
                                int nCRC32Recv = BinaryUtil.ConvertBytesToInt(
                                        msgBuf, tempOffset + msgHead.getMsgLen());// 得出收到的
                                // crc
                                if (nCRC32Canculate == nCRC32Recv) {// 校验成功，解析消息体

                                    // The callback's body starts MSG_HEAD_LEN bytes after the
                                    // head, and its size is msgLen minus the head. In the example,
                                    // msgLen 18 gives a 10-byte body. The callback's return value
                                    // does not change how parse() proceeds.
                                    if (null != baseProtocolParser) {
                                        // 剔除头部长度（8），进入业务回调
                                        baseProtocolParser.parseBaseProtocolEx(
                                                msgHead.getMsgId(),
                                                msgHead.getmWaterId(),
                                                msgBuf,
                                                tempOffset + MsgHead.MSG_HEAD_LEN,
                                                msgHead.getMsgLen()
                                                        - MsgHead.MSG_HEAD_LEN);
                                    }

                                    // Only a frame whose CRC matched is skipped as a whole. On a
                                    // mismatch just the flag byte has been consumed, and the
                                    // search resumes inside the rejected frame.
                                    tempOffset +=
                                            msgHead.getMsgLen()
                                                    + CRC32_LEN;

                                    remainLen -=
                                            msgHead.getMsgLen()
                                                    + CRC32_LEN;
                                }
                            }
                        }
                    }

                    // Keeps scanning while any bytes are left; otherwise the loop ends with
                    // remainLen at 0.
                    if (remainLen > 0) {
                        isParseContinue = true;
                    } else {

                        break;
                    }
                } else {
                    // Fewer than 13 bytes remain, which is too few for a frame, so the loop ends
                    // and they are returned as leftover.
                    isParseContinue = false;
                    break;
                }
            }

            // The returned count always refers to the last remainLen bytes of the given range.
            // They are either empty, a partial frame starting at 0xAA, or fewer than 13 trailing
            // bytes.
            return remainLen;
        } else {
            TLog.e(TAG,
                    "parse() -> invalid arguments, clear recvBuffer");
            // With invalid arguments nothing is parsed, and the 0 return tells the caller to keep
            // none of the buffer.
            return 0;
        }
    }

}
