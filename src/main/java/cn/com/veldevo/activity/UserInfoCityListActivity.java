/*
 * Lets the user pick a province and then a city from the citylist.json asset. init parses the file
 * on a NetAsyncTask, keeping every entry in areas and the provinces (type "s") behind a leading
 * location row in firstname. onPost copies firstname into templist, the list the adapter shows.
 * Tapping a province refills templist with that province's cities (type "c"). Tapping a city
 * returns the chosen place in the "result" extra with RESULT_OK and closes the screen. Umeng page
 * tracking is started in onResume and ended in onPause.
 */
package cn.com.veldevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.veldevo.R;
import cn.com.veldevo.activity.base.BaseActivity;
import cn.com.veldevo.adapter.CityListAdapter;
import cn.com.veldevo.bean.AreaBean;
import cn.com.veldevo.utils.Logger;
import cn.com.veldevo.utils.NetAsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 选择城市列表
 * 
 */
public class UserInfoCityListActivity extends BaseActivity {
	@ViewInject(R.id.city_listview)
	ListView lv;
	private final String TAG = "UserInfoCityListActivity";
	private List<AreaBean> areas;
	private CityListAdapter cityListAdapter;
	private String provinceName = "";
	private String cityName;
	private String result = "";

	/**
	 * templist is what the adapter displays; firstname holds the province rows and secondname the
	 * cities of the last tapped province, and each is copied into templist in turn.
	 */
	private ArrayList<AreaBean> templist = new ArrayList<AreaBean>();
	private ArrayList<AreaBean> firstname = new ArrayList<AreaBean>();
	private ArrayList<AreaBean> secondname = new ArrayList<AreaBean>();

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_userinfo_citylist);
		ViewUtils.inject(this);
		mContext = this;
		initTitle(this, getString(R.string.setting_userinfo_area));
		init();

		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void init() {
		new NetAsyncTask(UserInfoCityListActivity.this, false) {
			protected void doInBack() throws Exception {
				String strArea = getFromAssets("citylist.json");
				Logger.v(strArea);
				if (strArea != null) {
					JSONObject object = JSON.parseObject(strArea);
					JSONArray jsonArray = object.getJSONArray("areaBeans");
					Logger.v(jsonArray.toString());
					areas = JSON.parseArray(jsonArray.toString(), AreaBean.class);
					// The location row goes in first with area id "0", so it sits at position 0 of
					// the province list, where onItemClick recognises it by that id.
					firstname.add(new AreaBean("0", getString(R.string.setting_userinfo_location),
							"0", "0", "location", "0"));
					// 过滤出所有的省 表中type=s的数据
					for (int i = 0; i < areas.size(); i++) {
						if (areas.get(i).getType().equals("s")) {
							firstname.add(areas.get(i));
						}
					}
				}
			}

			// Builds the adapter over templist, which is the same list object that onItemClick
			// later clears and refills before calling notifyDataSetChanged.
			@Override
			protected void onPost(Exception result) {
				// 加载省
				templist.addAll(firstname);
				cityListAdapter = new CityListAdapter(UserInfoCityListActivity.this,
						templist);
				lv.setAdapter(cityListAdapter);
			}

		}.execute();

	}

	/**
	 * Sizes one buffer from available(), reads the asset into it and decodes it as UTF-8; any
	 * exception is printed and the initial empty string is returned.
	 */
	public String getFromAssets(String fileName) {
		String Result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			Result = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	@OnItemClick(R.id.city_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AreaBean area = (AreaBean) lv.getAdapter().getItem(position);
		// An area id of "0" marks the location row added in init; tapping it does nothing.
		String areaid = area.getAreaid();
		// 定位
		if ("0".equals(areaid)) {
		}
		// 市
		else if ("c".equals(area.getType())) {
			cityName = area.getName();
			result = provinceName + " " + cityName;
			// The result is the city name alone when it equals the province name or its area id
			// has four characters or fewer. Example: province "P" with city "C" and a
			// six-character id gives "P C"; the same city with id "1101" gives "C".
			if (provinceName.equals(cityName) || areaid.length() <= 4) {
				result = cityName;
			}
			// setResult hands this intent to whichever activity started the screen for a result;
			// the class named here does not choose the receiver.
			Intent data = new Intent(this, SettingUserAccountActivity.class);
			data.putExtra("result", result);
			this.setResult(Activity.RESULT_OK, data);
			finish();
		}
		// 省或县
		else {
			// 所选省的city
			secondname.clear();
			// 过滤出所选省中的所有市
			for (int i = 0; i < areas.size(); i++) {
				// This branch is reached only from the province list, because the city list holds
				// only type "c" rows. So position also indexes firstname, and provinceName is kept
				// for building the result when a city is tapped.
				String provinceId = firstname.get(position).getAreaid();
				provinceName = firstname.get(position).getName();
				if (areas.get(i).getType().equals("c")
						&& areas.get(i).getParentId().equals(provinceId)) {
					secondname.add(areas.get(i));
				}
			}
			// 隐藏省有市list
			templist.clear();
			// 显示所选省中市列表
			templist.addAll(secondname);
			// templist is emptied and refilled in place, so the adapter's list switches from
			// provinces to cities.
			cityListAdapter.notifyDataSetChanged();
		}

	}
}
