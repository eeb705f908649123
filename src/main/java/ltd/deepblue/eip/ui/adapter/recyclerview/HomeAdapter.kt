/*
 * Binds the home screen's mixed feed. Each HomeEntity2 carries an itemType, the constructors map
 * each type to a row layout, and convert casts the entity to its concrete class and fills that
 * layout. Many rows host a nested RecyclerView or pager whose adapter is rebuilt on every bind.
 * Video and card moments share bindMomentHeader for the like button, and moment rows use
 * openDetail to route to detail screens. Taps leave the list through ARouter routes, an explicit
 * web-view Intent, or delegation to InvoiceListRenderer, and several record Umeng events. Message
 * rows read MessageDao at bind time, and pageTitle must be set before binding for the analytics
 * names that use it.
 */
package ltd.deepblue.eip.ui.adapter.recyclerview

import com.alibaba.android.arouter.launcher.ARouter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sackcentury.shinebuttonlib.ShineButton
import com.umeng.analytics.MobclickAgent

import java.util.Calendar

import ltd.deepblue.eip.App
import ltd.deepblue.eip.http.callback.MomentLikeCallback as LikeListener
import ltd.deepblue.eip.http.dao.MessageDao
import ltd.deepblue.eip.helper.CharGroupUtils
import ltd.deepblue.eip.helper.DateFormatUtils
import ltd.deepblue.eip.utils.ResourceUtils
import ltd.deepblue.eip.utils.ThreadUtils
import ltd.deepblue.eip.helper.SingleClickListener
import ltd.deepblue.eip.http.model.config.MomentItem
import ltd.deepblue.eip.http.model.config.UIActionItem
import ltd.deepblue.eip.http.model.tasks.UserTaskModel
import ltd.deepblue.eip.ui.activity.ExternalWebViewActivity1
import ltd.deepblue.eip.ui.activity.EipMainActivity
import ltd.deepblue.eip.ui.adapter.HomeTaskAdapter
import ltd.deepblue.eip.ui.adapter.decoration.GridDividerDecoration
import ltd.deepblue.eip.ui.adapter.decoration.PictureGridDecoration
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemBannerEntity
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemGridEntity
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemListEntity
import ltd.deepblue.eip.ui.adapter.entity.home.ActionItemTileEntity
import ltd.deepblue.eip.ui.adapter.entity.home.FamilyBottomEntity
import ltd.deepblue.eip.ui.adapter.entity.home.GroupTitleEntity
import ltd.deepblue.eip.ui.adapter.entity.home.HomeEntity2
import ltd.deepblue.eip.ui.adapter.entity.home.InformationEntity
import ltd.deepblue.eip.ui.adapter.entity.home.InvoiceTableEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MessageSummaryEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MomentItemCardEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MomentItemEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MomentItemEntity2
import ltd.deepblue.eip.ui.adapter.entity.home.MomentItemFeedEntity
import ltd.deepblue.eip.ui.adapter.entity.home.MomentListEntity
import ltd.deepblue.eip.ui.adapter.entity.home.PaddingEntity
import ltd.deepblue.eip.ui.adapter.entity.home.TaskGroupEntity
import ltd.deepblue.eip.ui.adapter.entity.home.Tax2GroupEntity
import ltd.deepblue.eip.ui.adapter.entity.home.UiActionItemEntity17
import ltd.deepblue.eip.ui.adapter.entity.home.UiActionItemEntity21
import app.ui.scroller.LimitScrollerAdapter
import ltd.deepblue.eip.ui.adapter.viewpager.BannerPagerAdapter
import ltd.deepblue.eip.utils.glide.ImageLoader
import ltd.deepblue.eip.view.LimitScrollerView
import ltd.deepblue.eip.view.circleindicator.CircleIndicator
import ltd.deepblue.eip.view.loopviewpager.LoopViewPager
import ltd.deepblue.eip.R

class HomeAdapter : BaseMultiItemQuickAdapter<HomeEntity2, BaseViewHolder> {

    /**
     * Opens a detail route for a moment and passes the MomentItem under the extra "item". On SDK
     * 21 and up, the view's context is cast to Activity, so a view whose context is not an
     * Activity throws ClassCastException there. Below 21, navigation runs without a context.
     */
    fun openDetail(view: View, item: MomentItem, url: String) {
        if (Build.VERSION.SDK_INT >= 21) {
            val activity = view.context as Activity
            // Same route and "item" extra as the branch below. This branch also passes the
            // activity. (The router's withOptionsCompat takes the pre-androidx options class, so
            // no scene transition is passed.)
            val request = ARouter.getInstance().build(url)
            request.withObject("item", item)
            request.navigation(activity)
        } else {
            val request = ARouter.getInstance().build(url)
            request.withObject("item", item)
            request.navigation()
        }
    }

