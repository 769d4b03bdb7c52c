package com.brilavan.pay.manager;

/**
 * One payment of the game: the fee item asked for (id and price, in fen), what the agent fills in
 * (code, description), and its result (0 paid, 1 failed, 2 cancelled, -2 not ready, -3 unknown item).
 */
public class PayParams {
    private int payId;
    private int payPrice;
    private String payCode;
    private String payDesc;
    private int payResult;
    private String reason;
    private String userdata;

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    @Override
    public String toString() {
        return "PayParams{id=" + payId + ", price=" + payPrice + ", code=" + payCode + ", desc=" + payDesc
                + ", result=" + payResult + ", reason=" + reason + "}";
    }
}
