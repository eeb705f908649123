/*
 * Handles an OooO0o_2 command that switches a setting on or off. It calls o000oOoO_2.OooO0OO when
 * the command's flag is true and OooO0Oo when it is false. After a successful switch it compares
 * the package info read before and after. If the package name is unchanged, nothing is sent.
 * Otherwise the old package receives an o0OO00O_2 built from its name, and the new package
 * receives an OooOO0_2.
 */
package com.vivo.push.d;

import com.vivo.push.b.OooO0o_2;
import com.vivo.push.b.OooOO0_2;
import com.vivo.push.b.o0OO00O_2;
import com.vivo.push.o00Ooo_2;
import com.vivo.push.o0ooOOo_2;
import com.vivo.push.util.oo0o0Oo_2;

import app.push.message.PushPackageInfo;
import pushsender.CommandSender;

final class OooOo00_2 extends o00Ooo_2 {
	OooOo00_2(o0ooOOo_2 command) {
		super(command);
	}

	@Override
	protected final void OooO0O0(o0ooOOo_2 command) {
		OooO0o_2 typedCommand = (OooO0o_2) command;
		// Read before the switch so it can be compared with the package info afterwards.
		PushPackageInfo oldInfo = oo0o0Oo_2.OooO00o(this.Oooo0OO);
		boolean enabled = typedCommand.OooOO0o();
		try {
			if ((enabled ? o000oOoO_2.OooO0OO(this.Oooo0OO) : o000oOoO_2.OooO0Oo(this.Oooo0OO))) {
				PushPackageInfo newInfo = oo0o0Oo_2.OooO00o(this.Oooo0OO);
				// 切换前后的包相同，无需通知
				if (oldInfo != null && (newInfo != null && newInfo.getPackageName() != null && newInfo.getPackageName().equals(oldInfo.getPackageName()))) {
					return;
				}

				// Either send is skipped when its package info or name is null, so a switch from
				// or to no package notifies only one side.
				if (oldInfo != null && oldInfo.getPackageName() != null) {
					command = new o0OO00O_2(oldInfo.getPackageName());
					CommandSender.send(this.Oooo0OO, oldInfo.getPackageName(), command);
				}

				if (newInfo != null && newInfo.getPackageName() != null) {
					command = new OooOO0_2();
					CommandSender.send(this.Oooo0OO, newInfo.getPackageName(), command);
				}

				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
