/*
 * Holds the description of one purchasable product as nine values set once by the constructor and
 * read back through getters. There are no setters, so an instance never changes after it is
 * created.
 */
package com.zenletia.sdk.pay.bean;

public class ProductInfo {
    private String id;
    private String payId;
    private String picture;
    private String name;
    private String money;
    private int gold;
    private String desc;
    private int showType;
    private int type;

    /**
     * Stores each argument unchanged with no null or range checks, so callers decide what an
     * absent picture or description looks like. The price stays a string while gold is an int.
     */
    public ProductInfo(String id, String payId, String picture, String name, String money, final int gold, String desc, int showType, int type) {
        this.id = id;
        this.payId = payId;
        this.picture = picture;
        this.name = name;
        this.money = money;
        this.gold = gold;
        this.desc = desc;
        this.showType = showType;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPayId() {
        return payId;
    }

    public String getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public int getGold() {
        return gold;
    }

    public String getDesc() {
        return desc;
    }

    public int getShowType() {
        return showType;
    }

    public int getType() {
        return type;
    }
}
