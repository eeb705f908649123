/*
 * Shows the user's invoice titles as a horizontal pager with one page per title, a page counter,
 * and a menu whose buttons act on the title under the current page. The shared position field is
 * the index into titleItems that each menu action reads; it is first set from routing extras, then
 * rewritten by scroll callbacks and after each reload. Reloads go through loadTitles, whose
 * response is filtered and rebuilt into titleItems by applyTitles. Deletions and default changes
 * are sent to the server and then announced as InvoiceTitleRefresh events, and received events or
 * a new Intent update the list in place.
 */
package ltd.deepblue.eip.ui.activity.invoicetitle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.SwitchTouchViewPager;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.ArrayList;
import java.util.List;

import ltd.deepblue.eip.R;
import ltd.deepblue.eip.databinding.ActivityInvoiceTitleDetailBinding;
import ltd.deepblue.eip.http.apiimp.UIActionConfigManager;
import ltd.deepblue.eip.http.callback.ApiObserver;
import ltd.deepblue.eip.http.model.invoicetitle.InvoiceTitleModel;
import ltd.deepblue.eip.http.request.DeleteInvoiceTitleRequest;
import ltd.deepblue.eip.http.request.GetInvoiceTitlesRequest;
import ltd.deepblue.eip.http.request.invoicetitle.SetDefaultInvoiceTitleRequest;
import ltd.deepblue.eip.http.response.base.ApiResponseBase;
import ltd.deepblue.eip.http.response.invoicetitle.GetInvoiceTitlesResponse;
import ltd.deepblue.eip.ui.activity.base.DataBindingActivity;
import ltd.deepblue.eip.ui.adapter.recyclerview.invoicetitle.InvoiceTitleDetailAdapter;
import ltd.deepblue.eip.utils.ShareHelper;
import ltd.deepblue.eip.utils.ActivityTracker;
import ltd.deepblue.eip.utils.GsonUtils;
import ltd.deepblue.eip.utils.RxSchedulers;
import ltd.deepblue.eip.utils.ThreadUtils;
import ltd.deepblue.eip.utils.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import logging.Logger;

import app.constant.BundleKeys;
import app.constant.InvoiceTitleRefresh;

import api.InvoiceApi;
import api.InvoiceTitleApi;

import invoice.tree.InvoiceItemNode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 发票抬头详情
 * */
@Route(path = "/App/InvoiceTitle/Detail")
public class InvoiceTitleDetailActivity extends DataBindingActivity<ActivityInvoiceTitleDetailBinding> {

    /**
     * Extra key for the page index, read by onNewIntent and the same name ARouter injects into
     * position.
     */
    public static final String KEY_POSITION = "position";
    /**
     * Same name ARouter injects into isByHome.
     */
    public static final String KEY_IS_BY_HOME = "isByHome";

    private SwitchTouchViewPager viewPager;
    private TextView pageIndicator;
    private QMUIAlphaImageButton menuButton;
    private QMUIAlphaImageButton actionButton;
    private View listButton;

    private InvoiceTitleDetailAdapter adapter;
    /**
     * Copy of the routed start index taken in initView, because the scroll listener overwrites
     * position and the first scroll is deferred until after layout.
     */
    int initialPosition;

    /**
     * Index of the current title in titleItems; the menu actions call titleItems.get(position), so
     * it has to stay below titleItems.size() while the list is non-empty.
     */
    @Autowired
    int position;

    /**
     * Filled in place by applyTitles, onNewIntent and the event handler; the adapter is built over
     * this same list object.
     */
    @Autowired
    List<InvoiceItemNode> titleItems = new ArrayList<>();

    @Autowired
    Boolean isByHome = false;

