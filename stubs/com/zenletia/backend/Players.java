// Part of the backend stand-in (see BackendServer): the players' accounts, kept in memory.
package com.zenletia.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Players {

    private final Map<String, JsonObject> byPid = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int lastPid = 10000;

    /** A new guest account; its username and password fit the login dialog's rules. */
    public synchronized JsonObject register() {
        JsonObject player = create(1, "guest" + (100000 + random.nextInt(900000)));
        JsonObject data = new JsonObject();
        data.addProperty("username", player.get("username").getAsString());
        data.addProperty("password", resetPassword(player));
        return data;
    }

    /** Gives the player a new password, which fits the login dialog's rules, and returns it. */
    public synchronized String resetPassword(JsonObject player) {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(random.nextInt(32)));
        }
        player.addProperty("password", password.toString());
        return password.toString();
    }

    /** The player that the username (or bound email) and password name, or null. */
    public JsonObject login(String username, String password) {
        for (JsonObject player : byPid.values()) {
            if (player.has("password") && (username.equals(player.get("username").getAsString())
                    || username.equals(player.get("email").getAsString()))) {
                return password.equals(player.get("password").getAsString()) ? player : null;
            }
        }
        return null;
    }

    /** The account of a platform user, created at its first sign-in. */
    public synchronized JsonObject platformLogin(int plat, String platformId) {
        for (JsonObject player : byPid.values()) {
            if (player.get("plat").getAsInt() == plat && platformId.equals(player.get("platform_id").getAsString())) {
                return player;
            }
        }
        JsonObject player = create(plat, "p" + plat + "_" + platformId);
        player.addProperty("platform_id", platformId);
        return player;
    }

    /** The player with this pid and platform, or null. */
    public JsonObject find(String pid, String plat) {
        JsonObject player = pid == null ? null : byPid.get(pid);
        return player != null && player.get("plat").getAsString().equals(plat) ? player : null;
    }

    public JsonObject findByEmail(String email) {
        for (JsonObject player : byPid.values()) {
            if (player.get("email").getAsString().equalsIgnoreCase(email)) {
                return player;
            }
        }
        return null;
    }

    /** What Login, FastLogin and PlayerInfo answer about a player. */
    public static JsonObject info(JsonObject player) {
        JsonObject data = player.deepCopy();
        data.remove("password");
        data.remove("platform_id");
        return data;
    }

    private JsonObject create(int plat, String username) {
        String pid = String.valueOf(++lastPid);
        JsonObject player = new JsonObject();
        player.addProperty("username", username);
        player.addProperty("pid", pid);
        player.addProperty("uid", "u" + pid);
        player.addProperty("nickname", username);
        player.addProperty("plat", plat);
        player.addProperty("email", "");
        player.addProperty("token", UUID.randomUUID().toString());
        player.addProperty("no_ads", 0);
        byPid.put(pid, player);
        return player;
    }
}
