/*
 * Builds the services page: a non-scrolling grid whose tile names, sub-labels and icons depend on
 * Constant.USER_ROLE, and routes a tile tap to the matching activity. InitView picks fourteen
 * tiles for the young role and five for any other role, then binds BZAdapter and this click
 * listener. onItemClick reads positions with the same role test, so both places must agree when
 * tiles are added or reordered. Most tiles need a logged-in user from UserSet and show a toast
 * otherwise. A new-message mark on the quality-life tile is shared through isNewMsgTipsShow and
 * imageViews by getView and the show and dismiss methods.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.DoctorAskActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.ExaminationAndCaseActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.InDoorTrackActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.NightHintActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.OutdoorPositionActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.QualityLifeActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.QuestionActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.UploadVoiceActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.QualityLifeMessageHelper;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.lelingfengcai.LeLingFengCaiActivity;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.view.NoSrcollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainUI_ServicesView implements AdapterView.OnItemClickListener {

	/**
	 * These are parallel arrays indexed by grid position. They are set only in InitView, so the
	 * adapter must not be bound to a grid before that call.
	 */
	private String[] fw_name;
	private String[] location;
	private int[] images;
	/**
	 * Holds the mark views that getView collects from the quality-life tile; the show and dismiss
	 * methods change only the first entry.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Lets tiles bound after a show or dismiss call render the mark in the matching state, and
	 * tells the click handler whether to report the messages as read.
	 */
	private boolean isNewMsgTipsShow = false;

	private View view_service;
	private File file;
	private LinearLayout view_usering;
	private MainActivity activity;
	private View mainUI;

	public MainUI_ServicesView(View view_service, MainActivity activity, View mainUI) {

		this.activity = activity;
		this.view_service = view_service;
		this.mainUI = mainUI;
	}

	/**
	 * Must run before the grid is shown. It scales the scroll view content and picks the tile set
	 * by role.
	 */
	public void InitView() {

		ScrollView sc_home = (ScrollView) view_service.findViewById(R.id.sc_home_service);
		AbViewUtil.scaleContentView(sc_home);
		view_usering = (LinearLayout) view_service.findViewById(R.id.ll_view_1);
		// The young role gets fourteen tiles. The other role's five tiles take positions 0 to 4
		// with different meanings.
		if (Constant.USER_ROLE == Constant.USER_YOUNG) {
			fw_name = new String[] { "夜间看护", "室内看护", "夜间指引", "体温检测",
					"血压检测", "脂肪检测", "问卷调查", "体检报告", "你说我做", "专家咨询", "品质生活",
					"室外定位", "智能拐杖", "乐龄风采" };

			// Second line under each tile's name; an empty string leaves it blank.
			location = new String[] { "", "", "", "", "", "", "", "和病例上传",
					"", "", "报告", "", "", "" };

			images = new int[] { R.drawable.server_yjkh,
					R.drawable.server_snkh, R.drawable.server_yjzy,
					R.drawable.server_twjc, R.drawable.server_xueya,
					R.drawable.server_zhifangc, R.drawable.server_wenjuandc,
					R.drawable.server_bodycheck, R.drawable.server_talk,
					R.drawable.server_ask, R.drawable.server_life,
					R.drawable.server_sos, R.drawable.server_crutch,
					R.drawable.server_fengcai };

		} else {
			fw_name = new String[] { "问卷调查", "体检报告", "你说我做", "品质生活", "乐龄风采" };
			location = new String[] { "", "和病例上传", "", "报告", "" };
			images = new int[] { R.drawable.server_wenjuandc,
					R.drawable.server_bodycheck, R.drawable.server_talk,
					R.drawable.server_life, R.drawable.server_fengcai };
		}
		NoSrcollGridView gv_biaozhun = (NoSrcollGridView) view_service
				.findViewById(R.id.gv_biaozhun);
		gv_biaozhun.setAdapter(new BZAdapter());
		gv_biaozhun.setOnItemClickListener(this);
	}

	/**
	 * A mark that comes before getView has rendered the quality life tile is shown by getView, from
	 * isNewMsgTipsShow.
	 */
	public void showNewMessageTips() {

		// With the list still empty, only the flag changes.
		if (!imageViews.isEmpty()) {
			imageViews.get(0).setVisibility(View.VISIBLE);
		}
		isNewMsgTipsShow = true;
	}

	public void dismissNewMessageTips() {

		// INVISIBLE hides the mark but keeps its layout space, so the tile does not shift.
		if (!imageViews.isEmpty()) {
			imageViews.get(0).setVisibility(View.INVISIBLE);
		}
		isNewMsgTipsShow = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Falls back to the activity reported by the application object. The cast throws
		// ClassCastException if that is not a MainActivity, and a null result makes every case
		// below do nothing.
		if(activity == null){
			activity = (MainActivity)TLApplication.getInstance().findActivity();
		}
		// Each case has two meanings. For the young role, position n is the nth of fourteen tiles.
		// For the other role, positions 0 to 4 open the questionnaire, examination report, voice
		// upload, quality life and LeLing pages. Example: an older-role tap on position 2 starts
		// UploadVoiceActivity if a user is logged in.
		switch (position) {
		case 0:
			// 夜间看护
			if (activity != null) {
				if (Constant.USER_ROLE == Constant.USER_YOUNG) {
					Intent mattr = new Intent(activity,
							MattressActivity.class);
					activity.startActivity(mattr);
				} else {
					// 问卷调查
					if (UserSet.getInstance().getUserLogined() != null) {
						Intent intent = new Intent(activity,
								QuestionActivity.class);
						activity.startActivity(intent);
					} else {
						ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case 1:
			// 室内看护
			if (activity != null) {
				if (Constant.USER_ROLE == Constant.USER_YOUNG) {
					Intent intent0 = new Intent(activity,
							InDoorTrackActivity.class);
					activity.startActivity(intent0);
				} else {
					// 体检报告和病例上传
					if (UserSet.getInstance().getUserLogined() != null) {
						Intent intent = new Intent(activity,
								ExaminationAndCaseActivity.class);
						activity.startActivity(intent);
					} else {
						ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case 2:
			// 夜间指引
			if (activity != null) {
				if (Constant.USER_ROLE == Constant.USER_YOUNG) {
					Intent intent1 = new Intent(activity,
							NightHintActivity.class);
					activity.startActivity(intent1);

				} else {
					// 你说我做
					if (UserSet.getInstance().getUserLogined() != null) {
						Intent intent = new Intent(activity,
								UploadVoiceActivity.class);
						activity.startActivity(intent);
					} else {
						if (activity != null) {
							ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
						}
					}
				}

			}

			break;
		case 3:
			// 体温检测
			if (activity != null) {
				if (Constant.USER_ROLE == Constant.USER_YOUNG) {
					Intent bodycheck = new Intent(activity,
							BodyCheckActivity.class);
					// BodyCheckActivity serves four tiles, told apart by the "function" extra: 0
					// here, 1 for position 4, 2 for position 5 and 3 for position 12.
					bodycheck.putExtra("function", 0);
					activity.startActivity(bodycheck);

				} else {
					// 品质生活

					if (activity != null
							&& UserSet.getInstance().getUserLogined() != null) {
						Intent intent = new Intent(activity,
								QualityLifeActivity.class);
						// While the mark shows, the helper is told the messages were read before
						// the page opens. The mark itself is not changed here.
						if (isNewMsgTipsShow) {
							QualityLifeMessageHelper.getInstance()
									.messagHaveBeenRead();
						}
						activity.startActivity(intent);
					} else {
						if (activity != null) {
							ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
						}
					}
				}
			}
			break;
		case 4:
			if (activity != null) {
				if (Constant.USER_ROLE == Constant.USER_YOUNG) {
					// 血压检测
					Intent bodycheck = new Intent(activity,
							BodyCheckActivity.class);
					bodycheck.putExtra("function", 1);
					activity.startActivity(bodycheck);
				} else {
					// 乐龄风采
					if (activity != null) {
						Intent intent_fengcai = new Intent(activity,
								LeLingFengCaiActivity.class);
						activity.startActivity(intent_fengcai);
					}

				}
			}
			break;
		case 5:
			
			// Only the young role has a sixth tile; the role test means any other role does
			// nothing here.
			if (activity != null
					&& Constant.USER_ROLE == Constant.USER_YOUNG) {
				//脂肪检测
				
				Intent bodycheck = new Intent(activity,
						BodyCheckActivity.class);
				bodycheck.putExtra("function", 2);
				activity.startActivity(bodycheck);

			}
			break;
		// Positions 6 to 13 exist only in the young role's tile set, the only set with more than
		// five tiles.
		case 6:
			// 问卷调查
			if (activity != null
					&& UserSet.getInstance().getUserLogined() != null) {
				Intent intent = new Intent(activity,
						QuestionActivity.class);
				activity.startActivity(intent);
			} else {
				if (activity != null) {
					ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 7:
			// 体检报告
			if (activity != null && UserSet.getInstance().getUserLogined() != null) {
				Intent intent = new Intent(activity,
						ExaminationAndCaseActivity.class);
				activity.startActivity(intent);
			} else {
				if (activity != null) {
					ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 8:
			// 你说我做
			if (activity != null && UserSet.getInstance().getUserLogined() != null) {
				Intent intent = new Intent(activity,
						UploadVoiceActivity.class);
				activity.startActivity(intent);
			} else {
				if (activity != null) {
					ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 9:
			// 专家咨询
			if (activity != null && UserSet.getInstance().getUserLogined() != null) {
				Intent intent = new Intent(activity,
						DoctorAskActivity.class);
				activity.startActivity(intent);
			} else {
				if (activity != null) {
					ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 10:
			// 品质生活
			if (activity != null && UserSet.getInstance().getUserLogined() != null) {
				Intent intent = new Intent(activity,
						QualityLifeActivity.class);
				if (isNewMsgTipsShow) {
					QualityLifeMessageHelper.getInstance()
							.messagHaveBeenRead();
				}
				activity.startActivity(intent);
			} else {
				if (activity != null) {
					ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 11:
			// 室外定位
			if (activity != null && UserSet.getInstance().getUserLogined() != null) {
				Intent intent = new Intent(activity,
						OutdoorPositionActivity.class);
				activity.startActivity(intent);
			} else {
				if (activity != null) {
					ToastUtil.showToast(activity,"未登录~", Toast.LENGTH_SHORT);
				}
			}
			break;
		case 12:
			// 智能拐杖
			if (activity != null) {
				// Unlike its neighbours, this tile opens without checking for a logged-in user.
				Intent bodycheck = new Intent(activity,
						BodyCheckActivity.class);
				bodycheck.putExtra("function", 3);
				activity.startActivity(bodycheck);
			}
			break;
		case 13:
			// 乐龄风采
			if (activity != null) {
				Intent intent_fengcai = new Intent(activity,
						LeLingFengCaiActivity.class);
				activity.startActivity(intent_fengcai);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads the role-specific arrays on every call rather than copying them, so its count follows
	 * the last InitView.
	 */
	public class BZAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return fw_name.length;
		}

		@Override
		public Object getItem(int position) {

			return fw_name[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			HolderView holderView;
			// Only a newly inflated tile is scaled and tagged with a HolderView. Every field set
			// below is set on each call, so a recycled tile does not keep values from its previous
			// position.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.service_content_item,
						null);
				RelativeLayout home_sevices_item = (RelativeLayout) convertView
						.findViewById(R.id.home_sevices_item);
				AbViewUtil.scaleContentView(home_sevices_item);
				holderView = new HolderView(convertView);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}

			holderView.image_ico.setImageResource(images[position]);
			holderView.tv_gaojin.setText(fw_name[position]);
			holderView.tv_person.setText(location[position]);
			// Every tile's sub-label gets the same fixed color, whatever the role.
			holderView.tv_person.setTextColor(Color.parseColor("#117E13"));
			
			// In the older role, positions 1 and 3 carry sub-labels and get a 24 px text size.
			// Position 3 is quality life, so its mark is recorded and set from the flag.
			if (Constant.USER_ROLE == Constant.USER_OLDER) {
				if (position == 1) {
					holderView.tv_person.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							24f);
				} else if (position == 3) {
					imageViews.add(holderView.imageView);
					holderView.imageView.setVisibility(isNewMsgTipsShow ? View.VISIBLE : View.INVISIBLE);
					holderView.tv_person.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							24f);
				}

			}
			
			// These checks run for both roles, but the older role has only five positions, so they
			// affect only the young set. There, 7 and 10 are the tiles with sub-labels and 10 is
			// quality life.
			if (position == 7) {
				holderView.tv_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f);
			} else if (position == 10) {
				// A view is appended on every bind of this position, so the list grows with
				// repeated binds while show and dismiss use its first entry.
				imageViews.add(holderView.imageView);
				holderView.imageView.setVisibility(isNewMsgTipsShow ? View.VISIBLE : View.INVISIBLE);
				holderView.tv_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f);
			}

			return convertView;
		}

		/**
		 * Child views of one tile, looked up once when the tile is inflated.
		 */
		class HolderView {

			ImageView image_ico;
			TextView tv_gaojin, shengyu_times, tv_person;
			ImageView imageView;

			public HolderView(View convertView) {

				image_ico = (ImageView) convertView
						.findViewById(R.id.iv_image_ico);
				tv_gaojin = (TextView) convertView.findViewById(R.id.tv_gaojin);
				tv_person = (TextView) convertView
						.findViewById(R.id.tv_person);
				// msg_tips is the new-message mark that imageViews refers to.
				imageView = (ImageView) convertView.findViewById(R.id.msg_tips);
			}
		}
	}

}
