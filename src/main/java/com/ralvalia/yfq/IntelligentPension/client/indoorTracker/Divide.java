/*
 * Builds the regions of one house's floor plan and keeps them in the same scaled space as the plan
 * bitmap. The constructor reads that house's rectangles from DividePixel and scales each one by
 * getScale, the same factor getHouseIconBitmap passes when loading the image. It also sets each
 * region's roomId from Room.getDomians. Every lookup (by id, by room id, by point) goes through
 * getDomains, which builds the list only while it is still null. mScale is computed once and
 * cached, so rectangles and bitmap always share one factor.
 */
package com.ralvalia.yfq.IntelligentPension.client.indoorTracker;

import android.graphics.Bitmap;
import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;
import com.ralvalia.yfq.IntelligentPension.client.utils.BitmapUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ScreenSize;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

// 用于划分区域
public final class Divide {
	/**
	 * Edges of one region, with y growing downward (top is less than bottom in the table); after
	 * adjustCoord they are scaled pixels, not raw image pixels.
	 */
	public final class Coord {
		public float top = 0, bottom = 0, left = 0, right = 0;
		private float getXCenterInDomain() {
			// 取本区域的中心位置
			return (left + right) / 2;
		}
		private float getYCenterInDomain() {
			// 取本区域的中心位置
			return (top + bottom) / 2;
		}
	}

	public final class Domain {
		public static final int DOMAIN_ID_INVALID = -1;
		public int id = DOMAIN_ID_INVALID;
		public Coord coord;
		/**
		 * Holds DOMAIN_ID_INVALID (-1) while no room is bound, which getDomainByRoomId relies on
		 * to skip unbound regions.
		 */
		public int roomId;
		public Domain() {
			this.coord = new Coord();
			this.roomId = DOMAIN_ID_INVALID;
		}
		public float getXCenterInDomain() {
			return coord.getXCenterInDomain();
		}
		public float getYCenterInDomain() {
			return coord.getYCenterInDomain();
		}
	}