    /**
     * Rebuilds titleItems from a server response: titles flagged IsOldTitle are dropped, each kept
     * title is wrapped in an InvoiceItemNode with its index among the kept titles, and the pager
     * is moved back to position. For example, a response of A, old B, C yields nodes A at 0 and C
     * at 1.
     */
    private void applyTitles(GetInvoiceTitlesResponse response) {
        titleItems.clear();
        List<InvoiceTitleModel> titles = new ArrayList<>();
        for (int i = 0; i < response.Titles.size(); i++) {
            InvoiceTitleModel model = response.Titles.get(i);

            if (!model.IsOldTitle)
                titles.add(model);
        }

        // An empty result closes the screen; finish returns normally, so the method goes on with
        // count 0 and reaches the final else.
        int count = titles.size();
        if (count == 0)
            finish();

        for (int i = 0; i < count; i++) {
            InvoiceItemNode item = new InvoiceItemNode(titles.get(i), i);
            titleItems.add(item);
        }

        adapter.setNewData(titleItems);

        if (count > 0) {
            Logger.d("mInvoiceTitleDetailAdapter", count,
                    position);
            viewPager.scrollToPosition(position);
            // The counter is one-based: position 1 with three titles reads 2/3.
            pageIndicator.setText((position + 1) + "/" + titleItems.size());
            // A position equal to the count, one past the last index, is shown as page 1 instead.
            if (count == position)
                pageIndicator.setText("1/" + titleItems.size());
            /**
             * 上下翻页标志
             * */
            if (titleItems.size() == 1) {
                pageIndicator.setVisibility(View.GONE);
                binding.prevButton.setVisibility(View.GONE);
                binding.nextButton.setVisibility(View.GONE);
                // A single title disables swiping and hides the counter and the previous and next
                // buttons.
                viewPager.setPagingEnabled(false);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
                binding.prevButton.setVisibility(View.VISIBLE);
                binding.nextButton.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
            }
            // position is re-read from the pager so later menu actions use the page it actually
            // shows, not the requested index.
            position = viewPager.getActualCurrentPosition();
            InvoiceTitleModel value =
                    titleItems.get(position).invoiceTitle;
            // The menu is restyled for the title now on screen.
            applyTitleStyle(value);
        } else
            finish();
    }

    /**
     * 菜单图标字体颜色背景等和当前发票是否是企业的相关
     * */
    private void applyTitleStyle(InvoiceTitleModel value) {
        // Titles for which isEnterpriseInvoiceTitle is true get a remark button instead of edit, a
        // different delete icon, and a delete label at alpha 0x82, which is 130 of 255 or about
        // half opacity, against fully opaque white otherwise.
        if (value.isEnterpriseInvoiceTitle()) {
            binding.editButton.setVisibility(View.GONE);
            binding.remarkButton.setVisibility(View.VISIBLE);
            binding.deleteText.setTextColor(Color.argb(0x82, 0xFF, 0xFF, 0xFF));
            Drawable drawable = getResources().getDrawable(R.drawable.btn_title_menu_delete_d);
            binding.deleteIcon.setImageDrawable(drawable);
        } else {
            binding.editButton.setVisibility(View.VISIBLE);
            binding.remarkButton.setVisibility(View.GONE);
            binding.deleteText.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
            Drawable drawable = getResources().getDrawable(R.drawable.btn_title_menu_delete);
            binding.deleteIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Requests both personal and enterprise titles and hands a successful response to applyTitles;
     * the subscription is registered with addDisposable so it is tied to this screen.
     */
    private void loadTitles() {
        Logger.d("mInvoiceTitleDetailAdapter", position);
        GetInvoiceTitlesRequest request = new GetInvoiceTitlesRequest.Builder()
                .LoadPerson(true).LoadEnterprise(true).build();
        addDisposable(InvoiceTitleApi.getService().getInvoiceTitles(request)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiObserver<GetInvoiceTitlesResponse>(getContext()) {
                    @Override
                    public void onSuccess(GetInvoiceTitlesResponse response) {
                        applyTitles(response);
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }
                }));
    }

    @Override
    protected void injectRouteParams() {
        super.injectRouteParams();
        // ARouter.inject fills position, titleItems and isByHome from the launch extras; then a
        // top inset is applied, 435 when ThreadUtils.hasNotch reports a notch and 400 otherwise.
        ARouter.getInstance().inject(this);
        if (!ThreadUtils.hasNotch(getContext())) {
            ActivityTracker.applyTopInset(this, 400);
        } else
            ActivityTracker.applyTopInset(this, 435);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        topBar.removeAllLeftViews();
        // Without titles there is no current model, so the bar gets no back button.
        if (titleItems.size() > 0) {
            // position comes straight from the extras or the last scroll here, so it is used as
            // the index without a range check.
            InvoiceTitleModel value = titleItems.get(position).invoiceTitle;
            topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            topBar.setBackgroundColor(getResources().getColor(R.color.EipBlue1));
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.EipBlue1), 0);
            // The share button is shown only when UIActionConfigManager has a feature for the code
            // sharePSBFeature.
            if (UIActionConfigManager.INSTANCE.findFeatureByCode("sharePSBFeature") != null) {
                binding.shareButton.setVisibility(View.VISIBLE);
            } else
                binding.shareButton.setVisibility(View.GONE);
            applyTitleStyle(value);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_title_detail;
    }

