/*
 * Lets the user pick a province and then one of its servers from two lists, and returns the chosen
 * server's id, ip and login type to the caller. The raw JSON of both lists is cached in the
 * "SERVERDATA" preferences: provinces under "provices" and each server list under a region id. The
 * network is called through EtmFactory only when the cache has no entry. Replies come back through
 * updateByHandler, which caches them and feeds them to ProvinceResult or ServerResult. The list,
 * Gson, editor and type fields are static, so every instance shares them. The refresh button
 * always asks the network for provinces.
 */
package com.lantaria.etmapp.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.adapter.ProvinceAdapter;
import com.lantaria.etmapp.app.adapter.ServerAdapter;
import com.lantaria.etmapp.app.beans.ProvinceBean;
import com.lantaria.etmapp.app.beans.ProvinceResultBean;
import com.lantaria.etmapp.app.beans.ServerBean;
import com.lantaria.etmapp.app.beans.ServerListResultBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_service)
@SuppressLint("WorldReadableFiles")
public class ServerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewInject(R.id.provincelist)
    private ListView provincelistview = null;
    @ViewInject(R.id.serverlist)
    private ListView serverlistview = null;
    private Context context;
    /**
     * 头部自定义布局
     */
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    @ViewInject(R.id.titlerightbtn)
    private ImageView titlerightbtn;
    @ViewInject(R.id.titlerightlinear)
    private LinearLayout titlerightlinear;
    @ViewInject(R.id.titleleftlinear)
    private LinearLayout titleleftlinear;
    /**
     * Name of the preferences file that holds the cached JSON and the saved login settings.
     */
    private static final String KEY = "SERVERDATA";
    /**
     * ProvinceResult and ServerResult replace these references with freshly parsed lists and hand
     * them to the adapters, which keep whatever list they were last given.
     */
    public static List<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    public static List<ServerBean> servers = new ArrayList<ServerBean>();
    private ProvinceAdapter provinceadapter;
    private ServerAdapter serveradapter = null;
    public static Gson gson = new Gson();
    private SharedPreferences spf;
    /**
     * Created in InitView; every cache write in this class goes through it and is followed by
     * commit.
     */
    public static SharedPreferences.Editor editor;
    /**
     * 登录类别   普通登录  默认为0  全国联网登录 为1
     */
    public static int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        org.xutils.x.view().inject(this);
        // InitView must come first, because InitData reads spf and fills the adapters that
        // InitView creates.
        InitView();
        InitData();
    }

    public void InitView() {
        title.setText(context.getString(R.string.servertitle));
        titleleftbtn.setBackgroundResource(R.drawable.back);
        titlerightbtn.setBackgroundResource(R.drawable.refresh);
        titleleftlinear.setOnClickListener(this);
        titlerightlinear.setOnClickListener(this);
        provinceadapter = new ProvinceAdapter(provinces, context);
        provincelistview.setAdapter(provinceadapter);
        provincelistview.setOnItemClickListener(this);

        serveradapter = new ServerAdapter(servers, context);
        serverlistview.setAdapter(serveradapter);
        serverlistview.setOnItemClickListener(this);
        spf = getSharedPreferences(KEY, MODE_PRIVATE);
        editor = getSharedPreferences(KEY, MODE_PRIVATE)
                .edit();

    }

    public void InitData() {
        type = getIntent().getIntExtra("type", 1);
        LoadProvince();
    }

    /**
     * 加载省份数据
     */
    private void LoadProvince(){
        // An empty string stands for no cached provinces and triggers a network request; its reply
        // arrives as PROVINCE_SUCESS.
        String result = spf.getString("provices", "");
        if ("".equals(result)) {
            EtmFactory.getServerInterface().getProvinces(handler);
        }else{
            ProvinceResult(result);
        }
    }

    /**
     * Used for both cached and downloaded JSON. It writes the JSON back under "provices",
     * highlights the first province and loads that province's servers. For example, a first
     * province with region id 11 leads to LoadServer(11).
     */
    private void ProvinceResult(String result){
        if (result != null) {
            editor.putString("provices", result);
            editor.commit();
            ProvinceResultBean provinceresultbean = gson.fromJson(result, ProvinceResultBean.class);
            provinces = provinceresultbean.getData();
            provinceadapter.setList(provinces);
            provinceadapter.setLastItem(0);
            provinceadapter.notifyDataSetChanged();
            if (provinces != null && provinces.size() > 0) {
                ProvinceBean pro = provinces.get(0);
                if (pro != null) {
                    LoadServer(pro.getReginid());
                }
            }
        }
    }

    /**
     * 加载服务器数据
     * @param pid 省份编号
     */
    private void LoadServer(int pid){
        // Server lists are cached under the province region id as a string, for example "11".
        String result = spf.getString(pid + "", "");
        if ("".equals(result)) {
            EtmFactory.getServerInterface().getServerByprovince(handler, pid);
            System.out.println("aaaaaaaaaa" + result + "," + pid);
        }else {
            System.out.println("bbbbbbbbb");
            ServerResult(result);
        }
    }

    /**
     * The list is cached under the region id of its first server, which LoadServer later finds
     * only if that id equals the province id it looks up. An empty list is not cached, so that
     * province is fetched again next time. A null list becomes an empty one so the adapter always
     * gets a list.
     */
    private void ServerResult(String result){
        if (result != null) {
            ServerListResultBean serverlistresultbean = gson.fromJson(result, ServerListResultBean.class);
            servers = serverlistresultbean.getData();
            if (servers != null && servers.size() > 0) {
                editor.putString(servers.get(0).getReginid() + "", result);
                editor.commit();
            } else if (servers == null) {
                servers = new ArrayList<ServerBean>();
            }
            serveradapter.setList(servers);
            serveradapter.notifyDataSetChanged();
        }
    }

    @Override
    void updateByHandler(Message msg) {
        switch (msg.what) {
            case MessageCode.SERVER_NET_FAIL:
                ToastUtils.showToast(context, context.getString(R.string.netfail), true);
                break;
            case MessageCode.PROVINCE_SUCESS:
                // The reply is cached under "provices" here, and ProvinceResult writes the same
                // value again.
                String proviceresult = msg.obj.toString();
                editor.putString("provices", proviceresult);
                editor.commit();
                ProvinceResult(proviceresult);
                break;
            case MessageCode.PROVINCE_FAIL:
                ToastUtils.showToast(context, context.getString(R.string.provincelistfail), true);
                break;
            case MessageCode.SERVER_SUCESS:
                String serverresult = msg.obj.toString();
                // Also kept under "service", a key that LoadServer never reads; the per-region
                // copy it does read is written inside ServerResult.
                editor.putString("service", serverresult);
                editor.commit();
                ServerResult(serverresult);
                break;
            case MessageCode.SERVER_FAIL:
                ToastUtils.showToast(context, context.getString(R.string.serverlistfail), true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        // Both lists share this listener, so the view id decides which list was tapped.
        switch (adapter.getId()) {
            case R.id.provincelist:
                if (provinces != null && provinces.size() > 0) {
                    // Records the tapped province for highlighting, then loads its servers from
                    // the cache or the network; the adapter is redrawn even when the list is
                    // empty.
                    provinceadapter.setLastItem(position);
                    ProvinceBean province = provinces.get(position);
                    LoadServer(province.getReginid());
                }
                provinceadapter.notifyDataSetChanged();
                break;
            case R.id.serverlist:
                if (servers != null && servers.size() > 0 ) {
                    ServerBean server = servers.get(position);
                    if (server != null) {
                        Intent intent = new Intent();
                        intent.putExtra("serverid", server.getId());
                        intent.putExtra("serverip", server.getIp());
                        intent.putExtra("type", type);
                        // Result code 3 carries serverid, serverip and type back to the caller;
                        // the transition override runs after finish so it applies to the exit.
                        setResult(3, intent);
                        finish();
                        overridePendingTransition(0,R.anim.pull_left_in);
                    }
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. It reads name, address and id (0 if missing), saves them
        // with the current type, sets GlobalData.address and closes the screen.
        if (resultCode == 1) {
            String name = data.getStringExtra("name");
            String address = data.getStringExtra("address");
            int id = data.getIntExtra("id", 0);
            editor.putString("username", name);
            editor.putString("serverip", address);
            editor.putInt("serverid", id);
            editor.putInt("type", type);
            GlobalData.address = address;
            editor.commit();
            finish();
            overridePendingTransition(0,R.anim.pull_left_in);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleftlinear:
                onBackPressed();
                finish();
                break;
            case R.id.titlerightlinear:
                // Bypasses the cache; the reply overwrites "provices" and reloads both lists.
                EtmFactory.getServerInterface().getProvinces(handler);
                break;
            default:
                break;
        }
    }

}
