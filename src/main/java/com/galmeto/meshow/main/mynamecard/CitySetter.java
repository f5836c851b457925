/*
 * Shows a two-level city picker. onCreate reads a JSON city list from the app assets and splits it
 * into top-level cities (parent_id 0) and child lists grouped by parent id. It sorts the top level
 * and passes both to CityListAdapter for the expandable list. Tapping a child returns that row's
 * RankEntry under "cityId" with RESULT_OK and closes the screen. onDestroy clears the adapter and
 * both collections.
 */
package com.galmeto.meshow.main.mynamecard;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.model.RankEntry;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市选择界面
 */
public class CitySetter extends ExpandableListActivity {

	// 上级城市列表
	private ArrayList cities;

	// 属于上级城市的下级城市列表
	private HashMap citiesByParent;

	// 城市列表数据适配器
	private CityListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_namecard_city_setter);
		((TextView) findViewById(R.id.kk_title_text))
				.setText(R.string.kk_city_set);
		ImageView back = (ImageView) findViewById(R.id.left_bt);
		back.setImageResource(R.drawable.kk_title_back);
		back.setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

		cities = new ArrayList();
		citiesByParent = new HashMap();
		loadCities();
		// Only top-level cities are sorted, by RankEntry's natural ordering; child lists keep the
		// order of the data file.
		Collections.sort(cities);
		adapter = new CityListAdapter(this);
		adapter.setData(cities, citiesByParent);
		setListAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.clearData();
		}
		adapter = null;
		if (cities != null) {
			cities.clear();
		}
		cities = null;
		if (citiesByParent != null) {
			citiesByParent.clear();
		}
		citiesByParent = null;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent result = new Intent();
		// The child row's tag is cast to RankEntry, and the returned extra is the whole entry
		// rather than a bare id.
		RankEntry city = (RankEntry) v.getTag();
		result.putExtra("cityId", city);
		setResult(RESULT_OK, result);
		finish();
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	/** 加载城市列表 */
	private void loadCities() {
		// A parse failure is only logged, leaving whatever entries were added before it, so the
		// lists may be partial or empty.
		String jsonString = readCityData();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				int id = jsonObj.getInt("id");
				int parentId = jsonObj.getInt("parent_id");
				String name = jsonObj.getString("name");
				RankEntry city = new RankEntry(id, parentId, name);
				// Nonzero parent ids get a list created on first use; for example, two entries
				// with parent_id 5 end up together in the list under key 5.
				if (parentId != 0) {
					if (citiesByParent.get(parentId) == null) {
						citiesByParent.put(parentId, new ArrayList());
					}
					((ArrayList) citiesByParent.get(parentId)).add(city);
				} else {
					cities.add(city);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}

	/** 读取json格式的城市数据 */
	private String readCityData() {
		InputStream jsonRead = null;
		StringBuilder jsonBuilder = new StringBuilder();
		try {
			jsonRead = getResources().getAssets().open("kktv/city.dat");
			// The asset is read into a buffer sized by available() and decoded with the GBK
			// charset.
			int size = jsonRead.available();
			byte[] buffer = new byte[size];
			jsonRead.read(buffer);
			jsonRead.close();
			jsonRead = null;
			jsonBuilder.append(new String(buffer, "gbk"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonBuilder.toString();
	}
}
