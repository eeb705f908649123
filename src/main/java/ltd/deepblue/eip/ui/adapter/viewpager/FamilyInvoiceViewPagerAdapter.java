/*
 * Builds one FamilyMemberInvoicesFolderFragment per family member, all under the same familyId.
 * The page count and titles come straight from the members list.
 */
package ltd.deepblue.eip.ui.adapter.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import ltd.deepblue.eip.http.model.FamilyMember;
import ltd.deepblue.eip.ui.fragment.main.FamilyMemberInvoicesFolderFragment;

/**
 * The family invoice folder's pages: one invoice list per member, titled with the member's name.
 */
public class FamilyInvoiceViewPagerAdapter extends FragmentPagerAdapter {
    private final String familyId;
    private final List<FamilyMember> members;

    /**
     * members must be non-null, since getCount and getPageTitle read it without a check.
     */
    public FamilyInvoiceViewPagerAdapter(FragmentManager fm, String familyId, List<FamilyMember> members) {
        super(fm);
        this.familyId = familyId;
        this.members = members;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager calls this only for a position it has no fragment for yet.
        return FamilyMemberInvoicesFolderFragment.Companion.newInstance(familyId, members.get(position));
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The member's NickName is the tab title, and it may be null if the member has none.
        return members.get(position).NickName;
    }
}
