/*
 * Shows a month's body-composition summary: it tracks a selected year and month, asks Fat_StatHelp
 * to download that month's records, and turns the returned list into nine rows of averaged values,
 * each with a status label. The arrows on the SelectTimeView step the month and roll the year
 * over. The center button opens a SelectTimeDialog that reports back through acceptValue. Each
 * change reloads the data and updates both time labels. Rows change only when Fat_StatHelp calls
 * refresh(List) after a successful download. itemCategory maps each average to a status using
 * thresholds that depend on sex and age.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Month view of body-composition statistics; year and month are the shared state that every
 * navigation handler edits before reloading.
 */
public class Fat_MouthStat extends BaseFragMent {
	/**
	 * Set only when the host is a BodyCheckActivity; otherwise it stays null and is still passed
	 * to SelectTimeView and View.inflate.
	 */
	private BodyCheckActivity activity;
	private SelectTimeView selectView;
	private LinearLayout ll_week;
	private DecimalFormat df;
	/**
	 * Month is 1-based (1..12), as the rollover checks in the click handlers assume.
	 */
	private int year, month;
	/**
	 * Status text per row, index-aligned with the labels built in refresh; rebuilt only when data
	 * is present.
	 */
	private String[] states;
	/**
	 * Formatted averages per row, same indexing as states.
	 */
	private String[] itemdates;
	private TextView week_time;