    @Override
    public void initView() {
        initialPosition = position;
        viewPager = binding.viewPager;
        pageIndicator = binding.pageIndicator;
        listButton = binding.listButton;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);

        viewPager.setTriggerOffset(0.15f);
        viewPager.setFlingFactor(0.25f);

        viewPager.setLayoutManager(layoutManager);
        // The adapter is built over titleItems itself, so later in-place changes to that list are
        // what it renders.
        adapter = new InvoiceTitleDetailAdapter(titleItems);
        viewPager.setAdapter(adapter);
        viewPager.setHasFixedSize(true);

        /*进入页面时跳到初始位置*/
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the jump happens once the pager has been laid out; with an empty list
                // there is no page to go to.
                if ((titleItems.size()) > 0) {
                    viewPager.scrollToPosition(initialPosition);
                }
            }
        });
        /*翻页时更新当前位置、页码和菜单样式*/
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged ( RecyclerView recyclerView, int newState){
            }

            @Override
            public void onScrolled ( final RecyclerView recyclerView, int dx, int dy) {
                // Each scroll step re-reads the real page index from the looping pager, so
                // position follows swipes as well as button taps.
                LoopRecyclerViewPager loopRecyclerView = (LoopRecyclerViewPager) recyclerView;
                if (titleItems.size() > 0) {
                    position = loopRecyclerView.getActualCurrentPosition();
                    // For position 2 of five titles the text is 3/5; the string is fixed now but
                    // shown 100 ms later, while the style check reads position again at that time.
                    final String positionStr = String.format("%d/%d", position + 1, titleItems.size());
                    pageIndicator.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updatePageIndicator(positionStr);
                        }
                    }, 100);
                    Logger.d("onScrolled", "position  = " + positionStr);
                }
            }

            private void updatePageIndicator (String str) {
                pageIndicator.setText(str);
                // The last title may have been deleted by the time this runs.
                if (position < titleItems.size()) applyTitleStyle(titleItems.get(position).invoiceTitle);
            }
        });
        /**
         * 上下翻页的显示
         * */
        if (titleItems.size() == 1) {
            pageIndicator.setVisibility(View.GONE);
            binding.prevButton.setVisibility(View.GONE);
            binding.nextButton.setVisibility(View.GONE);
            viewPager.setPagingEnabled(false);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
            binding.prevButton.setVisibility(View.VISIBLE);
            binding.nextButton.setVisibility(View.VISIBLE);
            viewPager.setPagingEnabled(true);
        }
        /**
         * 发票抬头列表
         * */
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/App/InvoiceTitle/ListActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation(v.getContext());

                /* 如果不是由首页进入的抬头发票，则关闭该页面 */
                if (!isByHome) {
                    finish();
                }
                /* 如果是由首页进入的抬头发票，则保持本页面 */
            }
        });
        /**
         * 新建抬头
         * */
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-or-edit route without a title object and with isFromDetailCreate
                // set to true.
                ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
                                .withBoolean("isFromDetailCreate",true)
                                .navigation();
            }
        });


        /*前翻*/
        binding.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages move relative to position, which the scroll listener keeps in step with
                // the pager.
                if (titleItems.size() > 0)
                    viewPager.scrollToPosition(position - 1);
            }
        });
        /*后翻*/
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleItems.size() > 0)
                    viewPager.scrollToPosition(position + 1);
            }
        });
        /*进入可编辑页面*/
        binding.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleItems.size() > 0) {
                    // Sends the current title under the key data; enterprise titles do not reach
                    // this path because applyTitleStyle hides their edit button.
                    ARouter.getInstance().build("/App/InvoiceTitle/AddOrEdit")
                            .withObject("data", titleItems.get(position).invoiceTitle)
                            .navigation();
                }
            }
        });
        /*分享*/
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleItems.size() > 0) {
                    // Sharing is keyed only by the current title's id.
                    ShareHelper.INSTANCE.showInvoiceShareBoard(getContext(), titleItems.get(position).invoiceTitle.getId());
                }
            }
        });
        /*删除抬头*/
        binding.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the title at position directly; enterprise titles stop here with an
                // explanatory toast and no request is sent.
                InvoiceTitleModel value = titleItems.get(position).invoiceTitle;
                if (value.isEnterpriseInvoiceTitle()) {
                    ToastUtils.getInstance().show("这是你所加入的企业统一编辑的抬头，个人无法更改和删除");
                    return;
                }
                DeleteInvoiceTitleRequest request = new DeleteInvoiceTitleRequest.Builder()
                        .DeleteType(0).Ids(value.Id).build();
                addDisposable(InvoiceApi.getApi().deleteInvoiceTitle(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiObserver<ApiResponseBase>(InvoiceTitleDetailActivity.this) {
                            @Override
                            public void onSuccess(ApiResponseBase response) {
                                toastHelper.showRes(R.string.eip_success);
                                // After success the list is reloaded from the server and a refresh
                                // event of type 1 is posted.
                                loadTitles();
                                BundleKeys<InvoiceTitleRefresh> data = new BundleKeys<>();
                                InvoiceTitleRefresh event = new InvoiceTitleRefresh();
                                data.value = event;
                                // type is set after the event is attached to data, which works
                                // because data.value refers to the same object.
                                event.type = 1;
                                EventBus.getDefault().post(data);
                            }
                        }));
            }
        });
        /**
         * 设置默认
         * */
        binding.setDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the current title as default; success posts a refresh event of type 0, and
                // this handler itself does not reload the list.
                SetDefaultInvoiceTitleRequest request = new SetDefaultInvoiceTitleRequest();
                request.Id = titleItems.get(position).invoiceTitle.Id;
                addDisposable(InvoiceTitleApi.getService().setDefaultInvoiceTitle(request)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribeWith(new ApiObserver<ApiResponseBase>(InvoiceTitleDetailActivity.this) {
                            @Override
                            public void onSuccess(ApiResponseBase response) {
                                ToastUtils.getInstance().showRes(R.string.eip_success);
                                BundleKeys<InvoiceTitleRefresh> data = new BundleKeys<>();
                                InvoiceTitleRefresh event = new InvoiceTitleRefresh();
                                data.value = event;
                                event.type = 0;
                                EventBus.getDefault().post(data);
                            }
                        }));
            }
        });
        /**
         * 备注
         * */
        binding.remarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current title object is passed to the remark route under the key
                // mInvoiceTitleModel.
                ARouter.getInstance().build("/App/InvoiceTitle/InvoiceTitleRemark")
                        .withObject("mInvoiceTitleModel", titleItems.get(position).invoiceTitle)
                        .navigation();
            }
        });

    }

    /**
     * Extra keys read by onNewIntent: the JSON list of nodes, and whether that list carries a
     * newly added title.
     */
    public static final String KEY_LIST = "mList";
    public static final String KEY_IS_ADD = "isAdd";

    /**
     * Handles refresh events on the main thread: type 1 reloads from the server, type 2 reloads
     * after pointing position at page 0 if the changed title is default and page 1 otherwise, type
     * 3 swaps in the updated title; other types and non-refresh payloads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BundleKeys<?> event) {
        if (event.value instanceof InvoiceTitleRefresh) {
            InvoiceTitleRefresh change = (InvoiceTitleRefresh) event.value;
            switch (change.type) {
                case 1:
                    loadTitles();
                    break;
                case 3:
                    InvoiceTitleModel model = change.title;
                    for (int i = 0; i < titleItems.size(); i++) {
                        // Matching uses the model's equals, so the first equal item gets the new
                        // object and the rest of the list is left as is.
                        if (titleItems.get(i).invoiceTitle.equals(model)) {
                            titleItems.get(i).invoiceTitle = model;
                            break;
                        }
                    }
                    // The whole pager is redrawn because the changed index is not kept after the
                    // loop.
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    InvoiceTitleModel mode2 = change.title;
                    position = mode2.IsDefault ? 0 : 1;
                    loadTitles();
                    break;
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a relaunch: the new extras either insert one added node at the front or replace
        // the whole list, then paging controls, counter and top bar are refreshed.
        position = intent.getIntExtra(KEY_POSITION, 0);
        String json = intent.getStringExtra(KEY_LIST);
        boolean isAdd = intent.getBooleanExtra(KEY_IS_ADD, false);
        // The mList extra is parsed with Gson into nodes; when isAdd is true only its first node
        // is used.
        List<InvoiceItemNode> list = GsonUtils.getGson().fromJson(json,
                new TypeToken<List<InvoiceItemNode>>() {
                }.getType());

        if (isAdd) {
            // An added title goes to index 0 and the pager jumps there, so the position from the
            // extras is not used for scrolling in this branch.
            InvoiceItemNode newTitle = list.get(0);
            titleItems.add(0, newTitle);
            adapter.notifyDataSetChanged();
            viewPager.scrollToPosition(0);
        } else {
            titleItems.clear();
            titleItems.addAll(list);
            adapter.notifyDataSetChanged();
            viewPager.scrollToPosition(position);
        }
        if (!ThreadUtils.hasNotch(getContext())) {
            ActivityTracker.applyTopInset(this, 400);
        } else
            ActivityTracker.applyTopInset(this, 435);
        if (titleItems.size() > 0) {
            if (titleItems.size() == 1) {
                pageIndicator.setVisibility(View.GONE);
                binding.prevButton.setVisibility(View.GONE);
                binding.nextButton.setVisibility(View.GONE);
                viewPager.setPagingEnabled(false);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
                binding.prevButton.setVisibility(View.VISIBLE);
                binding.nextButton.setVisibility(View.VISIBLE);
                viewPager.setPagingEnabled(true);
                // With more than one title the counter is set from position, for example 0 of 4
                // gives 1/4.
                pageIndicator.setText((position + 1) + "/" + titleItems.size());
            }
        }
        // initTopBar reapplies the back button, colours, share visibility and menu style for the
        // title at position.
        initTopBar();
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.release(this);
        super.onDestroy();
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    protected void onPause () {
        super.onPause();
        Logger.d("mInvoiceTitleDetailAdapteronPause", position);
    }

    @Override
    protected void onPostResume () {
        super.onPostResume();
        // Coming back to the screen with an empty list closes it.
        if (titleItems.size() == 0)
            finish();
        Logger.d("mInvoiceTitleDetailAdapterononPostResume", position);
    }


}
