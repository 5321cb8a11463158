/*
 * Stand-in for the app's backend server, which can't be had here. It answers the JSON POSTs that the
 * app sends to "rest_api" (dispatching on the body's "method", replying with the fields the app's reply
 * classes read) from the data file (system property "backend.data", default stubs/backend/data.json),
 * keeps in memory what the app changes while it runs (users, linked social accounts, favourites, viewed
 * campaigns), and serves the files under static/ next to the data file by GET. "{base}" in the data file
 * becomes this server's base URL.
 */
package com.braronex.chambers.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final File dataFile, staticDir;
    private JsonObject data;
    private JsonArray users;
    private final Map<String, Map<String, String>> views = new HashMap<>(); // device (or user) -> campaign_id -> Yes/No
    private final Map<String, JsonObject> lastRequests = new HashMap<>(); // method -> the latest body sent with it

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        dataFile = new File(System.getProperty("backend.data", "stubs/backend/data.json"));
        staticDir = new File(dataFile.getAbsoluteFile().getParentFile(), "static");
        reset();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Reads the data file again: what the app changed since (users, favourites, viewed campaigns) is forgotten. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = new Gson().fromJson(text.replace("{base}", baseUrl()), JsonObject.class);
        users = data.getAsJsonArray("users");
        views.clear();
        lastRequests.clear();
    }

    /** The body the app last sent with this operation name, or null. */
    public synchronized JsonObject lastRequest(String method) {
        return lastRequests.get(method);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject reply;
                synchronized (this) {
                    try {
                        JsonObject req = new Gson().fromJson(body, JsonObject.class);
                        if (req != null) lastRequests.put(s(req, "method"), req);
                        reply = req == null ? status("fail") : dispatch(s(req, "method"), req);
                    } catch (RuntimeException e) { // not JSON, or a value of the wrong kind
                        reply = status("fail");
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveStatic(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** GET: a file under static/; an ad link arrives with "/<device id>" appended, so the parent is tried too. */
    private void serveStatic(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File f = new File(staticDir, path);
        if (!f.isFile()) f = new File(staticDir, path.substring(0, Math.max(path.lastIndexOf('/', path.length() - 2), 0)));
        if (!f.isFile() || !f.getCanonicalPath().startsWith(staticDir.getCanonicalPath() + File.separator)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName();
        send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private JsonObject dispatch(String method, JsonObject r) {
        switch (method) {
            case "normal_login": return normalLogin(r);
            case "forgot_password": return forgotPassword(r);
            case "social_login": return socialLogin(r);
            case "update_user": return updateUser(r);
            case "user_registration": return register(r);
            case "get_user_profile": return getProfile(r);
            case "update_user_profile": return updateProfile(r);
            case "get_businesses_list": return businesses(r, "success", false);
            case "get_restaurants": return businesses(r, "restaurants_success", true);
            case "get_subcategories": return subcategories(r);
            case "get_agenda": return list("agenda_success", data.getAsJsonArray("agenda"));
            case "get_news": return list("news_success", data.getAsJsonArray("news"));
            case "get_historic_tour": return list("businesses_list_success", data.getAsJsonArray("tour"));
            case "get_unique_beacons": return beacons();
            case "get_sensors_assets_data": return gridData(r);
            case "sensor_assigned": return sensorCampaigns(r);
            case "get_viewed_campaigns": return viewedCampaigns(r);
            case "campaign_viewed": return campaignViewed(r);
            case "get_members_login_url": return link("success", "members_link");
            case "get_directory_url": return link("directory_success", "directory_url");
            case "get_blog_url": return link("blog_success", "blog_url");
            case "get_social_media_links": return socialLinks();
            case "get_favorites": return favorites(r);
            case "set_favorite": return setFavorite(r);
            case "get_business_info": return businessInfo(r);
            default: return status("invalid method");
        }
    }

    // ---- users ----

    private JsonObject normalLogin(JsonObject r) {
        JsonObject u = userByEmail(s(r, "email"));
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(s(r, "password"))) return status("fail");
        if (s(u, "state").equals("pending")) return status("pending");
        return userReply("success", u);
    }

    /** success / fail / pending / both / facebook / gmail, from what is known of the e-mail. */
    private JsonObject forgotPassword(JsonObject r) {
        JsonObject u = userByEmail(s(r, "email"));
        if (u == null) return status("fail");
        if (s(u, "state").equals("pending")) return status("pending");
        if (!s(u, "password").isEmpty()) return status("success");
        JsonObject social = u.getAsJsonObject("social");
        boolean fb = social.has("facebook"), google = social.has("google");
        return status(fb && google ? "both" : fb ? "facebook" : google ? "gmail" : "fail");
    }

    /** success when this social account is linked, "user exist" when only the e-mail is known, else socialfail. */
    private JsonObject socialLogin(JsonObject r) {
        if (s(r, "email").isEmpty() || s(r, "social_type").isEmpty()) return status("fail");
        JsonObject u = userByEmail(s(r, "email"));
        if (u == null) return status("socialfail");
        return userReply(u.getAsJsonObject("social").has(s(r, "social_type")) ? "success" : "user exist", u);
    }

    /** Links the social account (social_type, social_id) to the user. */
    private JsonObject updateUser(JsonObject r) {
        JsonObject u = userById(s(r, "user_id"));
        if (u == null || s(r, "social_type").isEmpty() || s(r, "social_id").isEmpty()) return status("fail");
        u.getAsJsonObject("social").addProperty(s(r, "social_type"), s(r, "social_id"));
        return userReply("update success", u);
    }

    /** Sign-up (e-mail and password) and social registration (reg_type "social" with social_type/social_id). */
    private JsonObject register(JsonObject r) {
        String email = s(r, "email");
        boolean social = s(r, "reg_type").equals("social");
        if (email.isEmpty() || (social ? s(r, "social_type").isEmpty() || s(r, "social_id").isEmpty() : s(r, "password").isEmpty())) {
            return status("fail");
        }
        if (userByEmail(email) != null) return status("user exist");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(users.size() + 1));
        u.addProperty("email", email);
        u.addProperty("password", social ? "" : s(r, "password"));
        u.addProperty("first_name", s(r, "first_name"));
        u.addProperty("last_name", s(r, "last_name"));
        u.addProperty("reg_type", social ? "social" : "normal");
        u.addProperty("state", "active");
        u.add("social", new JsonObject());
        if (social) u.getAsJsonObject("social").addProperty(s(r, "social_type"), s(r, "social_id"));
        u.add("favorites", new JsonArray());
        users.add(u);
        return userReply("success", u);
    }

    private JsonObject getProfile(JsonObject r) {
        JsonObject u = userById(s(r, "user_id"));
        if (u == null) return status("fail");
        JsonObject reply = pick(u, "first_name", "last_name", "email");
        reply.addProperty("status", "success");
        return reply;
    }

    private JsonObject updateProfile(JsonObject r) {
        JsonObject u = userById(s(r, "user_id"));
        if (u == null || s(r, "first_name").isEmpty()) return status("fail");
        u.addProperty("first_name", s(r, "first_name"));
        u.addProperty("last_name", s(r, "last_name"));
        return status("success");
    }

    // ---- businesses ----

    /**
     * Businesses of a category ("SHOP", "DINE", "services", "wellness"; restaurants are the dine ones,
     * all of them without a sub-category), narrowed by subcategory_id, search_string and filter_type "coupon".
     */
    private JsonObject businesses(JsonObject r, String success, boolean restaurants) {
        String category = restaurants ? "dine" : s(r, "category").toLowerCase();
        String sub = s(r, "subcategory_id"), search = s(r, "search_string").toLowerCase();
        if (category.isEmpty()) return status("fail");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject();
            if (!s(b, "category").equals(category) || (!sub.isEmpty() && !s(b, "subcategory_id").equals(sub))) continue;
            if (!search.isEmpty() && !(s(b, "exhibit_name") + " " + s(b, "description")).toLowerCase().contains(search)) continue;
            if (s(r, "filter_type").equals("coupon") && s(b, "coupon_text").isEmpty() && s(b, "coupon_image").isEmpty()) continue;
            list.add(b);
        }
        return list(success, list);
    }

    /** DineActivity asks with an empty category: its sub-categories are the dine ones. */
    private JsonObject subcategories(JsonObject r) {
        String category = s(r, "category").isEmpty() ? "dine" : s(r, "category").toLowerCase();
        JsonArray subs = data.getAsJsonObject("subcategories").getAsJsonArray(category);
        return subs == null ? status("fail") : list("subcategories_success", subs);
    }

    /** The business of e_id (a business id, or a sensor id assigned to a business), with the user's favourite flag. */
    private JsonObject businessInfo(JsonObject r) {
        JsonObject b = business(s(r, "e_id"));
        if (b == null) return status("fail");
        JsonObject item = pick(b, "image", "description", "address", "contact_num", "url");
        item.addProperty("name", s(b, "exhibit_name"));
        JsonObject u = userById(s(r, "user_id"));
        item.addProperty("favorite", u != null && u.getAsJsonArray("favorites").contains(new JsonPrimitive(s(b, "id"))) ? "1" : "0");
        JsonObject reply = status("success");
        reply.add("data", item);
        return reply;
    }

    private JsonObject favorites(JsonObject r) {
        JsonObject u = userById(s(r, "user_id"));
        if (u == null) return status("fail");
        JsonArray list = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("favorites")) {
            JsonObject b = business(id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("sensor_id", s(b, "id"));
            item.addProperty("title", s(b, "exhibit_name"));
            item.addProperty("image", s(b, "image"));
            list.add(item);
        }
        return list("success", list);
    }

    /** favorite "1" adds the business to the user's favourites, "0" removes it. */
    private JsonObject setFavorite(JsonObject r) {
        JsonObject u = userById(s(r, "user_id"));
        JsonObject b = business(s(r, "e_id"));
        if (u == null || b == null || !(s(r, "favorite").equals("1") || s(r, "favorite").equals("0"))) return status("fail");
        JsonArray favs = u.getAsJsonArray("favorites");
        favs.remove(new JsonPrimitive(s(b, "id")));
        if (s(r, "favorite").equals("1")) favs.add(s(b, "id"));
        return status("success");
    }

    // ---- beacons, assets and campaigns ----

    private JsonObject beacons() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("beacons")) {
            JsonObject b = e.getAsJsonObject(), item = pick(b, "sensor_id", "uuid", "major", "minor", "assigned_type");
            item.addProperty("business_name", s(business(s(b, "business_id")), "exhibit_name"));
            list.add(item);
        }
        JsonObject reply = list("beacon_success", list);
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("ads").entrySet()) reply.add(e.getKey(), e.getValue());
        return reply;
    }

    /** Businesses (exhibits_data and business_data) and campaigns (campaigns_data) of the given sensors. */
    private JsonObject gridData(JsonObject r) {
        if (s(r, "sensor_ids").trim().isEmpty()) return status("fail");
        JsonArray businesses = new JsonArray(), campaigns = new JsonArray();
        for (String sid : s(r, "sensor_ids").split(",")) {
            JsonObject beacon = beacon(sid.trim());
            if (beacon == null) continue;
            JsonObject b = business(s(beacon, "business_id"));
            if (b != null) {
                JsonObject item = new JsonObject();
                item.addProperty("sensor_id", s(beacon, "sensor_id"));
                item.addProperty("title", s(b, "exhibit_name"));
                item.addProperty("image", s(b, "image"));
                item.addProperty("thumbnail_image", s(b, "image"));
                businesses.add(item);
            }
            for (JsonElement c : data.getAsJsonArray("campaigns")) {
                if (!s(c.getAsJsonObject(), "sensor_id").equals(s(beacon, "sensor_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("sensor_id", s(beacon, "sensor_id"));
                item.addProperty("title", s(c.getAsJsonObject(), "campaign_name"));
                campaigns.add(item);
            }
        }
        JsonObject reply = status("assets_data_success");
        reply.add("exhibits_data", businesses);
        reply.add("business_data", businesses);
        reply.add("campaigns_data", campaigns);
        return reply;
    }

    /** Campaigns of the given sensors (or of the sensors of a business id), with this device's view status. */
    private JsonObject sensorCampaigns(JsonObject r) {
        if (s(r, "sensor_ids").trim().isEmpty()) return status("fail");
        Map<String, String> seen = views.getOrDefault(viewer(r), new HashMap<>());
        java.util.Set<String> sids = new java.util.HashSet<>(); // each campaign once: the tour sends ",a,a" for a sensor with two
        for (String sid : s(r, "sensor_ids").split(",")) if (!sid.trim().isEmpty()) sids.add(sid.trim());
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("campaigns")) {
            JsonObject c = e.getAsJsonObject(), beacon = beacon(s(c, "sensor_id"));
            if (sids.contains(s(c, "sensor_id")) || sids.contains(s(beacon, "business_id"))) list.add(campaign(c, seen));
        }
        JsonObject reply = status("assigned_success");
        reply.add("campaigns", list);
        return reply;
    }

    /** The campaigns this device (or user) has answered, with the answer. */
    private JsonObject viewedCampaigns(JsonObject r) {
        if (viewer(r).isEmpty()) return status("fail");
        Map<String, String> seen = views.getOrDefault(viewer(r), new HashMap<>());
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("campaigns")) {
            if (seen.containsKey(s(e.getAsJsonObject(), "campaign_id"))) list.add(campaign(e.getAsJsonObject(), seen));
        }
        return list("campaigns_success", list);
    }

    /** CampaignsAdapter's body: campaign_id, view_status "Yes"/"No", device_id, user_id, company_id. */
    private JsonObject campaignViewed(JsonObject r) {
        String status = s(r, "view_status");
        if (viewer(r).isEmpty() || campaignById(s(r, "campaign_id")) == null || !(status.equals("Yes") || status.equals("No"))) {
            return status("fail");
        }
        views.computeIfAbsent(viewer(r), k -> new HashMap<>()).put(s(r, "campaign_id"), status);
        return status("success");
    }

    /** A campaign as the app's CampaignItem reads it (its field names: campain_type, expaire, viewd). */
    private JsonObject campaign(JsonObject c, Map<String, String> seen) {
        JsonObject item = pick(c, "campaign_id", "campaign_name", "description", "campaign_content", "campain_type", "expaire");
        item.addProperty("viewd", seen.getOrDefault(s(c, "campaign_id"), ""));
        item.addProperty("business_name", s(business(s(beacon(s(c, "sensor_id")), "business_id")), "exhibit_name"));
        return item;
    }

    // ---- links ----

    private JsonObject link(String success, String key) {
        JsonObject reply = status(success);
        reply.add(key, data.getAsJsonObject("links").get(key));
        return reply;
    }

    private JsonObject socialLinks() {
        JsonObject reply = status("success");
        for (String key : new String[]{"facebook_url", "twiter_url", "instagram_url"}) reply.add(key, data.getAsJsonObject("links").get(key));
        return reply;
    }

    // ---- helpers ----

    private static String viewer(JsonObject r) {
        return !s(r, "device_id").isEmpty() ? s(r, "device_id") : s(r, "user_id").isEmpty() ? "" : "user:" + s(r, "user_id");
    }

    private JsonObject userByEmail(String email) {
        return find(users, "email", email.trim().toLowerCase());
    }

    private JsonObject userById(String id) {
        return find(users, "user_id", id);
    }

    private JsonObject beacon(String sensorId) {
        return find(data.getAsJsonArray("beacons"), "sensor_id", sensorId);
    }

    private JsonObject campaignById(String id) {
        return find(data.getAsJsonArray("campaigns"), "campaign_id", id);
    }

    /** A business by its id, or by the id of a sensor assigned to it. */
    private JsonObject business(String id) {
        JsonObject b = find(data.getAsJsonArray("businesses"), "id", id);
        return b != null ? b : find(data.getAsJsonArray("businesses"), "id", s(beacon(id), "business_id"));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : array) {
            if (s(e.getAsJsonObject(), key).equalsIgnoreCase(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject copy = new JsonObject();
        for (String k : keys) copy.addProperty(k, s(o, k));
        return copy;
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject userReply(String status, JsonObject user) {
        JsonObject o = status(status);
        o.addProperty("user_id", s(user, "user_id"));
        return o;
    }

    private static JsonObject list(String status, JsonArray items) {
        JsonObject o = status(status);
        o.add("data", items);
        return o;
    }
}
