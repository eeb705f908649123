package ltd.deepblue.eip.ui.adapter.model.setting;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the receiving-channel settings list: a group header or one channel.
 */
public class ReceiveInvoiceSection extends SectionEntity<ReceiveInvoiceSetting> {
    public ReceiveInvoiceSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ReceiveInvoiceSection(ReceiveInvoiceSetting setting) {
        super(setting);
    }
}
