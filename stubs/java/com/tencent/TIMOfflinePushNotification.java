// Stand-in for the IM SDK: an offline push notification.
package com.tencent;

public class TIMOfflinePushNotification {
}
