/*
 * Command with type code 4 carrying the options of an arrived notification. It writes them under
 * notification_v1 as a string and parses them back when read, in both directions after the
 * superclass's own fields. The string form is kept in notificationJson so it can be returned
 * without converting again.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import com.vivo.push.OooOOO0_2;
import com.vivo.push.util.o0OOO0o_2;

import app.push.message.UpsNotificationOptions;

/**
 * 接收通知命令
 */
public final class OnNotifyArrivedCommand extends o0ooOOo_2 {
	protected UpsNotificationOptions notification;
	private String notificationJson;
	
	public OnNotifyArrivedCommand() {
		super(4);
	}

	@Override
	protected final void OooO0oo(OooOOO0_2 params) {
		super.OooO0oo(params);
		// Storing the converted string here lets getNotificationJson return it later without
		// converting again.
		this.notificationJson = o0OOO0o_2.OooO0OO(this.notification);
        params.OooO0oO("notification_v1", this.notificationJson);
	}

	@Override
	protected final void OooOO0(OooOOO0_2 params) {
		super.OooOO0(params);
		this.notificationJson = params.OooO0OO("notification_v1");
		if (!TextUtils.isEmpty(this.notificationJson)) {
			this.notification = o0OOO0o_2.OooO00o(this.notificationJson);
			if (this.notification != null) {
				// The notify id comes from the base class's OooOOO value and is set only when
				// parsing produced options.
				this.notification.setNotifyId(this.OooOOO());
			}
		}
	}
	
	public final UpsNotificationOptions getNotification() {
		return this.notification;
	}

	public final String getNotificationJson() {
		// Returns the stored string if there is one. Otherwise it converts the current options on
		// demand, or returns null when there are none.
		return TextUtils.isEmpty(this.notificationJson) ?
                (this.notification == null ? null : o0OOO0o_2.OooO0OO(this.notification)) :
                this.notificationJson;
	}
	
	@Override
	public final String toString() {
		return "OnNotifyArrivedCommand";
	}
}
