/*
 * Pages through photographed receipts with one ReceiptFragment per item, keeping photoItems and
 * fragments as two lists aligned by index. Each mutator changes both lists together. getCount
 * follows the item list, while getItem and getItemId read the fragment list.
 */
package ltd.deepblue.eip.ui.adapter.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ltd.deepblue.eip.http.model.invoice.InvoiceItemModel;
import ltd.deepblue.eip.http.model.invoice.PhotoInvoiceItemModel;
import ltd.deepblue.eip.ui.fragment.ReceiptFragment;

import logging.Logger;

public class ReceiptAdapter extends FragmentPagerAdapter {

    private List<PhotoInvoiceItemModel> photoItems = new CopyOnWriteArrayList<>();
    private final List<ReceiptFragment> fragments = new CopyOnWriteArrayList<>();

    public ReceiptAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adopts the caller's list as photoItems, so changes made through either reference are shared.
     * Fragments are appended, one per item, after any already held.
     */
    public void setItems(CopyOnWriteArrayList<PhotoInvoiceItemModel> items) {
        photoItems = items;
        for (InvoiceItemModel item : items) {
            fragments.add(ReceiptFragment.ReceiptFragmentFactory.newInstance(item));
        }
    }

    public void addItem(PhotoInvoiceItemModel itemModel) {
        photoItems.add(itemModel);
        fragments.add(ReceiptFragment.ReceiptFragmentFactory.newInstance(itemModel));
    }

    public void clearItems() {
        photoItems.clear();
        fragments.clear();
    }

    public List<PhotoInvoiceItemModel> getItems() {
        return photoItems;
    }

    /**
     * Removes the same index from both lists, so every later position shifts down by one.
     */
    public void removeItem(int position) {
        Logger.debug("removeItem", position);
        photoItems.remove(position);
        fragments.remove(position);
    }

    public List<ReceiptFragment> getFragments() {
        return fragments;
    }

    /**
     * Matches on the Position field of each fragment's model, not on list index. It updates every
     * fragment that carries that value and takes those pages out of edit mode.
     */
    public void updateItem(PhotoInvoiceItemModel item) {
        for (int i = 0; i < getCount(); i++) {
            if (fragments.get(i).getItemModel().Position == item.Position) {
                photoItems.set(i, item);
                fragments.get(i).setItemModel(item);
                fragments.get(i).setEditing(false);
            }
        }
    }

    @Override
    public int getCount() {
        return photoItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position < fragments.size() && position >= 0) return fragments.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags cached fragments by this id, so a new fragment instance at the
        // same index gets a different id.
        Fragment fragment = fragments.get(position);
        return fragment.hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes every page be recreated on notifyDataSetChanged, so removals and additions take
        // effect.
        return POSITION_NONE;
    }
}
