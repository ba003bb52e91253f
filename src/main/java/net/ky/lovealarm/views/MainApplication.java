/*
 * Application object created before any activity, holding state shared across the app. onCreate
 * publishes the instance, hands its Context to UIUtil and GlideLoader, records the device
 * language, starts Firebase and registers two notification channels. The other fields are plain
 * in-memory slots for app info, user, login key, a service flag, notices and gifts. Nothing
 * persists these fields, so they are empty again in a new process.
 */
package net.ky.lovealarm.views;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.Locale;

import net.ky.lovealarm.R;
import net.ky.lovealarm.libraries.glide.GlideLoader;
import net.ky.lovealarm.model.AppInfo;
import net.ky.lovealarm.model.Gift;
import net.ky.lovealarm.model.Notice;
import net.ky.lovealarm.model.User;
import net.ky.lovealarm.util.UIUtil;

public class MainApplication extends Application {
    public static MainApplication instance;

    private AppInfo appInfo;
    // a field, not a getter: Context already has getUser()
    public User user;
    private String loginKey = "";
    private boolean serviceIsRunning;
    private String language;
    private List<Notice> notices;
    private List<Gift> gifts;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so code that runs later in onCreate or afterwards, such as
        // RetroClient's interceptor through getInstance, finds it; before this point the field is
        // null.
        instance = this;
        UIUtil.INSTANCE.setContext(this);
        GlideLoader.INSTANCE.setContext(this);
        // The language is captured once at start; getLanguage keeps returning it even if the
        // locale changes while the process runs.
        language = Locale.getDefault().getLanguage();

        FirebaseApp.initializeApp(this);

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        String defaultChannel = getString(R.string.app_messaging_channel_default);
        String heartChannel = getString(R.string.app_messaging_channel_heart);
        // Creating a channel whose id already exists does not add a second one, so running this on
        // every start leaves one channel per id; each string serves as both the channel id and its
        // shown name.
        notificationManager.createNotificationChannel(
                new NotificationChannel(defaultChannel, defaultChannel, NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.createNotificationChannel(
                new NotificationChannel(heartChannel, heartChannel, NotificationManager.IMPORTANCE_DEFAULT));
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @NonNull
    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(@NonNull String loginKey) {
        this.loginKey = loginKey;
    }

    public boolean getServiceIsRunning() {
        return serviceIsRunning;
    }

    public void setServiceIsRunning(boolean serviceIsRunning) {
        this.serviceIsRunning = serviceIsRunning;
    }

    public String getLanguage() {
        return language;
    }

    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