    /**
     * Fills the author, date, like count and description shared by video and card moments (types 2
     * and 3) and wires the like button. The ShineButton itself is disabled, so taps reach it only
     * through the btnLikeExt overlay, which likes an item at most once; a liked item returns
     * early, and there is no unlike path here.
     */
    private fun bindMomentHeader(holder: BaseViewHolder, item: MomentItem) {
        holder.setText(R.id.tvUserName, item.CreateUserName)
        holder.setText(R.id.tvDate, item.FShowDate)
        holder.setText(R.id.tvLikeCount, item.getlikeCount())
        holder.setText(R.id.tvDescription, item.description)
        val btnLike = holder.getView<ShineButton>(R.id.btnLike)
        val btnLikeExt = holder.getView<View>(R.id.btnLikeExt)
        btnLike.isEnabled = false
        if (item.isLiked) {
            btnLike.setBtnColor(ContextCompat.getColor(btnLike.context, R.color.bgLikeSeleted))
        } else {
            btnLike.setBtnColor(ContextCompat.getColor(btnLike.context, R.color.bgLikeNomal))
        }
        btnLike.isChecked = item.isLiked
        // While the shine animation runs, the overlay is disabled, so repeated taps cannot start a
        // second like mid-animation.
        btnLike.setOnAnimatorListener(LikeAnimatorListener(btnLikeExt))
        holder.setOnClickListener(R.id.btnLikeExt) {
            if (item.isLiked) return@setOnClickListener
            // With a listener set, item.id!! throws on a null id before any local state changes.
            // With no listener, the like is applied only to the local item.
            if (likeListener != null) {
                likeListener?.onLiked(item.id!!)
            }
            // performClick runs the button's own click handling and animation even though the
            // button is disabled for touch input.
            btnLike.performClick()
            // The count and flag live on the MomentItem, so the rebind from notifyItemChanged
            // redraws, for example, 4 likes as 5 with the selected colour and checked state, and
            // later binds keep that state.
            item.likeCount = item.likeCount + 1
            item.isLiked = true
            notifyItemChanged(holder.layoutPosition)
        }
    }

    /** Keeps a copy of the view's layout params from before the one-message layout changes. */
    private fun saveMessageParams(view: View) {
        // The tag keyed by R.id.tvMessageContent1 is written only once per view, so the copy keeps
        // the params from before the first one-message change, however many rebinds follow. The
        // view's params must be ConstraintLayout.LayoutParams or the cast throws.
        if (view.getTag(R.id.tvMessageContent1) == null) {
            view.setTag(R.id.tvMessageContent1, ConstraintLayout.LayoutParams(view.layoutParams as ConstraintLayout.LayoutParams))
        }
    }

    /** Puts back the layout params kept by saveMessageParams, if any. */
    private fun restoreMessageParams(view: View) {
        // A fresh copy is assigned so the saved tag is never the live params object and cannot be
        // changed through it later. Views that were never saved are left alone.
        val saved = view.getTag(R.id.tvMessageContent1) as? ConstraintLayout.LayoutParams ?: return
        view.layoutParams = ConstraintLayout.LayoutParams(saved)
    }

    /**
     * Disables the given view for the length of a ShineButton animation and enables it again at
     * the end; bindMomentHeader passes the like overlay.
     */
    class LikeAnimatorListener(private val view: View) : ShineButton.OnAnimatorListener {

        override fun onAnimationStart() {
            view.isEnabled = false
        }

        override fun onAnimationEnd() {
            view.isEnabled = true
        }
    }
    /**
     * Receives the id of a moment the user likes. Only the two-argument constructor sets it, and
     * the private setter keeps other classes from replacing it, so with the one-argument
     * constructor it stays null and likes update only the local item.
     */
    var likeListener: LikeListener? = null
        private set

    /**
     * Used as the analytics eventName for types 15 and 24 and as the prefix of the robot click
     * event. It is read at bind or click time, so a null title yields the label "null-机器人".
     */
    var pageTitle: String? = null

