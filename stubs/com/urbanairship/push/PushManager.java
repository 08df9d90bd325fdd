// Stand-in for Urban Airship's com.urbanairship.push.PushManager: keeps the notification flag and
// the channel tags in memory.
package com.urbanairship.push;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private boolean userNotificationsEnabled;
    private final Set<String> tags = new HashSet<>();

    /**
     * Kept only in memory; Urban Airship also persists the flag and updates the channel
     * registration.
     */
    public void setUserNotificationsEnabled(boolean enabled) {
        Log.d("UAirship", "user notifications enabled " + enabled);
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public void setTags(Set<String> tags) {
        Log.d("UAirship", "tags " + tags);
        this.tags.clear();
        this.tags.addAll(tags);
    }
}
