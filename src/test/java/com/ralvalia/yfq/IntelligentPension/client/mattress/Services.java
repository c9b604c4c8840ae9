package com.ralvalia.yfq.IntelligentPension.client.mattress;

import android.app.Activity;
import android.widget.GridView;

import com.ralvalia.standin.CareServer;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.account.ClientHost;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.fragment.MainUI;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;

/** The care client started and logged in as a family member (role 1), and the tiles of its services grid. */
class Services {

	static MainActivity login(CareServer server) throws Exception {
		server.addAccount("laozhang", MD5Util.MD5("1234"), "13800138001", "张三", 1);
		return ClientHost.login(ClientHost.launch(), "laozhang", "1234", false);
	}

	/** A person taps a tile of the services grid; returns the screen it opens. */
	static <T extends Activity> T open(MainActivity main, int tile, Class<T> type) throws Exception {
		MainUI.instance.getBtn_services().setChecked(true);
		ClientHost.run(200);
		GridView grid = (GridView) main.findViewById(R.id.gv_biaozhun);
		grid.performItemClick(null, tile, tile);
		return ClientHost.next(main, type, 2000);
	}
}