    /**
     * Registers the layout for every item type and keeps the like listener. Both constructors
     * register the same 27 type-to-layout pairs, so a new or changed type must be added to both.
     * Types 7 and 8 share one layout. Type -2 has a layout but no branch in convert, so its rows
     * show the layout exactly as inflated.
     */
    constructor(data: List<HomeEntity2>, mLikeListener: LikeListener) : super(data) {
        addItemType(1, R.layout.item_fragment_home_recyclerview_native_grid)
        addItemType(-1, R.layout.item_fragment_home_recyclerview_native_grid_padding)
        addItemType(-2, R.layout.item_fragment_home_recyclerview_native_grid_padding_bottom)
        addItemType(2, R.layout.item_fragment_home_recyclerview_video)
        addItemType(8, R.layout.item_fragment_home_recyclerview_picture1)
        addItemType(3, R.layout.item_fragment_home_recyclerview_picture)
        addItemType(7, R.layout.item_fragment_home_recyclerview_picture1)
        addItemType(6, R.layout.item_fragment_home_recyclerview_banner)
        addItemType(5, R.layout.item_fragment_home_recyclerview_native_spacing)
        addItemType(10, R.layout.item_fragment_home_recyclerview_table)

        addItemType(11, R.layout.item_fragment_home_recyclerview_native_grid2)

        addItemType(12, R.layout.item_fragment_home_recyclerview_information)
        addItemType(14, R.layout.item_fragment_home_recyclerview_table2)
        addItemType(13, R.layout.item_fragment_home_recyclerview_message)

        addItemType(15, R.layout.item_fragment_home_recyclerview_focus_button_group)
        addItemType(24, R.layout.item_fragment_home_recyclerview_focus_button_group_dark)
        addItemType(16, R.layout.item_fragment_home_recyclerview_message_summary_group)
        addItemType(17, R.layout.item_fragment_home_recyclerview_invoice_button_group)

        addItemType(18, R.layout.item_fragment_home_recyclerview_native_spacing1)
        addItemType(22, R.layout.item_fragment_home_recyclerview_native_spacing2)
        addItemType(19, R.layout.item_fragment_home_recyclerview_recommend_group2)
        addItemType(25, R.layout.item_fragment_home_recyclerview_task_group)
        addItemType(21, R.layout.item_fragment_home_recyclerview_robot_group)

        addItemType(30, R.layout.item_fragment_home_recyclerview_native_spacing3)
        addItemType(23, R.layout.item_fragment_home_recyclerview_tax_button_group)
        addItemType(20, R.layout.item_fragment_home_recyclerview_hot_recommend_group)
        addItemType(29, R.layout.item_fragment_home_recyclerview_tax_bottom)
        this.likeListener = mLikeListener
    }

    //实例化类的时候初始化item布局
    constructor(data: List<HomeEntity2>) : super(data) {
        // Same mapping as the two-argument constructor, but no like listener is stored.
        addItemType(1, R.layout.item_fragment_home_recyclerview_native_grid)
        addItemType(-1, R.layout.item_fragment_home_recyclerview_native_grid_padding)
        addItemType(-2, R.layout.item_fragment_home_recyclerview_native_grid_padding_bottom)
        addItemType(2, R.layout.item_fragment_home_recyclerview_video)
        addItemType(8, R.layout.item_fragment_home_recyclerview_picture1)
        addItemType(3, R.layout.item_fragment_home_recyclerview_picture)
        addItemType(7, R.layout.item_fragment_home_recyclerview_picture1)
        addItemType(6, R.layout.item_fragment_home_recyclerview_banner)
        addItemType(5, R.layout.item_fragment_home_recyclerview_native_spacing)
        addItemType(10, R.layout.item_fragment_home_recyclerview_table)

        addItemType(11, R.layout.item_fragment_home_recyclerview_native_grid2)
        addItemType(12, R.layout.item_fragment_home_recyclerview_information)
        addItemType(14, R.layout.item_fragment_home_recyclerview_table2)

        addItemType(13, R.layout.item_fragment_home_recyclerview_message)
        addItemType(15, R.layout.item_fragment_home_recyclerview_focus_button_group)
        addItemType(24, R.layout.item_fragment_home_recyclerview_focus_button_group_dark)

        addItemType(16, R.layout.item_fragment_home_recyclerview_message_summary_group)
        addItemType(17, R.layout.item_fragment_home_recyclerview_invoice_button_group)
        addItemType(18, R.layout.item_fragment_home_recyclerview_native_spacing1)
        addItemType(22, R.layout.item_fragment_home_recyclerview_native_spacing2)
        addItemType(19, R.layout.item_fragment_home_recyclerview_recommend_group2)
        addItemType(25, R.layout.item_fragment_home_recyclerview_task_group)
        addItemType(21, R.layout.item_fragment_home_recyclerview_robot_group)

        addItemType(30, R.layout.item_fragment_home_recyclerview_native_spacing3)
        addItemType(23, R.layout.item_fragment_home_recyclerview_tax_button_group)
        addItemType(20, R.layout.item_fragment_home_recyclerview_hot_recommend_group)
        addItemType(29, R.layout.item_fragment_home_recyclerview_tax_bottom)
    }

