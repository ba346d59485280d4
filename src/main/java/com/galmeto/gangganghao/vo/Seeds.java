/*
 * Holds one published goods record as plain String fields, each with a getter and setter that
 * store and return the value unchanged. Every value, including money amounts, coordinates, times
 * and state, stays text, so callers must parse numbers themselves and expect null for any field
 * never set. The numbered list in the class comment follows the field order, but USERNAME1 to
 * USERNAME3 and CASTSTATUS are not in it. The fields have package access, so other classes in the
 * vo package can also read and write them directly.
 */
package com.galmeto.gangganghao.vo;

/**
 * 功    能: 发布GG表
 * 文 件 名: Seeds.java
 */
public class Seeds {
    /**
     * 1. ID
     * 2. USER_ID 发布用户ID
     * 3. GOODSNAME 商品名称
     * 4. DESCRIPTION 商品描述
     * 5. IMGURL 图片路径
     * 6. INFOR 商品信息
     * 7. ALLMONEY 总运费
     * 8. REWARDMONEY 用户报酬
     * 9. INSUREDMONEY 保价金额
     * 10. INSUREDCOST 保价费
     * 11. CAR_ID 车类型
     * 12. REMARK 商品备注
     * 13. ADDR 收货地址
     * 14. ADDRLONGITUDE 收货地址经度
     * 15. ADDRLAT 收货地址纬度
     * 16. SENDADDR 发货地址
     * 17. SENDADDRLONGITUDE 发货地址经度
     * 18. SENDADDRADDRLAT 发货地址纬度
     * 19. RECIPIENTS 收货人名称
     * 20. CPHONE 收货人手机号
     * 21. CODE 取货码
     * 22. STARTTIME 提发货时间
     * 23. STATE 商品状态
     * 24. SEIZE_ID 抢单用户ID
     * 25. SEIZE_TIME 抢单时间
     * 26. SEND_ID 发货用户ID
     * 27. SEND_TIME 发货时间
     * 28. EVATYPE 评论类型
     * 29.USER_NAME 发布人名字
     * 30.SEIZE_NAME 抢单人名字
     * 31.SEND_NAME 发货人的名字
     * 32.CARNAME 车类型
     */
    String ID;

    /**
     * This is kept separate from the name fields: setting USER_ID does not fill USER_NAME, and
     * setting USER_NAME does not fill USER_ID.
     */
    String USER_ID;

    /**
     * USERNAME1, USERNAME2 and USERNAME3 are three more text fields outside the numbered list, and
     * the code here gives them no meaning beyond storing whatever is set.
     */
    String USERNAME1;
    String USERNAME2;
    String USERNAME3;
    /**
     * This is declared together with its accessors, ahead of the listed fields, and like them it
     * is plain text with no allowed values enforced.
     */
    String CASTSTATUS;
    public String getCASTSTATUS() {
        return CASTSTATUS;
    }

    public void setCASTSTATUS(String CASTSTATUS) {
        this.CASTSTATUS = CASTSTATUS;
    }

    public String getUSERNAME1() {
        return USERNAME1;
    }

    public void setUSERNAME1(String USERNAME1) {
        this.USERNAME1 = USERNAME1;
    }

    public String getUSERNAME2() {
        return USERNAME2;
    }

    public void setUSERNAME2(String USERNAME2) {
        this.USERNAME2 = USERNAME2;
    }

    public String getUSERNAME3() {
        return USERNAME3;
    }

    public void setUSERNAME3(String USERNAME3) {
        this.USERNAME3 = USERNAME3;
    }

    String GOODSNAME;

    String DESCRIPTION;

    String IMGURL;

    String INFOR;

    /**
     * ALLMONEY and the three amounts after it are strings, so adding REWARDMONEY to INSUREDCOST
     * first needs each one parsed, for example with new BigDecimal. Joining them as strings would
     * give "10" + "2" = "102".
     */
    String ALLMONEY;

    String REWARDMONEY;

    String INSUREDMONEY;

    String INSUREDCOST;

    String CAR_ID;

    String REMARK;

    String ADDR;

    /**
     * Longitude is stored as text. To build a Baidu LatLng, as LocationOfPhoto does from doubles,
     * parse ADDRLAT and ADDRLONGITUDE and pass the latitude first.
     */
    String ADDRLONGITUDE;

    String ADDRLAT;

    String SENDADDR;

    String SENDADDRLONGITUDE;

    /**
     * The send-side latitude field is spelled SENDADDRADDRLAT, so any code mapping keys to fields
     * must use that exact name and not SENDADDRLAT.
     */
    String SENDADDRADDRLAT;

    String RECIPIENTS;

    String CPHONE;

    String CODE;

    String STARTTIME;

    /**
     * STATE is a String, so compare it with equals; == tests object identity and can fail for
     * equal text.
     */
    String STATE;

    String SEIZE_ID;

    /**
     * SEIZE_TIME, like STARTTIME and SEND_TIME, is stored with no format check. Sorting these as
     * strings orders them correctly only if every value uses one fixed-width format.
     */
    String SEIZE_TIME;

    String SEND_ID;

    String SEND_TIME;

    String EVATYPE;

    String USER_NAME;

    String SEIZE_NAME;

    String SEND_NAME;

