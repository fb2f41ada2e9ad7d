/*
 * Application singleton holding process-wide helpers: an image loader, duration and relative-time
 * formatters, device identification, and the signed-in user kept in shared preferences. onCreate
 * must run before the other methods, because it sets the instance and opens the three preference
 * files they read. It also starts a background thread that computes the device id. saveUser writes
 * the "account" file, and getCurrentUser and getToken read it back.
 */
package com.renvomex.jiefuzi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renvomex.jiefuzi.model.User;
import com.renvomex.jiefuzi.api.NetworkStatus;
import com.imagekit.bitmap.cache.ImageCacheParams;
import com.imagekit.bitmap.cache.loader.ImageFetcher;
import com.imagekit.bitmap.cache.loader.ImageLoadTask;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.ocpsoft.prettytime.PrettyTime;

public class JieFuZi extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    private static JieFuZi instance;

    private static ImageFetcher imageLoader;
    private static PrettyTime prettyTime = new PrettyTime();
    /**
     * Shared by formatTime, which overwrites it on every call instead of allocating a new one.
     */
    private static Date currentDate = new Date();

    private Formatter timeFormatter;
    /**
     * Backing buffer of timeFormatter; the formatter appends to it, so it must be emptied before
     * each use.
     */
    private StringBuilder timeBuilder;
    /**
     * Cache filled only by saveUser; getCurrentUser returns it when set.
     */
    private User user;
    private SharedPreferences accountPrefs;
    private SharedPreferences powerPrefs;
    private SharedPreferences settingsPrefs;

    public static JieFuZi getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int maxW = height > width ? height : width;
        // Half the longer screen side, e.g. 1080x1920 gives 960, used as the image size for the
        // loader.
        int size = maxW / 2;
        ImageCacheParams cacheParams = new ImageCacheParams(instance, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f);

        imageLoader = new ImageFetcher(instance, cacheParams);
        imageLoader.setImageSize(size);
        imageLoader.setLoadingImage(R.mipmap.default_course);

        com.logkit.core.Logger.init();
        accountPrefs = getSharedPreferences("account", MODE_PRIVATE);
        powerPrefs = getSharedPreferences("power", MODE_PRIVATE);
        settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        // The device id is computed off the main thread, since the MAC lookup may enumerate
        // network interfaces; getDeviceUuid is synchronized, so a concurrent call waits for this
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDeviceUuid();
            }
        }).start();
    }

    public ImageLoadTask loadImage(String path, ImageView imageView) {
        return imageLoader.loadImage("http://img-server.example/" + path, imageView);
    }

    /**
     * Takes milliseconds; e.g. 3,725,000 becomes 3725 s, giving 1 h 2 min 5 s and "1:02:05", while
     * 125,000 yields "02:05" because the hour field is omitted when zero.
     */
    public String formatDuration(int time) {
        time /= 1000;
        int seconds = time % 60;
        int minutes = time / 60 % 60;
        int hours = time / 3600;
        // Without this reset the formatter would append to the previous result.
        timeBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d",
                hours, minutes, seconds).toString() : timeFormatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    public String formatTime(long time) {
        currentDate.setTime(time);
        // Spaces are removed from the relative-time text, so multiword output becomes one token.
        return prettyTime.format(currentDate).replaceAll(" ", "");
    }

    // hardware 为 true 时从 wlan0 网卡读取, 否则从 WifiManager 读取; 读取不到时返回 null
    public String readMacAddress(boolean hardware) {
        String address;
        if (hardware) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface
                        .getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the interface named wlan0 is read; if none exists, the loop ends and
                    // null is returned.
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Bytes are masked to 0..255 and not zero-padded, so 0x0A appears as "a"
                        // rather than "0a".
                        builder.append(Integer.toHexString(b & 0xFF) + ":");
                    }

                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    return builder.toString();
                }
            } catch (Exception ex) {
            }
            return null;
        } else {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            address = (wifiInfo == null ? null : wifiInfo.getMacAddress());
            // Empty text and the fixed placeholder address are both reported as null.
            if (TextUtils.isEmpty(address)
                    || TextUtils.equals(address, "02:00:00:00:00:00")) {
                address = null;
            }
        }
        return address;
    }

    public ImageLoadTask loadFileImage(String path, ImageView imageView) {
        return imageLoader.loadImage("file://" + path, imageView);
    }

    public synchronized String getDeviceUuid() {
        // 获取设备唯一号, 获取不到MAC时自己生成一个并保存
        String mac = getMacAddress();

        if (!TextUtils.isEmpty(mac)) {
            // The same MAC always yields the same id: the two hash codes fill the high and low 64
            // bits, and removing the dashes leaves 32 hex digits.
            UUID uuid = new UUID(mac.hashCode(),
                    ("com.renvomex.jiefuzi" + mac).hashCode());
            return uuid.toString().replaceAll("-", "");
        }
        // The first call stores a random id; later calls get the stored one back, so a fresh
        // random value is kept only once.
        String uuid = settingsPrefs.getString("uuid", UUID.randomUUID().toString().replaceAll("-", ""));
        settingsPrefs.edit().putString("uuid", uuid).apply();
        return uuid;
    }

    /**
     * Unset keys read as false; markFlag is the matching setter.
     */
    public boolean getFlag(String key) {
        return settingsPrefs.getBoolean(key, false);
    }

    public String getMacAddress() {
        if (NetworkStatus.needsHardwareAddress()) {
            return readMacAddress(true);
        }
        return readMacAddress(false);
    }

    public User getCurrentUser() {
        if (user != null) {
            return user;
        }
        // Each call without a cached user builds a new object from the stored fields, with empty
        // strings, age 0 and a default worker name for absent keys.
        User usr = new User();
        usr.token = accountPrefs.getString("token", "");
        usr.name = accountPrefs.getString("name", "");
        usr.birthday = accountPrefs.getString("birthday", "");
        usr.phone = accountPrefs.getString("phone", "");
        usr.email = accountPrefs.getString("email", "");
        usr.gender = User.Gender.field(accountPrefs.getString("gender", ""));
        usr.role = User.Role.field(accountPrefs.getString("role", ""));
        usr.avatar = accountPrefs.getString("avatar", "");
        usr.age = accountPrefs.getInt("age", 0);
        usr.workerName = accountPrefs.getString("worker", "自由职业者");
        return usr;
    }

    public String getToken() {
        return accountPrefs.getString("token", "");
    }

    public void saveUser(User user) {
        if (user == null) {
            this.user = null;
            // Editor.clear runs before the puts when applied, so the file ends up holding only an
            // empty token.
            accountPrefs.edit().putString("token", "").clear().apply();
            return;
        }

        this.user = user;
        // Gender and role are stored through toField and read back with field in getCurrentUser.
        accountPrefs
                .edit()
                .putString("token", user.token)
                .putString("phone", user.phone)
                .putString("name", user.name)
                .putString("birthday", user.birthday)
                .putString("avatar", user.avatar)
                .putString("gender", user.gender.toField())
                .putString("role", user.role.toField())
                .putString("email", user.email)
                .putString("worker", user.workerName)
                .putInt("age", user.age).apply();
    }

    public void markFlag(String key) {
        settingsPrefs.edit().putBoolean(key, true).apply();
    }
}