	private int mHouseId;
	private List<Domain> mDomains;
	/**
	 * Zero means not yet computed; getScale fills it on first use.
	 */
	private float mScale = 0.0f;
	public Divide(int houseId) {
		this.mHouseId = houseId;
		setDomains();
	}
	public int getHouseId() {
		return mHouseId;
	}
	/**
	 * 初始化分区
	 */
	private void setDomains() { 
		if (mDomains == null) {
			mDomains = new ArrayList<Domain>();
			// mHouseId indexes the DividePixel tables directly, so it must be a valid row index (0
			// to 5 here) or the array access throws.
			int divide_count = DividePixel.DividesCount[mHouseId];
			for (int i = 0; i < divide_count; ++i) {
				Domain domain = new Domain();
				// Example: house 2, region 3 gives (2 << 16) | 3 = 131075.
				domain.id = allocationDomainId(mHouseId, i);
				domain.coord.top = DividePixel.DividesPixel[mHouseId][i][DividePixel.DIVIDE_TOP];
				domain.coord.bottom = DividePixel.DividesPixel[mHouseId][i][DividePixel.DIVIDE_BOTTOM];
				domain.coord.left = DividePixel.DividesPixel[mHouseId][i][DividePixel.DIVIDE_LEFT];
				domain.coord.right = DividePixel.DividesPixel[mHouseId][i][DividePixel.DIVIDE_RIGHT];
				// Scaling here lets isInside compare screen touch coordinates directly against the
				// stored edges.
				adjustCoord(domain.coord);
				// 查询该区域是否已有房间绑定
				if (Room.getDomians(domain.id)) {
					// A bound region's roomId is set to the region's own id, not a separate room
					// number.
					domain.roomId = domain.id;
				} else {
					domain.roomId = Domain.DOMAIN_ID_INVALID;
				}
				mDomains.add(domain);
			}
		}
	}
	/**
	 * 获取分区
	 */
	public List<Domain> getDomains() {
		setDomains();
		return mDomains;
	}
	/**
	 * 依据id获取相应的分区
	 */
	public Domain getDomainById(int domainId) {
		List<Domain> domains = getDomains();
		for (Domain domain : domains) {
			if (domain.id == domainId) {
				return domain;
			}
		}
		return null;
	}
	/**
	 * 获取户型图标
	 */
	public Bitmap getHouseIconBitmap() {
		TLog.v("Divide > getHouseIconBitmap", "mHouseId = " + mHouseId);
		final House house = House.getHouse(mHouseId);
		if (house==null){
			return null;
		}else{
		return BitmapUtil.ReadBitmapById(house.getIconId(), getScale());
		}
	}
	/**
	 * 依据给定的x,y位置获取所在的区域
	 */
	public Domain getDomainClicked(float x, float y) {
		List<Domain> allDomains = getDomains();
		if (allDomains != null) {
			for (Domain domain : allDomains) {
				// The first matching region in table order wins, so where rectangles overlap the
				// earlier one takes the point.
				if (isInside(x, y, domain)) {
					return domain;
				}
			}
		}
		return null;
	}
	public Domain getDomainByRoomId(int roomId) {
		List<Domain> allDomains = getDomains();
		// Without the -1 guard, a query for DOMAIN_ID_INVALID would return the first unbound
		// region.
		if (allDomains != null && roomId != Domain.DOMAIN_ID_INVALID) {
			for (Domain domain : allDomains) {
				if (domain.roomId == roomId) {
					return domain;
				}
			}
		}
		return null;
	}
	/**
	 * 将区域与房间关联
	 */
	public void associate(Domain domain, int roomId) {
		domain.roomId = roomId;
	}
	/**
	 * 判断给定的位置是否在区域内
	 */
	private boolean isInside(float x, float y, Domain domain) {
		// Edges are inclusive: a point exactly on left, right, top or bottom counts as inside.
		if ((x < domain.coord.left)
				|| (x > domain.coord.right)
				|| (y < domain.coord.top)
				|| (y > domain.coord.bottom)) {
			return false;
		}
		return true;
	}
	/**
	 * 获取缩放比例
	 */
	private float getScale() {
		if (mScale == 0.0f) {
			int screen_w = ScreenSize.getInstance().getWidth();
			int screen_h = ScreenSize.getInstance().getHeight();
			int raw_w = DividePixel.RawPixel[mHouseId][DividePixel.RAW_WIDTH];
			int raw_h = DividePixel.RawPixel[mHouseId][DividePixel.RAW_HEIGHT];
			float scale_w = screen_w / (float)raw_w;
			float scale_h = screen_h / (float)raw_h;
			// The smaller factor fits the whole image on screen with its aspect ratio kept.
			// Example: house 0 is 523x685; on a 1080x1920 screen 1080/523 ≈ 2.065 and 1920/685 ≈
			// 2.803, so 2.065 is used.
			mScale = (scale_w < scale_h ? scale_w : scale_h);
			Log.v("Divide", "缩放比例为:" + mScale);
		}
		return mScale;
	}
	/**
	 * 校正图形坐标
	 */
	private void adjustCoord(Coord coord) {
		if (coord != null) {
			float scale = getScale();
			coord.top = (coord.top * scale);
			coord.bottom = (coord.bottom * scale);
			coord.left = (coord.left * scale);
			coord.right = (coord.right * scale);
		}
	}
	/**
	 * 由房屋id（高16位）和分区序号（低16位）生成分区id
	 */
	private static int allocationDomainId(int houseId, int offset) {
		// House id goes in the high 16 bits and the region index, masked to 16 bits, in the low
		// 16.
		return ((houseId << 16) & (~((1 << 16) - 1))) | (((1 << 16 ) - 1) & offset);
	}
	/**
	 * 获取给定domainId的房屋id
	 */
	public static int getHouseIdByDomainId(int domainId) {
		// Inverse of allocationDomainId: 131075 >> 16 = 2.
		return ((domainId >> 16) & ((1 << 16) - 1));
	}
}
