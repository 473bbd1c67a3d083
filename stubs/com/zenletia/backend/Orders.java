// Part of the backend stand-in (see BackendServer): the orders placed for purchases, kept in
// memory, from placement to payment and delivery.
package com.zenletia.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Orders {

    private final List<JsonObject> orders = new ArrayList<>();
    private int lastOrder = 50000;

    /** A new order of goods for a player; its order_id is unique. */
    public synchronized JsonObject place(String goodsId, String pid, String plat) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "ZO" + (++lastOrder));
        order.addProperty("goods_id", goodsId);
        order.addProperty("pid", pid);
        order.addProperty("plat_type", plat);
        order.addProperty("paid", false);
        order.addProperty("delivered", false);
        orders.add(order);
        return order;
    }

    /** The player's order with this id, or null. */
    public synchronized JsonObject find(String orderId, String pid, String plat) {
        for (JsonObject order : orders) {
            if (order.get("order_id").getAsString().equals(orderId) && isOwner(order, pid, plat)) {
                return order;
            }
        }
        return null;
    }

    /**
     * The order that a store purchase (its store order id) belongs to: the one already matched to
     * it, else the player's latest order of those goods that no other purchase has matched (Pay
     * matches the purchase it accepts), else a new one.
     */
    public synchronized JsonObject forStoreOrder(String storeOrderId, String goodsId, String pid, String plat) {
        JsonObject match = null;
        for (JsonObject order : orders) {
            if (order.has("store_order_id") && order.get("store_order_id").getAsString().equals(storeOrderId)) {
                return order;
            }
            if (!order.has("store_order_id") && isOwner(order, pid, plat)
                    && order.get("goods_id").getAsString().equals(goodsId)) {
                match = order;
            }
        }
        if (match == null) {
            match = place(goodsId, pid, plat);
        }
        match.addProperty("store_order_id", storeOrderId);
        return match;
    }

    /** Orders in the order they were placed. */
    public synchronized List<JsonObject> all() {
        return new ArrayList<>(orders);
    }

    private static boolean isOwner(JsonObject order, String pid, String plat) {
        return order.get("pid").getAsString().equals(pid) && order.get("plat_type").getAsString().equals(plat);
    }
}
