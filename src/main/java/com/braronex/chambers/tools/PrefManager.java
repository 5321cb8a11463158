package com.braronex.chambers.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.braronex.chambers.models.items.LastBeaconItem;
import com.braronex.chambers.models.pojo.response.GetUniqueBeaconse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's stored settings, on one SharedPreferences file. Never answers null: getString gives
 * " " for a key never written, getUserId and getDeviceRegId give "" when unset.
 */
public class PrefManager {

    public static final String PREF_NAME = "chambers_prefs";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_REG_TYPE = "reg_type";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_SKIPPED = "skipped";
    private static final String KEY_SIGN_UP = "sign_up";
    private static final String KEY_LAST_BEACON = "last_beacon";
    private static final String KEY_BEACONS = "beacons";

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Stores value under key (a null value removes it); true when it was written. */
    public boolean setString(String key, String value) {
        return pref.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return pref.getString(key, " ");
    }

    public void setUserId(String user_id) {
        setString(KEY_USER_ID, user_id);
    }

    public String getUserId() {
        return pref.getString(KEY_USER_ID, "");
    }

    public void setRegType(String reg_type) {
        setString(KEY_REG_TYPE, reg_type);
    }

    public void setDeviceRegId(String reg_id) {
        setString(KEY_REG_ID, reg_id);
    }

    public String getDeviceRegId() {
        return pref.getString(KEY_REG_ID, "");
    }

    public void setSkipped(boolean skipped) {
        pref.edit().putBoolean(KEY_SKIPPED, skipped).commit();
    }

    public boolean isSkipped() {
        return pref.getBoolean(KEY_SKIPPED, false);
    }

    public void setSignUp(boolean signUp) {
        pref.edit().putBoolean(KEY_SIGN_UP, signUp).commit();
    }

    public boolean isSignUp() {
        return pref.getBoolean(KEY_SIGN_UP, false);
    }

    public void setLastBeacon(LastBeaconItem lastBeacon) {
        setString(KEY_LAST_BEACON, new Gson().toJson(lastBeacon));
    }

    /**
     * Stores the beacon list of the beacon fetch as JSON, for the lookups below. Each beacon carries
     * uuid, major, minor, sensor_id, assigned_type and business_name.
     */
    public void sensorIdsList(GetUniqueBeaconse beaconse) {
        setString(KEY_BEACONS, new Gson().toJson(beaconse.getData()));
    }

    /** The sensor id of the beacon whose uuid + major + minor equals uuidMajorMinor, or "". */
    public String getSensorIDList(String uuidMajorMinor) {
        for (JsonElement element : beacons()) {
            JsonObject beacon = element.getAsJsonObject();
            if (uuidMajorMinor.equalsIgnoreCase(text(beacon, "uuid") + text(beacon, "major") + text(beacon, "minor"))) {
                return text(beacon, "sensor_id");
            }
        }
        return "";
    }

    /** What the sensor is assigned to ("business", ...), or "". */
    public String getAssignedType(String sensorId) {
        return text(beacon(sensorId), "assigned_type");
    }

    /** The name of the business the sensor belongs to, or "". */
    public String getBusinessName(String sensorId) {
        return text(beacon(sensorId), "business_name");
    }

    private JsonObject beacon(String sensorId) {
        for (JsonElement element : beacons()) {
            if (text(element.getAsJsonObject(), "sensor_id").equals(sensorId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray beacons() {
        try {
            return new JsonParser().parse(pref.getString(KEY_BEACONS, "[]")).getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    private static String text(JsonObject object, String name) {
        if (object == null || !object.has(name) || object.get(name).isJsonNull()) {
            return "";
        }
        return object.get(name).getAsString().trim();
    }
}
