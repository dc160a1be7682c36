package app.image;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Observable;

import config.AppConfig;

// Whether the user is logged in to the site, as the login detection URL tells.
public final class SessionState extends Observable {
    public final Context context;
    public boolean loggedIn;

    public SessionState(Context context) {
        this.context = context;
    }

    public static void applyLoggedIn(SessionState s) {
        // Observers hear of it only when notifyObservers is called after this.
        s.setChanged();
    }

    public static void applyLoggedOut(SessionState s) {
        s.setChanged();
    }

    // Probes the login detection URL; the answer arrives in RequestTask.onPostExecute.
    public void checkLogin() {
        // With no detection URL configured, the login state is never checked.
        String url = AppConfig.getInstance(context).loginDetectionUrl;
        if (url == null) return;
        RequestTask task = new RequestTask(1);
        // Weak, so a pending request doesn't keep this object alive.
        task.target = new WeakReference<>(this);
        task.execute(new String[]{url});
    }
}