    /**
     * CARNAME is independent of CAR_ID, so changing one leaves the other as it was.
     */
    String CARNAME;

    public String getID() {
        return ID;
    }

    /**
     * Every setter here assigns directly: null and empty strings are stored as given, and a later
     * call overwrites the earlier value.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getGOODSNAME() {
        return GOODSNAME;
    }

    public void setGOODSNAME(String GOODSNAME) {
        this.GOODSNAME = GOODSNAME;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getIMGURL() {
        return IMGURL;
    }

    public void setIMGURL(String IMGURL) {
        this.IMGURL = IMGURL;
    }

    public String getINFOR() {
        return INFOR;
    }

    public void setINFOR(String INFOR) {
        this.INFOR = INFOR;
    }

    public String getALLMONEY() {
        return ALLMONEY;
    }

    public void setALLMONEY(String ALLMONEY) {
        this.ALLMONEY = ALLMONEY;
    }

    public String getREWARDMONEY() {
        return REWARDMONEY;
    }

    public void setREWARDMONEY(String REWARDMONEY) {
        this.REWARDMONEY = REWARDMONEY;
    }

    public String getINSUREDMONEY() {
        return INSUREDMONEY;
    }

    public void setINSUREDMONEY(String INSUREDMONEY) {
        this.INSUREDMONEY = INSUREDMONEY;
    }

    public String getINSUREDCOST() {
        return INSUREDCOST;
    }

    public void setINSUREDCOST(String INSUREDCOST) {
        this.INSUREDCOST = INSUREDCOST;
    }

    public String getCAR_ID() {
        return CAR_ID;
    }

    public void setCAR_ID(String CAR_ID) {
        this.CAR_ID = CAR_ID;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getADDR() {
        return ADDR;
    }

    public void setADDR(String ADDR) {
        this.ADDR = ADDR;
    }

    public String getADDRLONGITUDE() {
        return ADDRLONGITUDE;
    }

    public void setADDRLONGITUDE(String ADDRLONGITUDE) {
        this.ADDRLONGITUDE = ADDRLONGITUDE;
    }

    public String getADDRLAT() {
        return ADDRLAT;
    }

    public void setADDRLAT(String ADDRLAT) {
        this.ADDRLAT = ADDRLAT;
    }

    public String getSENDADDR() {
        return SENDADDR;
    }

    public void setSENDADDR(String SENDADDR) {
        this.SENDADDR = SENDADDR;
    }

    public String getSENDADDRLONGITUDE() {
        return SENDADDRLONGITUDE;
    }

    public void setSENDADDRLONGITUDE(String SENDADDRLONGITUDE) {
        this.SENDADDRLONGITUDE = SENDADDRLONGITUDE;
    }

    public String getSENDADDRADDRLAT() {
        return SENDADDRADDRLAT;
    }

    public void setSENDADDRADDRLAT(String SENDADDRADDRLAT) {
        this.SENDADDRADDRLAT = SENDADDRADDRLAT;
    }

    public String getRECIPIENTS() {
        return RECIPIENTS;
    }

    public void setRECIPIENTS(String RECIPIENTS) {
        this.RECIPIENTS = RECIPIENTS;
    }

    public String getCPHONE() {
        return CPHONE;
    }

    public void setCPHONE(String CPHONE) {
        this.CPHONE = CPHONE;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getSTARTTIME() {
        return STARTTIME;
    }

    public void setSTARTTIME(String STARTTIME) {
        this.STARTTIME = STARTTIME;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getSEIZE_ID() {
        return SEIZE_ID;
    }

    public void setSEIZE_ID(String SEIZE_ID) {
        this.SEIZE_ID = SEIZE_ID;
    }

    public String getSEIZE_TIME() {
        return SEIZE_TIME;
    }

    public void setSEIZE_TIME(String SEIZE_TIME) {
        this.SEIZE_TIME = SEIZE_TIME;
    }

    public String getSEND_ID() {
        return SEND_ID;
    }

    public void setSEND_ID(String SEND_ID) {
        this.SEND_ID = SEND_ID;
    }

    public String getSEND_TIME() {
        return SEND_TIME;
    }

    public void setSEND_TIME(String SEND_TIME) {
        this.SEND_TIME = SEND_TIME;
    }

    public String getEVATYPE() {
        return EVATYPE;
    }

    public void setEVATYPE(String EVATYPE) {
        this.EVATYPE = EVATYPE;
    }

    /**
     * Returns null when the name was never set, with no fallback to USER_ID.
     */
    public String getUSER_NAME() {
        return USER_NAME;
    }

    public void setUSER_NAME(String USER_NAME) {
        this.USER_NAME = USER_NAME;
    }

    public String getSEIZE_NAME() {
        return SEIZE_NAME;
    }

    public void setSEIZE_NAME(String SEIZE_NAME) {
        this.SEIZE_NAME = SEIZE_NAME;
    }

    public String getSEND_NAME() {
        return SEND_NAME;
    }

    public void setSEND_NAME(String SEND_NAME) {
        this.SEND_NAME = SEND_NAME;
    }

    public String getCARNAME() {
        return CARNAME;
    }

    public void setCARNAME(String CARNAME) {
        this.CARNAME = CARNAME;
    }
}
