/*
 * Builds each server endpoint as a constant string by appending a path to the base address IP,
 * which comes from the system property justgood.url or else from a default. Most paths end in the
 * query ?1=1. sendgoods, updateGoodsstatus, saveGoodsLog and tscd have no query, so parameters
 * added to those four must start with ? rather than &.
 */
package com.galmeto.gangganghao.utils;

public class UrlUtils {

	/**
	 * This is read once when the class initializes, and every constant below is built from it at
	 * that moment, so the property must be set before UrlUtils is first used. The default ends in
	 * a slash, so paths that start with / give two slashes after justgood. profile, moneyrecord,
	 * wechat, advice, evagoods and upPhone join their paths directly.
	 */
	public static final String IP = System.getProperty("justgood.url", "http://203.0.113.10:8080/justgood/");
	
	/*
	 * 用户注册URL
	 * 路径：/reguser.do
	 */
	public static final String userRegister=UrlUtils.IP+"/appuser/reguser.do?1=1";
	
	/*
	 * 用户登录URL
	 * 路径：/login.do
	 */
	public static final String userLogin =UrlUtils.IP+"/appuser/login.do?1=1";
	
	/*
	 * 获取验证码
	 * 路径：/getvalidcode.do
	 */
	public static final String getCode=UrlUtils.IP+"/appuser/getvalidcode.do?1=1";
	
	/*
	 * 忘记密码
	 * 路径：/upPwd.do
	 */
	public static final String findcode=UrlUtils.IP+"/appuser/upPwd.do?1=1";
	
	/*
	 * 发布商品
	 * 路径：/addgoods.do
	 */
	public static final String addGoods = UrlUtils.IP+"/appgoods/addgoods.do?1=1";
	
	/*
	 * 获取抢单商品信息
	 * 路径：/findGoodsById.do
	 */
	public static final String getGoodsinfo = UrlUtils.IP+"/appgoods/findGoodsById.do?1=1";
	
	/*
	 * 抢单
	 * 路径：/sendgoods.do
	 */
	public static final String sendgoods = UrlUtils.IP+"/appgoods/sendgoods.do";
	
	/*
	 * 我的抢单列表
	 * 路径：/getSeizeGoodsList.do
	 */
	public static final String getSeizeGoodsList = UrlUtils.IP+"/appgoods/getSeizeGoodsList.do?1=1";
	
	/*
	 * 获取用户个人信息
	 * 路径：/findbyuserid.do
	 */
	public static final String profile = UrlUtils.IP+"appuser/findbyuserid.do?1=1";
	
	/*
	 * 获取金额明细
	 * 路径：/getMoneyLogByUser.do
	 */
	public static final String moneyrecord = UrlUtils.IP+"appuser/getMoneyLogByUser.do?1=1";
	
	/*
	 * 获取地图列表
	 * 路径：/goodslist.do
	 */
	public static final String getGoods = UrlUtils.IP+"/appMap//goodslist.do?1=1";
	
	/*
	 * 编辑商品
	 * 路径：/editgoods.do
	 */
	public static final String editGoods = UrlUtils.IP+"/appgoods/editgoods.do?1=1";
	
	/*
	 * 获取商品列表
	 * 路径：/getGoodsList.do
	 */
	public static final String goodsList = UrlUtils.IP+"/appgoods/getGoodsList.do?1=1";
	
	/*
	 * 获取商品列表   根据时间排列
	 * 路径：/getGoodsListByTimer.do
	 */
	public static final String getGoodsListByTimer = UrlUtils.IP+"/appgoods/getGoodsListByTimer.do?1=1";
	
	/*
	 * 确认商品
	 * 路径：/confirmgoods.do
	 */
	public static final String confirmgoods = UrlUtils.IP+"/appgoods/confirmgoods.do?1=1";
	
	/*
	 * 订单详情
	 * 路径：/findGoodsById.do
	 */
	public static final String findGoodsById =UrlUtils.IP+"/appgoods/findGoodsById.do?1=1";
	
	/*
	 * 解除订单
	 * 路径：/relieveGoodsByUser.do
	 */
	public static final String relieveGoodsByUser =UrlUtils.IP+"/appgoods/relieveGoodsByUser.do?1=1";
	
	/*
	 * 计算运费
	 * 路径：/calc.do
	 */
	public static final String Calc =UrlUtils.IP+"/appgoods/calc.do?1=1";
	
	/*
	 * 余额充值
	 * 路径：/recharge.do
	 */
	public static final String Recharge =UrlUtils.IP+"/appmoney/recharge.do?1=1";
	
	
	/*
	 * 更新用户信息
	 * 路径：/editUserInfo.do
	 */
	public static final String updataUserInfo =UrlUtils.IP+"/appuser/editUserInfo.do?1=1";
	
	/*
	 * 微信
	 * 路径：/editUserInfo.do
	 */
	public static final String wechat =UrlUtils.IP+"appuser/editUserInfo.do?1=1";
	
	/**
	 * 更新商品状态
	 * /saveGoodsLog.do
	 */
	public static final String updateGoodsstatus =UrlUtils.IP+"/appgoods/saveGoodsLog.do";

	/**
	 * 保存商品日志
	 * /saveGoodsLog.do
	 */
	public static final String saveGoodsLog =UrlUtils.IP+"/appgoods/saveGoodsLog.do";

	/*
	 * 提现
	 * 路径：/withdrawal.do
	 */
	public static final String toWithdraw =UrlUtils.IP+"/appmoney/withdrawal.do?1=1";

	/*
	 * 生成支付宝支付
	 * 路径：/alipayPay.do
	 */
	public static final String alipayPay =UrlUtils.IP+"/appgoods/alipayPay.do?1=1";
	/*
	 * 充值
	 * 路径：/torecharge.do
	 */
	public static final String toRecharge =UrlUtils.IP+"/appmoney/torecharge.do?1=1";
	/*
	 * 车型列表/carList.do
	 */
	public static final String carList =UrlUtils.IP+"/appgoods/carList.do?1=1";
	/*
	 * 投诉管理/appCast/save
	 */
	public static final String tscd =UrlUtils.IP+"/appCast/save";
	/*
	 * 意见反馈/appFeedBack/save.do
	 */
	public static final String advice =UrlUtils.IP+"appFeedBack/save.do?1=1";
	/*
	 * 评价goods/evagoods.do
	 */
	public static final String evagoods =IP+"appgoods/evagoods.do?1=1";
	/*
	 * 更新用户手机号/upPhone.do
	 */
	public static final String upPhone =IP+"appuser/upPhone.do?1=1";
}
