/*
 * Command with type code 3 that carries a message. It writes the message under key msg_v1 as a
 * packed string and rebuilds it from that key when read back, in both directions after the
 * superclass has handled its own fields.
 */
package com.vivo.push.b;

import android.text.TextUtils;

import com.vivo.push.OooOOO0_2;

import app.push.message.UnvarnishedMessage;

/**
 * 接收透传消息通知
 */
public final class OnMessageCommand extends o0ooOOo_2 {
	
	protected UnvarnishedMessage message;
	
	public OnMessageCommand() {
		super(3);
	}

	@Override
	protected final void OooO0oo(OooOOO0_2 params) {
		super.OooO0oo(params);
		params.OooO0oO("msg_v1", this.message.toPackedString());
	}

	@Override
	protected final void OooOO0(OooOOO0_2 params) {
		super.OooOO0(params);
		String v1 = params.OooO0OO("msg_v1");
		// A missing or empty msg_v1 leaves message as it was (null on a fresh instance), so
		// getContent and getMessage can return null.
		if (!TextUtils.isEmpty(v1)) {
			this.message = new UnvarnishedMessage(v1);
			// The timestamp is not part of the packed string; it is taken from the base class's
			// OooOOO value.
			this.message.setTimestamp(this.OooOOO());
		}
	}

	public final String getContent() {
		if (this.message == null) {
			return null;
		}

        return this.message.toPackedString();
	}

	public final UnvarnishedMessage getMessage() {
		return this.message;
	}
	
	@Override
	public final String toString() {
		return "OnMessageCommand";
	}
}
