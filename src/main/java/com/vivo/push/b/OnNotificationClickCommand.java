/*
 * Command with type code 5 describing a clicked notification: the owning package name, the
 * notification id, the notification options, and an opening package name in both string and byte
 * form. Writing stores each field under its own key and turns the options into a string with
 * o0OOO0o_2.OooO0OO. Reading restores the fields and parses the options back with
 * o0OOO0o_2.OooO00o. Unlike the other command classes here, it does not call the superclass's
 * write or read.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import com.vivo.push.OooOOO0_2;
import com.vivo.push.util.o0OOO0o_2;

import app.push.message.UpsNotificationOptions;

public final class OnNotificationClickCommand extends com.vivo.push.o0ooOOo_2 {
	
	private String packageName;
	private long notifyId;
	/**
	 * Set only by OooOO0; both constructors leave it null, so a newly built command writes null
	 * under open_pkg_name.
	 */
	private String openPkgName;
	private byte[] openPkgNameEncode;
	private UpsNotificationOptions notification;
	
	public OnNotificationClickCommand(String packageName, long notifyId, UpsNotificationOptions notification) {
		super(5);
		this.packageName = packageName;
		this.notifyId = notifyId;
		this.notification = notification;
	}

	@Override
	protected final void OooO0oo(OooOOO0_2 params) {
		params.OooO0oO("package_name", this.packageName);
        params.OooO0o0("notify_id", this.notifyId);
        params.OooO0oO("notification_v1", o0OOO0o_2.OooO0OO(this.notification));
        params.OooO0oO("open_pkg_name", this.openPkgName);
        params.OooOO0("open_pkg_name_encode", this.openPkgNameEncode);
	}

	@Override
	protected final void OooOO0(OooOOO0_2 params) {
		this.packageName = params.OooO0OO("package_name");
		// A missing notify_id reads as -1.
		this.notifyId = params.OooOO0o("notify_id", -1L);
		this.openPkgName = params.OooO0OO("open_pkg_name");
		this.openPkgNameEncode = params.OooOOO("open_pkg_name_encode");
		String v1 = params.OooO0OO("notification_v1");
		if (!TextUtils.isEmpty(v1)) {
			// The options are parsed only from a non-empty string; otherwise any options passed to
			// the constructor are kept.
			this.notification = o0OOO0o_2.OooO00o(v1);
		}
		if (this.notification != null) {
			// The id is copied onto the options after both are read, so the options carry the
			// value from notify_id, or -1 when that key is absent.
			this.notification.setNotifyId(this.notifyId);
		}
	}
	
	public final String getPackageName() {
		return this.packageName;
	}

	public final UpsNotificationOptions getNotification() {
		return this.notification;
	}
	
	public final long getNotifyId() {
		return this.notifyId;
	}

	/**
	 * Leaves every field at its default until OooOO0 fills them from a parameter container.
	 */
	public OnNotificationClickCommand() {
		super(5);
	}
	
	@Override
	public final String toString() {
		return "OnNotificationClickCommand";
	}
}
