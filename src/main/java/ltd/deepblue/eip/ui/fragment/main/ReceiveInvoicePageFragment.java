/*
 * Shows one receive-invoice tab as a four-column grid of its child items, built in code with no
 * layout file. The tab travels in the fragment's arguments, so pages are meant to be made through
 * newInstance.
 */
package ltd.deepblue.eip.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.http.model.config.UIActionItem;
import ltd.deepblue.eip.ui.adapter.recyclerview.ReceiveInvoiceAdapter;

/**
 * One receive-invoice tab: its channels in a four-column grid; tapping one runs its action.
 */
public class ReceiveInvoicePageFragment extends Fragment {
    private static final String TAB_KEY = "tab";

    /**
     * The tab goes into the argument Bundle rather than a field because Android keeps arguments
     * when it rebuilds a fragment, so a recreated page still finds its tab.
     */
    public static ReceiveInvoicePageFragment newInstance(UIActionItem tab) {
        Bundle args = new Bundle();
        args.putSerializable(TAB_KEY, tab);
        ReceiveInvoicePageFragment fragment = new ReceiveInvoicePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UIActionItem tab = getArguments() == null ? null : (UIActionItem) getArguments().getSerializable(TAB_KEY);
        // Missing arguments, a missing tab or a null Childs list all give an empty list, so the
        // grid shows nothing instead of failing.
        List<UIActionItem> items = tab == null || tab.Childs == null ? new ArrayList<>() : tab.Childs;
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        recyclerView.setAdapter(new ReceiveInvoiceAdapter(items));
        return recyclerView;
    }
}
