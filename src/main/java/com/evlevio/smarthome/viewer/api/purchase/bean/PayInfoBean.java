/*
 * Plain mutable holder passed to IZJViewerPurchase.subNewOrder. Nothing in it validates input, so
 * any field left unset stays 0 or null.
 */
package com.evlevio.smarthome.viewer.api.purchase.bean;

/**
 * What the caller wants to buy: package id, pay platform, price and currency, and the paypal show url.
 */
public class PayInfoBean {
    /**
     * Package id; stays 0 until setPoid is called.
     */
    private int poid;
    private String platform;
    /**
     * The price is kept as text rather than a number, so no arithmetic or rounding is done on it
     * here.
     */
    private String price;
    private String currency_symbol;
    private String show_url;

    public int getPoid() {
        return poid;
    }

    public void setPoid(int poid) {
        this.poid = poid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }
}
