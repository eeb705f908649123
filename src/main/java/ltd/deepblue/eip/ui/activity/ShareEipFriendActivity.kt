/*
 * Shows the share screen layout and does nothing beyond setting the content view.
 */
package ltd.deepblue.eip.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ltd.deepblue.eip.R

class ShareEipFriendActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_share_eip_friend)
	}
}
