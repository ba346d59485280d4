package com.galmeto.gangganghao;

import org.json.JSONObject;

/** Orders set up on the server as the app's screens would leave them. */
final class Orders {

	private Orders() {
	}

	/** A merchant's 面包车 order, taken by the driver through the states up to the given one (1, 2, 3, 4, 5, 8, 6). */
	static String order(String merchant, String driver, String name, String state) throws Exception {
		String id = Backend.post("appgoods/addgoods.do", "USER_ID", merchant, "GOODSNAME", name, "DESCRIPTION", name,
				"RECIPIENTS", "r" + name, "CPHONE", "139" + name.hashCode(), "ADDR", "取" + name, "ADDRLAT", "30",
				"ADDRLONGITUDE", "120", "SENDADDR", "送" + name, "SENDADDRADDRLAT", "30.02", "SENDADDRLONGITUDE", "120",
				"BASICMONEY", "35", "REWARDMONEY", "3", "ALLMONEY", "38", "KM", "2.22", "CAR_ID", "面包车")
				.getJSONObject("data").getString("ID");
		String all = "1 2 3 4 5 8 6";
		for (String s : all.substring(0, all.indexOf(state) + 1).split(" ")) {
			if (s.equals("2")) Backend.post("appgoods/alipayPay.do", "ID", id, "STATE", s);
			else if (s.equals("6")) Backend.post("appgoods/confirmgoods.do", "ID", id, "STATE", s);
			else if (!s.equals("1"))
				Backend.post("appgoods/saveGoodsLog.do", "GOODS_ID", id, "USER_ID", s.equals("5") ? merchant : driver, "STATE", s);
		}
		return id;
	}

	/** The goods as the server holds them. */
	static JSONObject goods(String id) throws Exception {
		return Backend.post("appgoods/findGoodsById.do", "ID", id).getJSONObject("data");
	}
}
