/*
 * Shows a list of file paths as rows, each with the file name, size text and date from FileUtils,
 * and keeps track of one selected row. For each row the hosting list calls getView, which reuses a
 * recycled row through the ViewHolder stored in its tag and rebinds its text and click handlers.
 * selectedPosition is the state all rows share: the two check controls set it and redraw the list,
 * so only the tapped row's check button shows as selected. A tap on the row body also passes that
 * row's path to the OnFileClickListener. updateFiles swaps the backing list and redraws.
 */
package ltd.deepblue.eip.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.util.FileUtils;

public class PdfListAdapter extends BaseAdapter {
    /**
     * Index of the selected row, or -1 when no row is selected; getView compares each row's
     * position against it.
     */
    public int selectedPosition = -1;
    private final Context context;
    private List<String> files;
    private final OnFileClickListener listener;


    public PdfListAdapter(Context context, List<String> files, OnFileClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws every row against
     * it.
     */
    public void updateFiles(List<String> mPaths) {
        this.files = mPaths;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any paths are loaded.
        if (files != null) {
            return files.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row; a recycled row gets its holder
        // back from the tag set here.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pdf_list_layout, null);

            viewHolder.contentLayout = view.findViewById(R.id.btn_content);
            viewHolder.checkButton = view.findViewById(R.id.btn_pdf_check);
            viewHolder.nameView = view.findViewById(R.id.tv_name);
            viewHolder.sizeView = view.findViewById(R.id.tv_size);
            viewHolder.timeView = view.findViewById(R.id.tv_time);
            viewHolder.exCheckView = view.findViewById(R.id.btn_ex_pdf_check);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final String path = files.get(position);
        // For a null or empty path the texts are left unchanged, so a recycled row keeps the
        // previous row's name, size and date.
        if (!TextUtils.isEmpty(path)) {

            // Takes the text after the last '/', so "/a/b/c.pdf" gives "c.pdf"; a path with no '/'
            // gives lastIndexOf -1, so the whole string is used.
            String name = path.substring(path.lastIndexOf("/") + 1);
            String size = FileUtils.getFileSizeText(path);
            String time = FileUtils.getFileDate(path);
            viewHolder.nameView.setText(name);
            viewHolder.sizeView.setText(size);
            viewHolder.timeView.setText(time);
        }

        // Handlers are set again on every bind because each one captures this row's position and
        // path, and a recycled view would otherwise act for its old row.
        viewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyDataSetChanged();

            }
        });

        viewHolder.exCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        // Reports the path first, then marks the row; there is no notifyDataSetChanged here, so
        // the check button updates only at the next rebind.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFileClick(path);
                selectedPosition = position;
            }
        });

        // Applied on every bind, so a recycled row loses any selected state left from the row it
        // showed before.
        viewHolder.checkButton.setSelected(selectedPosition == position);

        return view;
    }

    public class ViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView timeView;
        Button checkButton;
        RelativeLayout contentLayout;
        View exCheckView;

    }

    public interface OnFileClickListener {
        void onFileClick(String path);
    }
}
