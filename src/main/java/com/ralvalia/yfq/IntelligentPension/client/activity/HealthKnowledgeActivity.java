/*
 * Shows a scrolling list of thirty health-knowledge articles and opens a detail screen when a row
 * is tapped. Each row is built from five parallel arrays: a thumbnail, a decoration image, a topic
 * heading, an article headline and a caption string. onCreate inflates and scales the layout,
 * wires the back button and title, fills the arrays, and hands them to KnowledgeAdapter with the
 * row count taken from imgs. The activity is also the list's item-click listener, so onItemClick
 * receives the same row position the adapter used and forwards it to KnowledgeOneActivity as the
 * int extra "KnowledgeOne".
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.KnowledgeAdapter;

//健康知识
public class HealthKnowledgeActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Built once in onCreate from the five arrays below, then attached to the list; it is not used
	 * again in this class.
	 */
	private KnowledgeAdapter adapter;
	/**
	 * Parallel arrays: position i in each of imgs, pics, titles, content and times describes list
	 * row i, so all five must keep the same order and hold at least imgs.length entries.
	 */
	private int imgs[];
	private int pics[];
	private String titles[];
	private String content[];
	private String times[];
	private ListView search_result_list_3;
	/**
	 * Reused on every tap; each click replaces it with a fresh Intent before starting the next
	 * screen.
	 */
	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before any findViewById call, or every lookup below would
		// return null.
		setContentView(R.layout.health_knowledge_layout);
		RelativeLayout listId = (RelativeLayout) this
				.findViewById(R.id.konwledge_id);
		// Hands the root layout to AbViewUtil.scaleContentView so that library adjusts the whole
		// inflated tree in one pass.
		AbViewUtil.scaleContentView(listId);

		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		// The shared header's back area is made visible and wired to finish(), which returns to
		// whichever screen started this one.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText("健康知识");
		// The list view that receives the adapter and the item-click listener at the end of
		// onCreate.
		search_result_list_3 = (ListView) findViewById(R.id.search_result_list_3);

		// Thirty distinct thumbnails, one per row, in the same order as titles and content.
		this.imgs = new int[] { R.drawable.knowledge_img_1,
				R.drawable.knowledge_img_2, R.drawable.knowledge_img_3,
				R.drawable.knowledge_img_4, R.drawable.knowledge_img_5,
				R.drawable.knowledge_img_6, R.drawable.knowledge_img_7,
				R.drawable.knowledge_img_8, R.drawable.knowledge_img_9,
				R.drawable.knowledge_img_10, R.drawable.knowledge_img_11,
				R.drawable.knowledge_img_12, R.drawable.knowledge_img_13,
				R.drawable.knowledge_img_14, R.drawable.knowledge_img_15,
				R.drawable.knowledge_img_16, R.drawable.knowledge_img_17,
				R.drawable.knowledge_img_18, R.drawable.knowledge_img_19,
				R.drawable.knowledge_img_20, R.drawable.knowledge_img_21,
				R.drawable.knowledge_img_22, R.drawable.knowledge_img_23,
				R.drawable.knowledge_img_24, R.drawable.knowledge_img_25,
				R.drawable.knowledge_img_26, R.drawable.knowledge_img_27,
				R.drawable.knowledge_img_28, R.drawable.knowledge_img_29,
				R.drawable.knowledge_img_30 };

		// Every row gets the same hua drawable; it is still a full thirty-entry array so the
		// adapter can index it per row like the others.
		this.pics = new int[] { R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua, R.drawable.hua, R.drawable.hua,
				R.drawable.hua };

		// Topic headings; several repeat (for example, eight rows share the tumour heading), so a
		// row is identified only by its position, never by its heading.
		this.titles = new String[] { "【老年综合征：老年便秘】", "【老年综合征：高血压】",
				"【老年综合征：老年痴呆】", "【老年综合征：老年痴呆】", "【肿瘤知多少】", "【肿瘤知多少】", "【肺结核知多少】",
				"【老年综合征：老年便秘】", "【肿瘤知多少】", "【肿瘤知多少】", "【肿瘤知多少】", "【肿瘤知多少】",
				"【肿瘤知多少】", "【肿瘤知多少】", "【肿瘤知多少】", "【5.12动态】", "【睡眠知多少】", "【肠道知多少】",
				"【颈椎知多少】", "【颈椎知多少】", "【脊柱炎知多少】", "【心脑血管疾病知多少】",
				"【心脑血管疾病知多少】", "【骨质疏松知多少】", "【骨质疏松知多少】", "【类风湿知多少】",
				"【脑萎缩知多少】", "【脑萎缩知多少】", "【肌肉萎缩知多少】", "【肌肉萎缩知多少】" };
		// Headlines paired by index with titles. For example, index 1 pairs the blood-pressure
		// heading with the headline about preventing rising blood pressure.
		this.content = new String[] { "您还应了解的", "预防血压升高的措施有哪些", "预防和预后", "治疗和护理",
				"如何缓解晚期肿瘤病人心理压力？", "了解癌症发生的真相", "肺结核常见知识问答", "化验与检查",
				"哪些疾病适合舒缓治疗？", "患癌症患者必须忍耐疼痛吗？", "为什么说癌性疼痛的控制非常重要？", "肿瘤患者如何自我管理",
				"老年人怀疑患有肿瘤时如何就医", "在放、化疗期间应注意哪些问题", "肿瘤标记物异常升高有什么意义？",
				"传播压疮知识 护航百姓健康", "老年人的科学睡眠", "肠道好 人不老", "颈椎病的症状与分类详解",
				"颈椎病的自我治疗预防颈椎病", "强直性脊柱炎怎么治疗最有效呢?", "心脑血管疾病病因", "心脑血管疾病的治疗和预防",
				"骨质疏松病病因和临床表现", "骨质疏松病的治疗和预防", "类风湿的早期症状及治疗", "老年脑萎缩的危害",
				"如何避免老年脑萎缩", "老人肌肉萎缩的危害", "老人肌肉萎缩和护理" };
		// One ready-made caption per row, each combining a fixed label and a timestamp in a single
		// display string.
		this.times = new String[] { "专题        2015-08-24 15：30：21",
				"专题        2015-08-25 14：46：52",
				"专题        2015-08-22 10：30：21",
				"专题        2015-08-24 16：12：31",
				"专题        2015-08-26 15：50：21",
				"专题        2015-08-20 15：30：21",
				"专题        2015-08-21 14：46：52",
				"专题        2015-08-22 10：30：21",
				"专题        2015-08-23 16：12：31",
				"专题        2015-08-24 15：50：21",
				"专题        2015-08-25 15：30：21",
				"专题        2015-08-26 14：46：52",
				"专题        2015-08-27 10：30：21",
				"专题        2015-08-28 16：12：31",
				"专题        2015-08-29 15：50：21",
				"专题        2015-08-24 10：30：21",
				"专题        2015-08-25 11：46：52",
				"专题        2015-08-22 12：30：21",
				"专题        2015-08-24 13：12：31",
				"专题        2015-08-26 14：50：21",
				"专题        2015-08-24 15：30：21",
				"专题        2015-08-25 16：46：52",
				"专题        2015-08-22 17：30：21",
				"专题        2015-08-24 18：12：31",
				"专题        2015-08-26 19：50：21",
				"专题        2015-08-24 15：31：21",
				"专题        2015-08-25 14：42：52",
				"专题        2015-08-22 10：33：21",
				"专题        2015-08-24 16：13：31",
				"专题        2015-08-26 15：58：21" };

		// The row count comes from imgs.length, which is 30, so adding an article means extending
		// all five arrays together. It also needs a matching case in onItemClick.
		adapter = new KnowledgeAdapter(imgs.length, this, this.imgs, this.pics, this.titles,
				this.content, this.times);
		this.search_result_list_3.setAdapter(adapter);
		// Registering the activity itself routes taps to onItemClick below, with index equal to
		// the tapped row's position.
		search_result_list_3.setOnItemClickListener(this);
		// Requests a garbage collection after the arrays and adapter are set up; the runtime is
		// free to ignore the request.
		System.gc();
	}

	/**
	 * index is the zero-based position of the tapped row, matching the array positions above. Each
	 * case from 0 to 29 builds the same kind of Intent, and any position outside that range
	 * matches no case, so nothing opens. Example: tapping the third row gives index 2, and
	 * KnowledgeOneActivity starts with KnowledgeOne set to 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		switch (index) {
		case 0: {
			it = new Intent(this, KnowledgeOneActivity.class);
			// The receiving screen has to read the int under this exact key; passing index rather
			// than a constant is what lets one target activity serve every row.
			it.putExtra("KnowledgeOne", index);
			// startActivity pushes the detail screen on top of this one, so finishing that screen
			// returns here with the list intact.
			startActivity(it);
			break;
		}
		case 1: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 2: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 3: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 4: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 5: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 6: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 7: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 8: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 9: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 10: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 11: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 12: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 13: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 14: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 15: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 16: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 17: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 18: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 19: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 20: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 21: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 22: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 23: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 24: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 25: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 26: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 27: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		case 28: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		// The last case covers row 29, the final entry of every array. A thirty-first row would
		// need its own case here before tapping it opens anything.
		case 29: {
			it = new Intent(this, KnowledgeOneActivity.class);
			it.putExtra("KnowledgeOne", index);
			startActivity(it);
			break;
		}
		}
	}
}
