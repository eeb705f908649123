package ltd.deepblue.eip.ui.adapter.entity.personalmail;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the personal mailbox list; its item type picks the row layout.
 */
public abstract class MailListItem implements MultiItemEntity {
}
