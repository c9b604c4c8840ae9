package com.ralvalia.yfq.IntelligentPension.client.crutch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.ralvalia.standin.CareServer;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.account.ClientHost;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.fragment.MainUI;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;

/** The crutch screen as a person reaches it: logged in as a family member, from the services grid's crutch tile. */
class CrutchScreens {

	static MainActivity main;

	static CareServer start() throws Exception {
		CareServer server = ClientHost.start();
		server.addAccount("laoli", MD5Util.MD5("1234"), "13800138000", "李四", 1);
		main = ClientHost.login(ClientHost.launch(), "laoli", "1234", false);
		return server;
	}

	static BodyCheckActivity open() throws Exception {
		MainUI.instance.getBtn_services().setChecked(true);
		ClientHost.run(200);
		((GridView) main.findViewById(R.id.gv_biaozhun)).performItemClick(null, 12, 12);
		BodyCheckActivity crutch = ClientHost.next(main, BodyCheckActivity.class, 2000);
		ClientHost.run(1500);
		return crutch;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(BodyCheckActivity crutch, Class<T> type) {
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) crutch.findViewById(R.id.vp_tmp_content)).getAdapter();
		for (int i = 0; i < pages.getCount(); i++) {
			if (type.isInstance(pages.getItem(i))) {
				return (T) pages.getItem(i);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}
}
