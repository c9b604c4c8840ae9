package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.bean.QualityLifeMessage;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.QualityMessageListenerInterface;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//周报告，月报告，领域评测，大类别的查询就都是从map里面得到相关数据了.
public class QualityLifeMessageHelper {
	private static QualityLifeMessageHelper instance;
	/**
	 * 1表示周报告类型
	 * 2表示月报告类型
	 * 3表示领域评测类型
	 */
	private Map<Integer, List<QualityLifeMessage>> allQualityMessage = new HashMap<Integer, List<QualityLifeMessage>>();
	
	//未读消息变化的监听者
	private QualityMessageListenerInterface qMessageInterface;
	
	private QualityLifeMessageHelper()
	{
		allQualityMessage.clear();
		allQualityMessage.put(1, new ArrayList<QualityLifeMessage>());
		allQualityMessage.put(2, new ArrayList<QualityLifeMessage>());
		allQualityMessage.put(3, new ArrayList<QualityLifeMessage>());
	}
	
	public static synchronized QualityLifeMessageHelper getInstance()
	{
		if(instance == null)
		{
			instance = new QualityLifeMessageHelper();
		}	
		return instance;
	}
	
	/**
	 * 每生成一个新的数据.就向对应的type中插入数据.
	 * @param type
	 * @param message
	 */
	
	public void InsertTypeMessage(int type,QualityLifeMessage message)
	{
		List<QualityLifeMessage> typeMessageList = allQualityMessage.get(type);
		typeMessageList.add(message);
	}
	
	
	/**
	 * 
	 * @param type 表示的是当前的报告类型,是周报告,还是月报告还是领域评测
	 * @return 返回的是某一种数据的列表.
	 */
	public List<QualityLifeMessage> getTypeQualityMessage(int type)
	{
		List<QualityLifeMessage> typeMessageList = allQualityMessage.get(type);
		return typeMessageList;
	}
	
	public QualityLifeMessage quaryMessageByTime(int type, String date)
	{
		List<QualityLifeMessage> typeMessageList = allQualityMessage.get(type);
		for(int i = 0; i < typeMessageList.size(); i++){
			QualityLifeMessage message = typeMessageList.get(i);
			TLog.v("QualityLifeMessageHelper", "消息日期="+message.getDate()+"查询日期="+date);
			if(message!=null && message.getDate().equals(date)){
				return message;
			}
		}
		return new QualityLifeMessage(UserSet.getInstance().getUserLogined().getUserId(), type, date, "无", "无", "无", "无", "无", "无", -1, -1);
	}
	
	public void clearData()
	{
		allQualityMessage.get(1).clear();
		allQualityMessage.get(2).clear();
		allQualityMessage.get(3).clear();
	}
	
	/**
	 * 通知监听者有新消息
	 */
	public void messageCountChanged()
	{
		if(qMessageInterface!=null){
			qMessageInterface.hasNewMessage();
		}
	}
	
	public void messagHaveBeenRead()
	{
		if(qMessageInterface!=null){
			qMessageInterface.noNewMessage();
		}
	}
	
	public void setMessageCountChangeListener(QualityMessageListenerInterface qMesssageinterface)
	{
		qMessageInterface = qMesssageinterface;
	}
	
	public boolean isHaveMessage(){
		Iterator<Map.Entry<Integer, List<QualityLifeMessage>>> entrys = allQualityMessage.entrySet().iterator();
		if(entrys.hasNext() && entrys.next().getValue().size()>0){
			return true;
		}else{
			return false;
		}
	}
}
