/*
 * Tests ServerActivity's server directory. Provinces load first, and the servers of the selected
 * province load next. Choosing a server returns its address through setResult. The activity is
 * started with a "type" extra of 1, as its entry point would. Rows are read by building adapter
 * views directly. A second test seeds the cached province list in "SERVERDATA" under the key
 * "provices". It shows that the cached list appears at once and that the refresh button fetches
 * the fuller list from the server.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.ServerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 服务器目录: 省份来自 province.action, 所选省份的服务器来自 slist.action */
@RunWith(RobolectricTestRunner.class)
public class ServerDirectoryTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	/** 列表第 i 行显示的名称 */
	static String row(ListView list, int i) {
		// Passing null as convertView makes the adapter inflate a fresh row, so this reads the
		// bound name without any on-screen layout.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvServerName)).getText().toString();
	}

	@Test
	public void listsProvincesThenServersOfChosenProvince() {
		// 入口按钮 serverlistbtn 按代码隐藏着, 界面像它那样启动
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class).putExtra("type", 1);
		ServerActivity server = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
		ListView provinces = server.findViewById(R.id.provincelist);
		ListView servers = server.findViewById(R.id.serverlist);
		// Waiting for the server list also covers the province list, since the servers shown
		// belong to the first province, 北京市.
		Jobs.waitUntil(() -> servers.getAdapter().getCount() > 0);
		assertEquals(2, provinces.getAdapter().getCount());
		assertEquals("北京市", row(provinces, 0));
		assertEquals("上海市", row(provinces, 1));
		assertEquals("北京监控服务器", row(servers, 0));

		// Position 1 is 上海市; its server list replaces Beijing's after a new request.
		provinces.performItemClick(null, 1, 1);
		Jobs.waitUntil(() -> "上海监控服务器".equals(row(servers, 0)));
		assertEquals(1, servers.getAdapter().getCount());

		servers.performItemClick(null, 0, 0);
		// Choosing a server ends the screen with result code 3 and the chosen server's IP in the
		// "serverip" extra.
		assertEquals(3, shadowOf(server).getResultCode());
		assertEquals("127.0.0.1", shadowOf(server).getResultIntent().getStringExtra("serverip"));
	}

	@Test
	public void refreshFetchesProvincesAgain() {
		// 上次存下的省份列表, 平台后来又加了省份
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVERDATA", 0).edit()
				.putString("provices", "{\"data\":[{\"reginid\":11,\"name\":\"北京市\"}]}").commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class).putExtra("type", 1);
		ServerActivity server = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
		ListView provinces = server.findViewById(R.id.provincelist);
		// This is checked without waiting, so the cached list must be shown synchronously in
		// setup.
		assertEquals(1, provinces.getAdapter().getCount());
		// The title's right-hand button ignores the cache and asks the server again, which now
		// returns two provinces.
		server.findViewById(R.id.titlerightlinear).performClick();
		Jobs.waitUntil(() -> provinces.getAdapter().getCount() == 2);
		assertEquals("上海市", row(provinces, 1));
	}
}
