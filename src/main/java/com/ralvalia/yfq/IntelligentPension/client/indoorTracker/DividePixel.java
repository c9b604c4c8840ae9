/*
 * Static tables, indexed by house id, that describe each floor-plan image: its raw width and
 * height, and its region rectangles in raw image pixels. Divide reads them and scales every value
 * by its fit factor. RawPixel, DividesPixel and DividesCount share the same outer index.
 * DividesCount[h] must not exceed the number of rectangles in DividesPixel[h]; here each count
 * equals its row length (4, 5, 6, 8, 8, 9).
 */
package com.ralvalia.yfq.IntelligentPension.client.indoorTracker;

/**
 * 自定义数据结构存储分区信息
 * 
 */
public final class DividePixel {
	// 房屋图片分辨率宽高
	public static final int[][] RawPixel = {
		// 宽，高
		{523,685}, // 第一套室内房型图
		{578,971}, // 第二套室内房型图
		{671,716}, // 第三套室内房型图
		{568,799}, // 第四套室内房型图
		{563,550}, // 第五套室内房型图
		{563,587}  // 第六套室内房型图
	};

	/**
	 * Column indices into each RawPixel row.
	 */
	public static final int
	RAW_WIDTH = 0,
	RAW_HEIGHT = 1;
	// 分区数据
	public static final float[][][] DividesPixel = {
		{
			// top, bottom, left, right
			{5f,300f,280f,505f},{315f,500f,15f,250f},{516f,663f,110f,454f},{314f,422f,354f,506f}
		},

		{
			{0f,290f,205f,455f},{244f,512f,0f,232f},{290f,520f,318f,486f},{519f,970f,10f,360f},{723,970f,360f,575f}
		},

		{
			{10f,210f,25f,356f},{10f,254f,356f,640f},{210f,386f,25f,155f},{254f,385f,155f,368f},{254f,385f,435f,640f},{385f,715f,346f,600f}
		},

		{
			{5f,109f,63f,325f},{118f,359f,74f,316f},{359f,546f,74f,295f},{362f,467f,401f,550f},{65f,347f,331f,555f},{558f,703f,75f,294f},{715f,793f,65f,304f},{480f,771f,310f,490f}
		},

		{
			{65f,240f,80f,210f},{98f,240f,218f,340f},{10f,97f,357f,550f},{100f,416f,361f,549f},{245f,455f,5f,155f},{298f,415f,160f,245f},{298f,418f,245f,350f},{425f,499f,244f,494f}
		},

		{
			{45F,225F,14F,142F},{80F,220F,150F,235F},{2F,70F,245F,378F},{79F,230F,247F,370F},
			{80F,220F,385F,475F},{265F,480F,15F,150F},{230F,486F,165F,374F},
			{300F,478F,385F,515F},{488F,575F,160F,375F}
		//   t   b   l   r
		}
		
		
		
	};
	/**
	 * Column indices into each rectangle, matching the top, bottom, left, right order of the
	 * table.
	 */
	public static final int
	DIVIDE_TOP = 0,
	DIVIDE_BOTTOM = 1,
	DIVIDE_LEFT = 2,
	DIVIDE_RIGHT = 3;
	// 分区个数
	public static final int[] DividesCount = new int[] {
		4,5,6,8,8,9
	};
}