    override fun convert(helper: BaseViewHolder, item: HomeEntity2) {
        // Each branch casts to the entity class its type is built with, so an entity paired with
        // the wrong type throws ClassCastException. Holders are recycled, so view state that a
        // branch changes carries into the next bind of that holder unless it is set again.
        when (item.itemType) {//设置不同的item展示数据
            1 -> {
                val element: UIActionItem = (item as ActionItemGridEntity).item
                helper.setText(R.id.text, element.Name)
                ImageLoader.load(helper.getView(R.id.iv), element.Image)
                helper.itemView.setOnClickListener(ActionItemViewListener(element))
            }

            // Binds the same name and image as type 1. Its listener class hands off to the same
            // InvoiceListRenderer call as type 1's.
            11 -> {
                val element: UIActionItem = (item as ActionItemTileEntity).item
                helper.setText(R.id.text, element.Name)
                ImageLoader.load(helper.getView(R.id.iv), element.Image)

                helper.itemView.setOnClickListener(ActionItemClickListener(element))

            }
            -1 -> {
                val spacing = item as PaddingEntity
                // The entity's data goes through ThreadUtils.dp2px and is written straight into
                // the existing layout params as the row height; no other field is touched.
                val heights = ThreadUtils.dp2px(helper.itemView.context, spacing.data.toFloat())
                val layoutParams = helper.itemView.layoutParams
                layoutParams.height = heights
            }
            6 -> {
                val images = (item as ActionItemBannerEntity).item.Childs
                val imageSize = images.size
                val viewPager = helper.getView<LoopViewPager>(R.id.viewpager)
                val indicatorView = helper.getView<CircleIndicator>(R.id.indicator)
                // With three or more banners the offscreen page limit is raised to 3. With fewer,
                // the pager's current limit is left as it is.
                if (imageSize >= 3) {
                    viewPager.offscreenPageLimit = 3
                }
                // A new BannerPagerAdapter, auto-play and a 1500 scroll duration are applied on
                // every bind.
                val mAdapter = BannerPagerAdapter(images)
                viewPager.setAdapter(mAdapter)
                viewPager.setAutoPlay(true)
                viewPager.setScrollDuration(viewPager, 1500)
                indicatorView.setViewPager(viewPager)
                val layoutParams = helper.itemView.layoutParams
                // Row size comes from the screen width, not the parent's width: height = width ×
                // 0.24266666. For example, 1080 px wide gives 262.08, truncated to 262 px.
                layoutParams.width = App.getAppContext().resources.displayMetrics.widthPixels
                layoutParams.height = (layoutParams.width * 0.24266666f).toInt()
            }
            2 -> {
                // The thumbnail path is null when the moment has no video object, and that null is
                // passed on to the image loader.
                val item1 = (item as MomentItemEntity2).data
                bindMomentHeader(helper, item1)
                val viewVideo = helper.getView<ImageView>(R.id.viewVideo)
                val thumbnailPath: String? = item1.video?.thumbnail
                ImageLoader.load(viewVideo, thumbnailPath)
                ImageLoader.loadAvatar(helper.getView(R.id.userHead), item1.icon)
                helper.itemView.setOnClickListener {
                    // The thumbnail gets the transition name "IMG_TRANSITION" just before routing,
                    // and it is also the view whose context openDetail uses.
                    ViewCompat.setTransitionName(viewVideo, "IMG_TRANSITION")
                    openDetail(viewVideo, item1, "/App/Home/VideoDetail")
                }
            }
            8 -> {
                // Types 8 and 7 bind the same title, short description and avatar and open the
                // same picture detail route, using the tapped row as the view. Only type 7 sets a
                // background.
                val item1 = (item as MomentItemEntity).item
                helper.setText(R.id.tvTitle, item1.title)
                helper.setText(R.id.tvDescription, item1.ShortDescription)
                ImageLoader.loadAvatar(helper.getView(R.id.userHead), item1.icon)
                helper.itemView.setOnClickListener {
                    ViewCompat.setTransitionName(it, ResourceUtils.getString(R.string.eip_transitionNamePictureImageView))
                    openDetail(it, item1, "/App/Home/PictureDetailActivity")
                }
            }
            7 -> {
                val item1 = (item as MomentItemFeedEntity).item
                helper.setText(R.id.tvTitle, item1.title)
                helper.setText(R.id.tvDescription, item1.ShortDescription)
                ImageLoader.loadAvatar(helper.getView(R.id.userHead), item1.icon)
                helper.itemView.setOnClickListener {
                    ViewCompat.setTransitionName(it, ResourceUtils.getString(R.string.eip_transitionNamePictureImageView))
                    openDetail(it, item1, "/App/Home/PictureDetailActivity")
                }
                // Set on every bind of type 7. Type 8 never sets a background here, so it keeps
                // the layout's own.
                helper.itemView.setBackgroundResource(R.drawable.bg_home_picture_stroke)
            }
            3 -> {
                val item1 = (item as MomentItemCardEntity).item
                bindMomentHeader(helper, item1)
                helper.setText(R.id.tvTitle, item1.title)
                // pictureCount is null when images is null, and the !! below then throws
                // NullPointerException.
                val pictureCount = item1.images?.size
                helper.setText(R.id.tvPricture, "$pictureCount  图")
                // The flag passed to setGone follows the count: 5 pictures pass true, while 3 or
                // fewer pass false.
                if (pictureCount!! > 3) {
                    helper.setGone(R.id.tvPricture, true)
                } else {
                    helper.setGone(R.id.tvPricture, false)
                }
                helper.setNestView(R.id.RecyclerView)
                ImageLoader.loadAvatar(helper.getView(R.id.userHead), item1.icon)
                val imageRecyclerView = helper.getView<RecyclerView>(R.id.RecyclerView)
                // The 3-column grid and a new HomePictureAdapter are set on every bind.
                imageRecyclerView.layoutManager = GridLayoutManager(imageRecyclerView.context, 3)
                imageRecyclerView.adapter = HomePictureAdapter(item1)
                // The decoration is added only when none exists, so rebinding a recycled holder
                // does not stack spacings.
                if (imageRecyclerView.itemDecorationCount == 0) {
                    imageRecyclerView.addItemDecoration(PictureGridDecoration())
                }
                imageRecyclerView.setHasFixedSize(true)
                imageRecyclerView.isFocusable = false
                helper.itemView.setOnClickListener {
                    // The transition name goes on the picture grid, and that grid is the view
                    // passed to openDetail, so its context must be an Activity on SDK 21 and up.
                    ViewCompat.setTransitionName(imageRecyclerView, ResourceUtils.getString(R.string.eip_transitionNamePictureImageView))
                    openDetail(imageRecyclerView, item1, "/App/Home/PictureDetailActivity")
                }
            }
            5 -> {
                // Types 5, 18, 22 and 30 run identical code and differ only in layout: the
                // entity's text goes into tv_spacing.
                val spacing = item as GroupTitleEntity
                helper.getView<TextView>(R.id.tv_spacing).text = spacing.data
            }
            10 -> {
                val itemDounutchart = item as InvoiceTableEntity
                // Childs must hold at least two entries. Index 0 fills the left half and index 1
                // the right.
                val rlctItem0 = itemDounutchart.data.Childs[0]
                val rlctItem1 = itemDounutchart.data.Childs[1]
                val rlLeftIV = helper.getView<ImageView>(R.id.rlLeftIV)
                val rlRightIV = helper.getView<ImageView>(R.id.rlRightIV)
                // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3, and each
                // "{[CurrentMonth]}" in a child name becomes "3".
                val month = Calendar.getInstance().get(Calendar.MONTH) + 1
                val rlItem0Title = rlctItem0.Name.replace("{[CurrentMonth]}", month.toString(), false)
                val rlItem1Title = rlctItem1.Name.replace("{[CurrentMonth]}", month.toString(), false)
                helper.setText(R.id.rlLeftTvTitle, rlItem0Title)
                helper.setText(R.id.rlRightTvTitle, rlItem1Title)
                ImageLoader.load(rlLeftIV, rlctItem0.Image)
                ImageLoader.load(rlRightIV, rlctItem1.Image)
                // homeInvoiceTable!! throws if the table is not set. The left side shows the
                // count, and the right shows the amount as a spannable with its spans kept.
                helper.setText(R.id.RlLeftTvContent, itemDounutchart.homeInvoiceTable!!.Count.toString())
                helper.setText(R.id.rlRightTvContent, itemDounutchart.homeInvoiceTable!!.spannableFAmount)
                // The row gets a listener that does nothing, which still makes the row clickable.
                helper.itemView.setOnClickListener(PlaceholderClickListener)
            }
            14 -> {
                val itemDounutchart = item as InvoiceTableEntity
                val rlctItem0 = itemDounutchart.data.Childs[0]
                val rlctItem1 = itemDounutchart.data.Childs[1]
                val rlLeftIV = helper.getView<ImageView>(R.id.rlLeftIV)
                val rlRightIV = helper.getView<ImageView>(R.id.rlRightIV)
                val month = Calendar.getInstance().get(Calendar.MONTH) + 1
                // Here the group's own Name is the month header and the child names are templates.
                // "{[InvoiceCount]}" takes the count and "{[InvoiceAmount]}" takes the amount's
                // toString, which drops any spans that type 10 keeps.
                val currentMonthTitle = itemDounutchart.data.Name
                helper.setText(R.id.tvCurrentSum, currentMonthTitle.replace("{[CurrentMonth]}", month.toString(), false))
                ImageLoader.load(rlLeftIV, rlctItem0.Image)
                ImageLoader.load(rlRightIV, rlctItem1.Image)
                val rlItemTitle = rlctItem0.Name.replace("{[InvoiceCount]}", itemDounutchart.homeInvoiceTable!!.Count.toString(), false)
                helper.setText(R.id.RlLeftTvContent, rlItemTitle)
                val rlRightItemTitle = rlctItem1.Name.replace("{[InvoiceAmount]}", itemDounutchart.homeInvoiceTable!!.spannableFAmount.toString(), false)
                helper.setText(R.id.rlRightTvContent, rlRightItemTitle)
                helper.itemView.setOnClickListener(NoOpClickListener)
            }
            12 -> run {
                val information = item as InformationEntity
                // data is the image source for the header picture, and data1 is the list the
                // ticker scrolls.
                ImageLoader.load(helper.getView<ImageView>(R.id.imageView), information.data)
                val news = information.data1
                val adapter = LimitScrollerAdapter(news)
                val scrollerView = helper.getView<LimitScrollerView>(R.id.limitScroll)
                scrollerView.setDataAdapter(adapter)
                // Scrolling is started on every bind. Both the row and any ticker entry open the
                // same news list with all of data1.
                scrollerView.startScroll()
                helper.itemView.setOnClickListener(NewsClickListener(news))
                scrollerView.setOnItemClickListener(NewsItemClickListener(news))
            }
            16 -> run {
                val messageSummator = item as MessageSummaryEntity
                // messages!! throws when the entity has no list. An empty list sets no text and
                // hides the whole message block further down.
                val messages = messageSummator.messages!!
                // With two or more messages, only the first two are shown. The second line is made
                // visible again and the first line's params are restored, which undoes a
                // one-message layout left on this recycled holder.
                if (messages.size > 1) {
                    helper.getView<ImageView>(R.id.ivMessageContent2Dot).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tvMessageContent2).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.tvMessagecontent2Time).visibility = View.VISIBLE
                    restoreMessageParams(helper.getView(R.id.tvMessageContent1))
                    restoreMessageParams(helper.getView(R.id.tvMessagecontent1Time))
                    val msg1 = messages[0]
                    helper.setText(R.id.tvMessageContent1, CharGroupUtils.formatMessageContent(msg1.MessageContent))
                    helper.setText(R.id.tvMessagecontent1Time, DateFormatUtils.formatTime(msg1.CreateTime))
                    val msg2 = messages[1]
                    helper.setText(R.id.tvMessageContent2, CharGroupUtils.formatMessageContent(msg2.MessageContent))
                    helper.setText(R.id.tvMessagecontent2Time, DateFormatUtils.formatTime(msg2.CreateTime))
                } else if (messages.size == 1) {
                    helper.getView<ImageView>(R.id.ivMessageContent2Dot).visibility = View.GONE
                    helper.getView<TextView>(R.id.tvMessageContent2).visibility = View.GONE
                    helper.getView<TextView>(R.id.tvMessagecontent2Time).visibility = View.GONE
                    val msg1 = messages[0]
                    // 只有一条消息时，让内容和时间在父布局中垂直居中
                    val tvMessageContent1 = helper.getView<TextView>(R.id.tvMessageContent1)
                    val tvMessagecontent1Time = helper.getView<TextView>(R.id.tvMessagecontent1Time)
                    val contentParams = tvMessageContent1.layoutParams as ConstraintLayout.LayoutParams
                    val timeParams = tvMessagecontent1Time.layoutParams as ConstraintLayout.LayoutParams
                    // Saving must come before the edits below, because contentParams and
                    // timeParams are the live objects, not copies; saving afterwards would keep
                    // the centred layout as the original.
                    saveMessageParams(tvMessageContent1)
                    saveMessageParams(tvMessagecontent1Time)
                    contentParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    contentParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    contentParams.topMargin = 0
                    timeParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    timeParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    timeParams.topMargin = 0
                    helper.setText(R.id.tvMessageContent1, CharGroupUtils.formatMessageContent(msg1.MessageContent))
                    helper.setText(R.id.tvMessagecontent1Time, DateFormatUtils.formatTime(msg1.CreateTime))
                }
                // The unread icon follows MessageDao at bind time, not the entity, so it reflects
                // the stored messages when the row is bound.
                if (MessageDao.countUnread() > 0) {
                    helper.getView<ImageView>(R.id.ivUnReadIcon).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.ivUnReadIcon).visibility = View.GONE
                }
                // With no messages, both the divider and the message block are gone, and their
                // text views keep whatever a previous bind set.
                if (messages.isEmpty()) {
                    helper.getView<View>(R.id.viewLine).visibility = View.GONE
                    helper.getView<View>(R.id.mClRootMessage).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.viewLine).visibility = View.VISIBLE
                    helper.getView<View>(R.id.mClRootMessage).visibility = View.VISIBLE
                }

                // table may be null, and then both invoice fields get null text, which a TextView
                // shows as empty.
                val table = messageSummator.table
                helper.setText(R.id.mTvInvoiceCount, table?.Count?.toString())
                helper.setText(R.id.mTvInvoiceAmount, table?.spannableFAmount)
                // Tapping the message block opens the message list, clears the badge and logs the
                // home message event.
                helper.getView<View>(R.id.mClRootMessage).setOnClickListener(MessageSummaryClickListener)
                helper.getView<View>(R.id.mRlSummary).setOnClickListener(InvoiceSummaryClick())
            }
            13 -> run {
                // This type ignores its entity and reads all stored messages from MessageDao on
                // each bind, showing at most the first two.
                val messages = MessageDao.getAll()
                if (messages.size > 1) {
                    val msg1 = messages[0]
                    helper.setText(R.id.tvMessageContent1, CharGroupUtils.formatMessageContent(msg1.MessageContent))
                    helper.setText(R.id.tvMessagecontent1Time, DateFormatUtils.formatTime(msg1.CreateTime))
                    val msg2 = messages[1]
                    helper.setText(R.id.tvMessageContent2, CharGroupUtils.formatMessageContent(msg2.MessageContent))
                    helper.setText(R.id.tvMessagecontent2Time, DateFormatUtils.formatTime(msg2.CreateTime))
                } else if (messages.size == 1) {
                    helper.getView<ImageView>(R.id.ivMessageContent2Dot).visibility = View.GONE
                    helper.getView<TextView>(R.id.tvMessageContent2).visibility = View.GONE
                    helper.getView<TextView>(R.id.tvMessagecontent2Time).visibility = View.GONE
                    val msg1 = messages[0]
                    helper.setText(R.id.tvMessageContent1, CharGroupUtils.formatMessageContent(msg1.MessageContent))
                    helper.setText(R.id.tvMessagecontent1Time, DateFormatUtils.formatTime(msg1.CreateTime))
                }
                if (MessageDao.countUnread() > 0) {
                    helper.getView<ImageView>(R.id.ivUnReadIcon).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.ivUnReadIcon).visibility = View.GONE
                }

                // Tapping anywhere on the row opens the message list and clears the badge.
                helper.itemView.setOnClickListener(MessageListClickListener)
            }
            15, 24 -> run {
                val mRecyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
                val group = item as ActionItemListEntity
                val adapter = FocusButtonGroupAdapter(group.item.Childs)
                // The span count equals the number of children, so all buttons share one row. An
                // empty Childs gives a span count of 0, which GridLayoutManager rejects with
                // IllegalArgumentException.
                mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, group.item.Childs.size)
                mRecyclerView.adapter = adapter
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.isFocusable = false
                // eventName is copied from pageTitle at bind time, so a title set later reaches
                // only rows bound after it.
                adapter.eventName = pageTitle
            }
            17 -> {
                val mRecyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
                val group = item as UiActionItemEntity17
                val adapter = FocusButtonGroupAdapter(group.data.Childs)
                // The column count comes from the data rather than the child count, so buttons
                // wrap onto further rows; for example, 7 children in 4 columns make two rows.
                val column = group.data.Column
                mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, column)
                mRecyclerView.adapter = adapter
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.isFocusable = false
                adapter.eventName = "个税"
            }
            19 -> {
                val mRecyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
                val group = item as MomentListEntity
                // Types 19 and 20 share HotMomentGroupAdapter over momentItems and differ only in
                // layout and column count: two here, one for type 20.
                mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 2)
                mRecyclerView.adapter = HotMomentGroupAdapter(group.momentItems)
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.isFocusable = false
            }
            20 -> {
                val mRecyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
                val group = item as MomentListEntity
                mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, 1)
                mRecyclerView.adapter = HotMomentGroupAdapter(group.momentItems)
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.isFocusable = false
            }
            25 -> {
                // The "all tasks" area opens the full task list no matter how many tasks are shown
                // below.
                helper.setOnClickListener(R.id.relative_all_task, AllTasksClickListener)
                val mRecyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
                val group = item as TaskGroupEntity
                val tasks = group.data
                val models = ArrayList<UserTaskModel>()
                // 最多取3个任务，按状态2、1、3的顺序
                var i = 0
                // i counts picks across all three passes, so each pass adds only while fewer than
                // three tasks are chosen. For statuses [1, 3, 2, 1, 2], the picks are the two
                // status-2 tasks and then the first status-1 task. Statuses other than 1, 2 and 3
                // are never shown, and list order is kept within each status.
                for (task in tasks) {
                    if (task.TaskStatus == 2 && i < 3) {
                        models.add(task)
                        i++
                    }
                }
                for (task in tasks) {
                    if (task.TaskStatus == 1 && i < 3) {
                        models.add(task)
                        i++
                    }
                }
                for (task in tasks) {
                    if (task.TaskStatus == 3 && i < 3) {
                        models.add(task)
                        i++
                    }
                }
                // A fresh HomeTaskAdapter with a vertical LinearLayoutManager is set on every
                // bind.
                val adapter = HomeTaskAdapter(models)
                mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)
                mRecyclerView.adapter = adapter
            }
            21 -> {
                // Only the first child is used, for both the button label and the web-view URL, so
                // Childs must not be empty.
                val mRobotItem = (item as UiActionItemEntity21).data
                helper.setText(R.id.mBtnRot, mRobotItem.Childs[0].Name)
                helper.setOnClickListener(R.id.mBtnRot) {
                    // The event label is pageTitle followed by "-机器人", read when the button is
                    // tapped.
                    MobclickAgent.onEvent(it.context, "click", "$pageTitle-机器人")
                    // The web view is started with an explicit Intent on the button's context,
                    // carrying the child's ActionParameter as "url" and the flag "isRobotUrl".
                    val intent = Intent(it.context, ExternalWebViewActivity1::class.java)
                    intent.putExtra("url", mRobotItem.Childs[0].ActionParameter)
                    intent.putExtra("isRobotUrl", true)
                    it.context.startActivity(intent)
                }
                ImageLoader.load(helper.getView<ImageView>(R.id.mIvRot), mRobotItem.Image)
            }
            22 -> {
                val spacing = item as GroupTitleEntity
                helper.getView<TextView>(R.id.tv_spacing).text = spacing.data
            }
            18 -> {
                val spacing = item as GroupTitleEntity
                helper.getView<TextView>(R.id.tv_spacing).text = spacing.data
            }
            30 -> {
                val spacing = item as GroupTitleEntity
                helper.getView<TextView>(R.id.tv_spacing).text = spacing.data
            }
            23 -> {
                val mRecyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
                val group = item as Tax2GroupEntity
                // FocusButtonGroup2Adapter receives both the buttons and the group's moments, and
                // the columns come from data.Column as in type 17.
                val adapter = FocusButtonGroup2Adapter(group.data.Childs, group.momentItems)
                val column = group.data.Column
                mRecyclerView.layoutManager = GridLayoutManager(mRecyclerView.context, column)
                mRecyclerView.adapter = adapter
                mRecyclerView.setHasFixedSize(true)
                mRecyclerView.isFocusable = false

                // The divider colour is read from resources on every bind but used only when the
                // decoration is first added.
                val color = mRecyclerView.context.resources.getColor(R.color.eip_title_line_color)
                val drawable = ColorDrawable(color)

                // Checking the count keeps rebinding from stacking a second divider decoration on
                // a recycled list.
                if (mRecyclerView.itemDecorationCount == 0) {
                    mRecyclerView.addItemDecoration(GridDividerDecoration(drawable))
                }
                adapter.eventName = "个税"
            }
            29 -> {
                // FamilyBottomEntity.data is the image source for the tax bottom picture; nothing
                // else is bound.
                ImageLoader.load(helper.getView<ImageView>(R.id.img_taxBottom), (item as FamilyBottomEntity).data)
            }
            else -> {
            }
        }
    }

    /**
     * Shared by all type 10 rows. Attaching it makes the row clickable without any action taking
     * place.
     */
    object PlaceholderClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * Same empty behaviour as PlaceholderClickListener, used for type 14 rows.
     */
    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * The clicked item is ignored. Every entry opens the same news list as tapping the whole row:
     * the moment list screen with the ticker's moments.
     */
    class NewsItemClickListener(private val news: List<MomentItem>) : LimitScrollerView.OnItemClickListener {

        override fun onItemClick(item: Any?) {
            ARouter.getInstance().build("/App/Family/TaxMomentActivity").withObject("momentItems", news).navigation()
        }
    }

    /**
     * Opens the tax moment list route with the ticker's full list under "momentItems". It handles
     * taps on the row outside the ticker entries.
     */
    class NewsClickListener(private val news: List<MomentItem>) : View.OnClickListener {

        override fun onClick(view: View) {
            ARouter.getInstance().build("/App/Family/TaxMomentActivity").withObject("momentItems", news).navigation()
        }
    }

    /**
     * Opens the message list and then clears the message badge for type 13 rows. The summary block
     * of type 16 uses MessageSummaryClickListener, which also logs an event.
     */
    object MessageListClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            ARouter.getInstance().build("/App/MessageListActivity").navigation()
            CharGroupUtils.clearMessageBadge(view.context)
        }
    }

    /**
     * Opens the all-tasks screen from the type 25 row's "all tasks" area.
     */
    object AllTasksClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            ARouter.getInstance().build("/App/MyTask/AllTasksActivity").navigation()
        }
    }

    /**
     * Handles type 11 tiles. Its body matches ActionItemViewListener: both hand the action item
     * and the clicked view to InvoiceListRenderer.onActionItemClick.
     */
    class ActionItemClickListener(private val item: UIActionItem) : SingleClickListener() {
        override fun onSingleClick(v: View) {
            InvoiceListRenderer.onActionItemClick(item, v)
        }
    }

    /**
     * Handles type 1 grid cells.
     */
    class ActionItemViewListener(private val item: UIActionItem) : SingleClickListener() {
        override fun onSingleClick(v: View) {
            InvoiceListRenderer.onActionItemClick(item, v)
        }
    }

    /**
     * Same route and badge clearing as MessageListClickListener, plus an Umeng click event for the
     * home message block.
     */
    object MessageSummaryClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            ARouter.getInstance().build("/App/MessageListActivity").navigation()
            CharGroupUtils.clearMessageBadge(view.context)
            MobclickAgent.onEvent(view.context, "click", "首页-信息")
        }
    }

    /**
     * Moves the main screen to its invoice management tab and logs the home invoice statistics
     * event.
     */
    object InvoiceSummaryClickListener : View.OnClickListener {

        /**
         * The tap acts only when the view sits in EipMainActivity. In any other context it does
         * nothing.
         */
        override fun onClick(view: View) {
            val context = view.context
            if (context is EipMainActivity) {
                val invoiceManageFragment = context.mInvoiceManageFragment
                // The tab is switched to index 1 before the fragment's list is scrolled to its top.
                context.setCurrentTab(1)
                invoiceManageFragment.scrollToTop(false)
                // The event is logged only inside the EipMainActivity branch, so a tap that
                // switches no tab records nothing.
                MobclickAgent.onEvent(context, "click", "首页-发票信息统计")
            }
        }
    }
}
