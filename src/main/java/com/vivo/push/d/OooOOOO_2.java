/*
 * Runs the same steps as OooO00o_2. It looks up the package info for the context and reports 1005
 * if there is none. A restricted package gets 1004 and receives a new OooO_2. Otherwise the
 * command is checked by o0OO00O_2.OooO00o, and only a zero result lets the original command be
 * sent.
 */
package com.vivo.push.d;

import com.vivo.push.OooOo_2;
import com.vivo.push.b.OooO0OO_2;
import com.vivo.push.b.OooO_2;
import com.vivo.push.o00Ooo_2;
import com.vivo.push.o0ooOOo_2;
import com.vivo.push.util.o0OO00O_2;
import com.vivo.push.util.oo0o0Oo_2;

import app.push.message.PushPackageInfo;
import pushsender.CommandSender;

final class OooOOOO_2 extends o00Ooo_2 {
	
	OooOOOO_2(o0ooOOo_2 command) {
		super(command);
	}
	
	@Override
	protected final void OooO0O0(o0ooOOo_2 command) {
		OooO0OO_2 typedCommand = (OooO0OO_2) command;
		PushPackageInfo packageInfo = oo0o0Oo_2.OooO00o(this.Oooo0OO);
		if (packageInfo == null) {
			OooOo_2.OooO0OO().OooOO0o(typedCommand.OooOOo0(), 1005);
			return;
		} 

		String packageName = packageInfo.getPackageName();
		if (packageInfo.isRestricted()) {
			OooOo_2.OooO0OO().OooOO0o(typedCommand.OooOOo0(), 1004);
			// Replacing the parameter means the final send delivers this new command to the
			// restricted package.
			command = new OooO_2();
		} else {
			int errorCode = o0OO00O_2.OooO00o(typedCommand);
			if (errorCode != 0) {
				OooOo_2.OooO0OO().OooOO0o(typedCommand.OooOOo0(), errorCode);
				return;
			}
		}

		CommandSender.send(this.Oooo0OO, packageName, command);
	}
}
