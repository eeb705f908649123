/*
 * Shows reimbursement vendors as logo-and-name rows and opens a web page when a vendor whose
 * action type is 1 is tapped. onCreateViewHolder captures the Context, and the click handlers
 * later use it to start WebViewActivity. The admin flag and enterprise id passed to the
 * constructor fill placeholders in the vendor's URL before the page opens.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.regex.Pattern;

import ltd.deepblue.eip.http.model.reimvendors.ReimVendor;
import ltd.deepblue.eip.ui.activity.WebViewActivity;
import ltd.deepblue.eip.utils.glide.ImageLoader;
import ltd.deepblue.print.R;

public class ReimbursementManufacturerAdapter extends RecyclerView.Adapter<ReimbursementManufacturerAdapter.ItemViewHolder> {

    /**
     * Kept by reference, so getItemCount and binding read the caller's current list.
     */
    private List<ReimVendor> vendors;
    /**
     * Set from the first parent seen in onCreateViewHolder and then kept; click handlers start
     * activities with it.
     */
    private Context context;
    private boolean isAdmin = false;
    private String enterpriseId;

    public ReimbursementManufacturerAdapter(List<ReimVendor> reimVendors, boolean isAdmin, String enterpriseId) {
        vendors = reimVendors;
        this.isAdmin = isAdmin;
        this.enterpriseId = enterpriseId;
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ReimVendor vendor = vendors.get(position);
        holder.nameText.setText(vendor.getName());
        // The logo comes from vendor.getImage() through ImageLoader into the row's ImageView.
        ImageLoader.loadImage(holder.logoImage, vendor.getImage());
        /*
         *设置每一项条目的点击事件
         */
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            // Only reim action type 1 reacts; for any other type the tap does nothing.
            @Override
            public void onClick(View v) {
                //点击每一项条目的事件
                if (vendor.getReimActionType() == 1) {
                    // WEB 显示H5页面
                    Intent intent = new Intent(context, WebViewActivity.class);
                    String url = vendor.getActionParameter();
                    // 链接中的特殊参数处理逻辑：
                    //     替换{[isadmin]}是否是管理员标识，
                    //     替换{[enterpriseid]} 企业号，
                    //     替换{[reimVendorid]}供应商Id
                    boolean isUrlReplace = Pattern.compile("\\{\\[\\w*\\]\\}")
                            .matcher(url).find();
                    // The replacements run only if some {[word]} token exists, and tokens other
                    // than the three known ones stay unchanged. For example,
                    // "page?a={[isadmin]}&e={[enterpriseid]}&v={[reimVendorid]}" with isAdmin
                    // false, enterpriseId "E7" and id 42 becomes "page?a=false&e=E7&v=42".
                    if (isUrlReplace) {
                        url = url.replaceAll("\\{\\[isadmin\\]\\}", String.valueOf(isAdmin));
                        url = url.replaceAll("\\{\\[enterpriseid\\]\\}", enterpriseId);
                        url = url.replaceAll("\\{\\[reimVendorid\\]\\}", String.valueOf(vendor.getId()));
                    }
                    // WebViewActivity receives the final address under the "url" extra.
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reimbursement_manufacturer, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * Looks up the name and logo views once per inflated row so that binding does not search the
     * layout again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView logoImage;
        TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.tv_manufacturer_name);
            logoImage = itemView.findViewById(R.id.iv_logo);
        }
    }
}
