/*
 * Fetches the vehicles linked to the logged-in account, keyed by its mobile number, and stores the
 * returned list on that Account object. No caller callback is involved; results are only visible
 * afterward through Account.getRelevances.
 */
package cn.welravia.wisdom.city.personcenter.bo;

import android.content.Context;

import cn.welravia.wisdom.base.CommonTask;
import cn.welravia.wisdom.city.common.Config;
import cn.welravia.wisdom.city.common.SuccessCallBack;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.http.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询当前帐号关联的车辆（违章查询），结果保存在帐号中
 */
public class QueryRelevanceBo {

	private Context mContext;

	public QueryRelevanceBo(Context context) {
		this.mContext = context;
	}

	public void startGetWzRelevance() {
		final Account account = AccountMgr.getInstance().getAccount();
		// With nobody logged in it returns without sending a request.
		if (account == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", account.getMobile());
		CommonTask task = CommonTask.newInstance(new SuccessCallBack() {
			@Override
			protected void onSuccess(BaseResp response) {
				// Writes to the account captured above, even if another account became current in
				// the meantime. The whole list is replaced.
				account.setRelevances(((RelevanceResp) response.getObj()).list);
			}
		}, mContext, RelevanceResp.class);
		task.setParams(params, Config.URL_WZ_RELEVANCE);
		task.execute();
	}

	static class RelevanceResp {
		List<Account.Relevance> list = new ArrayList<Account.Relevance>();
	}
}