	@Override
	public void onAttach(Activity activity) {
		// The cast is guarded so that a different host Activity leaves the field null instead of
		// throwing ClassCastException.
		if (activity instanceof BodyCheckActivity) {
			this.activity = (BodyCheckActivity) activity;
		}
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fat_stat_view, null);
		LinearLayout ll_content = (LinearLayout) view
				.findViewById(R.id.ft_stat_package);
		AbViewUtil.scaleContentView(ll_content);
		// Starts from the date held by SelectDateUtils, so the first load shows that month.
		year = SelectDateUtils.getYear();
		month = SelectDateUtils.getMonth();
		init(view);
		return view;
	}

	private void init(View view) {
		LinearLayout ll_select_time = (LinearLayout) view
				.findViewById(R.id.ll_select_time);
		ll_select_time.setVisibility(View.VISIBLE);
		View weeks = view.findViewById(R.id.il_weeks);
		weeks.setVisibility(View.GONE);
		ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
		TextView tv_weeks = (TextView) view.findViewById(R.id.tv_weeks);
		tv_weeks.setText("当月统计");
		week_time = (TextView) view.findViewById(R.id.ll_week_time);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_select_time);
		selectView = new SelectTimeView(activity, layout,
				new SelectTimeView.IOnClickListener() {
					@Override
					public void onClickRight() {
						// Stepping forward from December goes to January of the next year;
						// otherwise only the month increases.
						if (month == 12) {
							year = year + 1;
							month = 1;
						} else {
							month = month + 1;
						}
						// Down needs the already-updated year and month, so the change is applied
						// before the request is built.
						Down();
						setTimeText();
					}

					@Override
					public void onClickLeft() {
						// Stepping back from January goes to December of the previous year.
						if (month == 1) {
							year = year - 1;
							month = 12;
						} else {
							month = month - 1;
						}
						Down();
						setTimeText();
					}

					@Override
					public void onClickCenter() {
						SelectTimeDialog selectTimeDialog = new SelectTimeDialog(
								activity, 12, Fat_MouthStat.this, 1, year,
								month);
						selectTimeDialog.show();
					}
				});
		// Two-digit month formatter; it must exist before the first Down and setTimeText below,
		// because both format the month with it (3 becomes "03").
		df = new DecimalFormat("00");
		Down();
		setTimeText();

	}

	private void setTimeText() {
		if (selectView != null) {
			// The selector shows an unpadded month while week_time shows a padded one, e.g. month
			// 3 gives "3月" and "03月".
			selectView.setTimeText(year + "年" + month + "月");
			week_time.setText(year + "年" + df.format(month) + "月");
		}
	}

	@Override
	public void acceptValue(int month) {
		// Only the month comes from the dialog; the year stays as currently selected.
		this.month = month;
		setTimeText();
		Down();
	}

	private void Down() {
		// A fresh helper per request, tagged "month" so its success callback routes back to this
		// fragment's refresh.
		Fat_StatHelp help = new Fat_StatHelp(this, "month");
		// The range runs from day "01" of the selected month to the day count
		// DateUtil.getMonthDays gives for that year and month, both with the two-digit month.
		help.downLoadData(year + "-" + df.format(month) + "-01", year + "-"
				+ df.format(month) + "-"
				+ DateUtil.getMonthDays(year, month));
	}

	public void refresh(List<Fat_StatHelp.ItemData> datas) {
		// Nine row labels; the index also equals the k passed to itemCategory (2 = BMI through 8 =
		// calories), and items 0 and 1 have no category.
		String[] item = { "身高", "体重", "BMI", "脂肪率", "水分率", "肌肉量", "骨量",
				"内脏脂肪", "热量" };
		// Old rows are cleared first so repeated loads replace the list instead of appending to
		// it.
		ll_week.removeAllViews();
		float mheight = 0;
		float mweight = 0;
		float mbmi = 0;
		float mfat = 0;
		float mwater = 0;
		float mmuscle = 0;
		float mbone = 0;
		float mentra = 0;
		float mhot = 0;
		int sex = 0;
		int age = 30;
		// Each string field is parsed with Float.parseFloat; a non-numeric value throws
		// NumberFormatException out of this method before any row is added.
		if (datas.size() > 0) {
			for (Fat_StatHelp.ItemData item_data : datas) {
				mheight += Float.parseFloat(item_data.height);
				mweight += Float.parseFloat(item_data.weight);
				mbmi += Float.parseFloat(item_data.BMI);
				mfat += Float.parseFloat(item_data.fat);
				mwater += Float.parseFloat(item_data.water);
				mmuscle += Float.parseFloat(item_data.muscle);
				mbone += Float.parseFloat(item_data.bones);
				mentra += Float.parseFloat(item_data.entrails);
				mhot += Float.parseFloat(item_data.hot);
				// Sex and age are overwritten on every pass, so the thresholds below use the last
				// record's values.
				sex = Integer.parseInt(item_data.sex);
				age = Integer.parseInt(item_data.age);
			}
			TLog.e("合计:", "" + mheight + ";" + mweight + ";" + mbmi + ";"
					+ mfat + ";" + mwater + ";" + mmuscle + ";" + mbone + ";"
					+ mentra + ";" + mhot);
			// Plain arithmetic means over the record count, e.g. heights 160 and 170 over two
			// records give 165.
			float aheight = mheight / datas.size();
			float aweight = mweight / datas.size();
			float abmi = mbmi / datas.size();
			float afat = mfat / datas.size();
			float awater = mwater / datas.size();
			float amuscle = mmuscle / datas.size();
			float abone = mbone / datas.size();
			float aentra = mentra / datas.size();
			float ahot = mhot / datas.size();

			TLog.e("平均:", datas.size() + ";" + aheight + ";" + aweight + ";"
					+ abmi + ";" + afat + ";" + awater + ";" + amuscle + ";"
					+ abone + ";" + aentra + ";" + ahot);

			// Fat, water and muscle are multiplied by 100 to display as percentages.
			itemdates = new String[] { getFormat(aheight) + "cm",
					getFormat(aweight) + "kg", getFormat(abmi),
					getFormat(afat * 100) + "%", getFormat(awater * 100) + "%",
					getFormat(amuscle * 100) + "%", getFormat(abone) + "kg",
					getFormat(aentra), getFormat(ahot) + "kcal/日" };

			// Height and weight always show "正常"; the other seven are classified with the unscaled
			// averages, so fat, water and muscle are compared as fractions such as 0.25, not
			// percentages.
			states = new String[] { "正常",
					"正常",
					itemCategory(2, sex, age, abmi),
					itemCategory(3, sex, age, afat),
					itemCategory(4, sex, age, awater),
					itemCategory(5, sex, age, amuscle),
					itemCategory(6, sex, age, abone),
					itemCategory(7, sex, age, aentra),
					itemCategory(8, sex, age, ahot) };
		}

		// Exactly nine rows, matching the lengths of item, itemdates and states.
		for (int i = 0; i < 9; i++) {
			if (datas.size() > 0) {
				View itemView = View.inflate(activity, R.layout.fat_week_item,
						null);
				TextView name1 = (TextView) itemView
						.findViewById(R.id.ll_week_name);
				name1.setText(item[i]);
				TextView date1 = (TextView) itemView
						.findViewById(R.id.ll_week_hight);
				date1.setText(itemdates[i]);
				TextView stat1 = (TextView) itemView
						.findViewById(R.id.ll_week_stat);
				stat1.setText(states[i]);
				ll_week.addView(itemView);
			} else {
				// With no records, every row shows "0" and "无数据", and itemdates and states are
				// left untouched.
				View itemView = View.inflate(activity, R.layout.fat_week_item,
						null);
				TextView name1 = (TextView) itemView
						.findViewById(R.id.ll_week_name);
				name1.setText(item[i]);
				TextView date1 = (TextView) itemView
						.findViewById(R.id.ll_week_hight);
				date1.setText("0");
				TextView stat1 = (TextView) itemView
						.findViewById(R.id.ll_week_stat);
				stat1.setText("无数据");
				ll_week.addView(itemView);
			}
		}
	}

	@Override
	public void refresh(Object obj) {

	}

	/**
	 * new BigDecimal(float) takes the float's exact binary value and rounds it half-up to one
	 * decimal, e.g. 170.25f gives "170.3".
	 */
	public String getFormat(float sum) {
		return new BigDecimal(sum).setScale(1, BigDecimal.ROUND_HALF_UP)
				.toString();

	}

	// (k=2 BMI)(k=3 脂肪)(k=4 水分)(k=5 肌肉) (k=6 骨量)(k=7 内脏)(k=8 热量)
	public String itemCategory(int k, int sexs, int age, float value) {
		// Any k outside 2..8 returns this default unchanged.
		String state = "偏瘦";
		switch (k) {
		case 2:
			// BMI bounds are strict, so exactly 18.5 and exactly 24 both count as "正常".
			if (value < 18.5) {
				state = "偏瘦";
			} else if (value > 24) {
				state = "偏胖";
			} else {
				state = "正常";
			}
			break;
		case 3:
			// sexs 0 uses the first threshold set; any other value uses the second.
			if (sexs == 0) {// 女
				if (value < 0.250) {
					state = "偏瘦";
				} else if (value > 0.3) {
					state = "偏胖";
				} else {
					state = "正常";
				}
			} else {// 男
				if (value < 0.19) {
					state = "偏瘦";
				} else if (value > 0.24) {
					state = "偏胖";
				} else {
					state = "正常";
				}
			}
			break;
		case 4:

			if (sexs == 0) {// 女
				// Water runs opposite to fat: a value above the upper bound gives "偏瘦" and one
				// below the lower bound gives "偏胖".
				if (value > 0.515) {
					state = "偏瘦";
				} else if (value < 0.481) {
					state = "偏胖";
				} else {
					state = "正常";
				}
			} else {// 男
				if (value > 0.556) {
					state = "偏瘦";
				} else if (value < 0.523) {
					state = "偏胖";
				} else {
					state = "正常";
				}
			}
			break;
		case 5:

			if (sexs == 0) {// 女
				if (value < 0.25) {
					state = "偏低";
				} else if (value > 0.27) {
					state = "偏高";
				} else {
					state = "正常";
				}
			} else {// 男
				if (value < 0.35) {
					state = "偏低";
				} else if (value > 0.38) {
					state = "偏高";
				} else {
					state = "正常";
				}
			}
			break;
		case 6:
			if (sexs == 0) {// 女
				// Bone mass bands by age: up to 39, 40 to 59 and 60 or over for sexs 0; up to 54,
				// 55 to 74 and 75 or over otherwise.
				if (age <= 39) {// <=39
					if (value < 1.6) {
						state = "偏低";
					} else if (value > 1.8) {
						state = "偏高";
					} else {
						state = "正常";
					}
				} else if (age > 39 && age < 60) { // 40-59
					if (value < 2.0) {
						state = "偏低";
					} else if (value > 2.2) {
						state = "偏高";
					} else {
						state = "正常";
					}
				} else {// >=60
					if (value < 2.3) {
						state = "偏低";
					} else if (value > 2.5) {
						state = "偏高";
					} else {
						state = "正常";
					}
				}
			} else {// 男
				if (age <= 54) {// <=54
					if (value < 2.3) {
						state = "偏低";
					} else if (value > 2.5) {
						state = "偏高";
					} else {
						state = "正常";
					}
				} else if (age > 54 && age < 75) {// 55-74
					if (value < 2.7) {
						state = "偏低";
					} else if (value > 2.9) {
						state = "偏高";
					} else {
						state = "正常";
					}
				} else {// >=75
					if (value < 3.0) {
						state = "偏低";
					} else if (value > 3.2) {
						state = "偏高";
					} else {
						state = "正常";
					}
				}
			}
			break;
		case 7:

			// The range from 0.5 to 10 inclusive is "正常", regardless of sex or age.
			if (value < 0.5) {
				state = "偏低";
			} else if (value >= 0.5 && value <= 10) {
				state = "正常";
			} else {
				state = "偏高";
			}

			break;
		case 8:

			// Only ages 50 and over are banded; for ages up to 49 this "偏低" is returned whatever
			// the value is.
			state = "偏低";
			// Each band is a narrow 20-unit window, e.g. for sexs 0 at age 70, 1010 is "正常" and
			// 1021 is "偏高".
			if (age >= 69) { // >=69
				if (sexs == 0) {// 女
					if (value < 1000) {
						state = "偏低";
					} else if (value > 1020) {
						state = "偏高";
					} else {
						state = "正常";
					}
				} else {// 男
					if (value < 1210) {
						state = "偏低";
					} else if (value > 1230) {
						state = "偏高";
					} else {
						state = "正常";
					}
				}
			} else if (age > 49 && age < 69) { // 50-68
				if (sexs == 0) {// 女
					if (value < 1100) {
						state = "偏低";
					} else if (value > 1120) {
						state = "偏高";
					} else {
						state = "正常";
					}
				} else {// 男
					if (value < 1340) {
						state = "偏低";
					} else if (value > 1360) {
						state = "偏高";
					} else {
						state = "正常";
					}
				}
			}
			break;

		default:
			break;
		}
		return state;

	}
}
