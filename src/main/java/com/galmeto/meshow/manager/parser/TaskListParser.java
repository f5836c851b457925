package com.galmeto.meshow.manager.parser;

import com.galmeto.meshow.model.ItemInfo;
import com.galmeto.meshow.model.ResultBundle;
import com.galmeto.meshow.net.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task list: items (ItemInfo: id the task id, status 0 to do, 1 done, 2 claimed, type the
 * reward money, name the text, goldText the reward text), the pending list, total the sign-in
 * streak in days and extras the reward of each streak day (1..3); rewardMoney is what a claim
 * gave.
 */
public final class TaskListParser extends BaseProtocol {
	private final ResultBundle tasks = new ResultBundle();
	private long rewardMoney;

	@Override
	public int parse(String json) {
		int rc = -1;
		try {
			JSONObject jo = new JSONObject(json);
			rc = ResultParser.code(jo);
			if (jo.has("money")) {
				rewardMoney = jo.getLong("money");
			}
			if (jo.has("signInDays")) {
				tasks.total = jo.getInt("signInDays");
			}
			JSONArray array = ResultParser.list(jo, "taskList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				ItemInfo item = new ItemInfo();
				if (o.has("taskId")) {
					item.id = o.getInt("taskId");
				}
				if (o.has("state")) {
					item.status = o.getInt("state");
				}
				if (o.has("money")) {
					item.type = o.getInt("money");
				}
				if (o.has("content")) {
					item.name = o.getString("content");
				}
				if (o.has("goldText")) {
					item.goldText = o.getString("goldText");
				}
				tasks.items.add(item);
			}
			array = ResultParser.list(jo, "pendingList");
			for (int i = 0; i < array.length(); i++) {
				tasks.pending.add(array.getString(i));
			}
			array = ResultParser.list(jo, "signInRewards");
			for (int i = 0; i < array.length(); i++) {
				tasks.extras.put(Integer.valueOf(i + 1), Integer.valueOf(array.getInt(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public ResultBundle getTasks() {
		return tasks;
	}

	public long getRewardMoney() {
		return rewardMoney;
	}
}
