/*
 * Stand-in for Google's GCM client class com.google.android.gms.gcm.GoogleCloudMessaging
 * (play-services-gcm), which no package registry serves. It keeps only what the app uses: the
 * instance, register, getMessageType and the message-type constants, with GCM's values. register
 * uses no network: it answers a registration id made once for this installation (a random UUID).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;
    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The registration id of this installation, for the given sender ids; GCM throws IOException when it fails. */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        return registrationId;
    }

    /** The type GCM put in the push intent's "message_type" extra; a plain message has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
