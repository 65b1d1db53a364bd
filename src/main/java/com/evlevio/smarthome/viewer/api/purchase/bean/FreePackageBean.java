/*
 * Holds one free package entry as plain string fields; getPaytype is the only member that converts
 * its text, turning the stored pay type into a PayTypeEnum.
 */
package com.evlevio.smarthome.viewer.api.purchase.bean;

import com.evlevio.smarthome.viewer.constant.PayTypeEnum;

public class FreePackageBean {
    private String number; //套餐显示数量
    private String unit;
    private String currency_symbol;  //货币符号
    /**
     * The price is kept as text, so this bean does no numeric parsing or rounding of it.
     */
    private String price;  //原价
    private String packageid;  //体验套餐ID
    private String show_price;  //显示价格
    private String tag;  //标签
    private String paytype; //支付方式
    private String poid;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * The string is parsed and mapped with PayTypeEnum.valueOfInt. A null or non-numeric value
     * such as "abc" throws NumberFormatException, which is caught and printed, and UNKNOWN is
     * returned. Any exception from valueOfInt takes the same path.
     */
    public PayTypeEnum getPaytype() {
        try {
            int payInt = Integer.parseInt(paytype);
            return PayTypeEnum.valueOfInt(payInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PayTypeEnum.UNKNOWN;
    }

    /**
     * The raw text is stored as given; it is only checked when getPaytype parses it, so the getter
     * and setter deal in different types.
     */
    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPoid() {
        return poid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }
}
