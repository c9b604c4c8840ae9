/*
 * Decodes a server reply that carries a batch of body-composition records for one account and
 * host. convertBytesToObject reads an 84-byte header (64-byte account name, 16-byte host id,
 * 4-byte record count). It then walks fixed 53-byte records, loading each one into this object's
 * scalar fields and copying them into a new instance that is appended to list. After a parse,
 * getList gives the batch and the scalar fields hold the last record decoded. Each call clears
 * list first, so a new parse replaces the previous batch rather than adding to it.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HostResonClientFatValue
 * @Description: 服务器请求数据时返回的信息
 * 
 */
public class HostResonClientFatValue  extends BaseData{

	public static final short MSG_ID = 0x001B;//27
	private String TAG = "HostResonClientFatValue";

	private byte sex;
	private byte age;
	private short height;
	private float weight;
	private byte sport;
	private float bmi;
	private float fat;
	private float water;
	private float muscale;
	private float boned;
	private byte entrails;
	private short hot;
	private short impedance;
	private String mDate;
	
	private String mAccountName;
	private String host_id;
	
	// 记录条数
	private int record;
	
	public HostResonClientFatValue() {
		super();
	}

	/**
	 * Builds a standalone copy of one record. The parse loop uses it so that each list entry keeps
	 * its own values after the parent's fields are overwritten by the next record.
	 */
	public HostResonClientFatValue(byte sex, byte age, short height,
			float weight, byte sport, float bmi, float fat, float water,
			float muscale, float boned, byte entrails, short hot,
			short impedance, String mDate) {
		super();
		this.sex = sex;
		this.age = age;
		this.height = height;
		this.weight = weight;
		this.sport = sport;
		this.bmi = bmi;
		this.fat = fat;
		this.water = water;
		this.muscale = muscale;
		this.boned = boned;
		this.entrails = entrails;
		this.hot = hot;
		this.impedance = impedance;
		this.mDate = mDate;
	}

	/**
	 * Returns the list owned by this object, not a copy, so a caller holding the reference sees it
	 * cleared and refilled by every later convertBytesToObject call.
	 */
	public List<HostResonClientFatValue> getList() {
		return list;
	}

	/**
	 * Holds 0xFFFF until a parse stores the short read at position+1.
	 */
	private int errorFlag = 0xFFFF;
	// 保存所有
	private List<HostResonClientFatValue> list = new ArrayList<HostResonClientFatValue>();
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size,
			int position) {
		// Rejects a null buffer, a start outside the buffer, a negative size or a window that runs
		// past the end, returning null before any field changes.
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}

		errorFlag = BinaryUtil.ConvertBytesToShort(buffer, position + 1);
		
		mAccountName = BinaryUtil.ConvertBytesToString(buffer, position, 64);
		host_id = BinaryUtil.ConvertBytesToString(buffer, position + 64, 16);
		record = BinaryUtil.ConvertBytesToInt(buffer, position + 80);
		TLog.v(TAG + "->convertBytesToObject()", "record = " + record
					+ ";" + host_id + ";" + errorFlag + ";" + mAccountName);
		
		
		list.clear();
		// Caps the loop at the number of whole 53-byte records that fit after the header, so an
		// oversized record count cannot read beyond the window. For example, size 190 gives
		// (190-84)/53 = 2, and a size below 84 gives 0. Taking the minimum with record means a
		// zero or negative count runs no iterations.
		int maxRecord = size >= 84 ? (size - 84) / 53 : 0;
		int count = Math.min(record, maxRecord);
		for (int i = 0; i < count; i++) {
			// Record i starts at position+84+i*53. For i=1 that is position+137, with age at +138
			// and the 20-byte date at +170 up to +189.
			sex = buffer[position + 84 + i * 53];
			age = buffer[position + 85 + i * 53];
			height = BinaryUtil.ConvertNsBytesToShort(buffer,
					position + 86 + i * 53);
			weight = BinaryUtil.ConvertByteArrToFloat(buffer,
					position + 87 + i * 53);
			sport = buffer[position + 91 + i * 53];
			bmi = BinaryUtil.ConvertByteArrToFloat(buffer,
					position + 92 + i * 53);
			fat = BinaryUtil.ConvertByteArrToFloat(buffer,
					position + 96 + i * 53);
			water = BinaryUtil.ConvertByteArrToFloat(buffer,
					position + 100 + i * 53);
			muscale = BinaryUtil.ConvertByteArrToFloat(buffer,
					position + 104 + i * 53);
			boned = BinaryUtil.ConvertByteArrToFloat(buffer,
					position + 108 + i * 53);
			entrails = buffer[position + 112 + i * 53];
			hot = BinaryUtil.ConvertBytesToShort(buffer, position + 113 + i
					* 53);
			impedance = BinaryUtil.ConvertBytesToShort(buffer, position + 115
					+ i * 53);
			mDate = BinaryUtil.ConvertBytesToString(buffer, position + 117 + i
					* 53, 20);

			// The snapshot is needed because the loop reuses this object's own fields for every
			// record.
			HostResonClientFatValue frcfv = new HostResonClientFatValue(sex, age, height,
					weight, sport, bmi, fat, water, muscale, boned, entrails,
					hot, impedance, mDate);
			list.add(frcfv);
			TLog.v(TAG + "->convertBytesToObject()", frcfv.toString());
		}
		// If count is 0, the list is empty and the scalar fields keep whatever values they held
		// before the call.
		return this;
	}

	@Override
	public String toString() {
		return "HostResonClientFatValue [sex=" + sex + ", age=" + age
				+ ", height=" + height + ", weight=" + weight + ", sport="
				+ sport + ", bmi=" + bmi + ", fat=" + fat + ", water=" + water
				+ ", muscale=" + muscale + ", boned=" + boned + ", entrails="
				+ entrails + ", hot=" + hot + ", impedance=" + impedance
				+ ", mDate=" + mDate + "]";
	}
	public String getmAccountName() {
		return mAccountName;
	}

	public void setmAccountName(String mAccountName) {
		this.mAccountName = mAccountName;
	}

	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public byte getAge() {
		return age;
	}

	public void setAge(byte age) {
		this.age = age;
	}

	public short getHeight() {
		return height;
	}

	public void setHeight(short height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public byte getSport() {
		return sport;
	}

	public void setSport(byte sport) {
		this.sport = sport;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	public float getWater() {
		return water;
	}

	public void setWater(float water) {
		this.water = water;
	}

	public float getMuscale() {
		return muscale;
	}

	public void setMuscale(float muscale) {
		this.muscale = muscale;
	}

	public float getBoned() {
		return boned;
	}

	public void setBoned(float boned) {
		this.boned = boned;
	}

	public byte getEntrails() {
		return entrails;
	}

	public void setEntrails(byte entrails) {
		this.entrails = entrails;
	}

	public short getHot() {
		return hot;
	}

	public void setHot(short hot) {
		this.hot = hot;
	}

	public short getImpedance() {
		return impedance;
	}

	public void setImpedance(short impedance) {
		this.impedance = impedance;
	}

	public String getmDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public int getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(int errorFlag) {
		this.errorFlag = errorFlag;
	}

}
