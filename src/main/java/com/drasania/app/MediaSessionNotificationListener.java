/*
 * Notification listener service with no overrides, so every callback keeps the base behavior.
 */
package com.drasania.app;

import android.service.notification.NotificationListenerService;

public final class MediaSessionNotificationListener extends NotificationListenerService {
}
