/*
 * Stand-in for Firebase Cloud Messaging (push messaging cannot be had here): topic subscriptions
 * are only remembered.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Any topic name is kept; Firebase rejects invalid names.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
