/*
 * Shows a full-screen dialog that pages through picture URLs. newInstance packs the URLs, start
 * index, page-indicator flag, optional background image URL and theme into arguments. onCreate
 * applies the theme, and onViewCreated runs init(view), which copies the arguments into fields,
 * picks a background and attaches PicturePagerAdapter to the pager. The adapter loads each page's
 * image with Glide and clears it when the page is destroyed. Once the background bitmap loads it
 * is kept in defaultBackground, so a later init applies it directly instead of loading it again.
 */
package com.baijiayun.livebase.widgets.dialog.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.baijiayun.bjyutils.screen.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.baijiayun.livebase.R
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.utils.AliCloudImageUtil
import com.baijiayun.livebase.widgets.view.FullWidthImageView

import java.lang.ref.WeakReference

class PictureWatcherFragment : BaseDialogFragment() {
    var viewPager: PreviewViewpager? = null

    /**
     * A caller may set this before the view is created; when non-null, init uses it and ignores
     * the background URL.
     */
    var defaultBackground: Drawable? = null
    private var position: Int = 0
    private var isShowPage = false
    private var whiteboardUrl: String? = ""
    /**
     * The adapter is built on this same list, so its page count is this list's size.
     */
    private val pictureUrls: MutableList<String?> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments or a stored theme, DialogTheme is used.
        setStyle(
            STYLE_NO_TITLE,
            args?.getInt(STYLE_RES, R.style.DialogTheme) ?: R.style.DialogTheme
        )
        // Back presses and outside taps do not close the dialog; it closes through the close icon
        // or by tapping an image.
        isCancelable = false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_picture_watcher
    }

    /**
     * Setup that needs the inflated view is done in init(view), called from onViewCreated.
     */
    override fun init(savedInstanceState: Bundle?, arguments: Bundle?) {
        hideTitleBar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    fun init(view: View) {
        val args = arguments
        if (args != null) {
            val urls = args.getStringArrayList(URLS)
            if (urls != null) {
                pictureUrls.addAll(urls)
            }
            position = args.getInt(POSITION)
            isShowPage = args.getBoolean(IS_SHOW_PAGE)
            // Bundle.getString with a default also returns "" when null was stored, which
            // newInstance does for a missing background URL.
            whiteboardUrl = args.getString(WHITEBOARD_URL, "")
        }
        // Background choice: a preset drawable wins, otherwise an empty URL gives a transparent
        // content colour, otherwise the image at whiteboardUrl is loaded.
        if (defaultBackground == null) {
            if (whiteboardUrl.isNullOrEmpty()) {
                contentBackgroundColor(ContextCompat.getColor(requireContext(), R.color.base_transparent))
            } else {
                updateWhiteboardBg(WeakReference(view))
            }
        } else {
            view.background = defaultBackground
        }
        val tvPage = view.findViewById<TextView>(R.id.tv_page)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        viewPager = view.findViewById(R.id.picture_view_page)
        viewPager?.adapter = PicturePagerAdapter(pictureUrls)
        if (isShowPage) {
            ivClose.visibility = View.VISIBLE
            ivClose.setOnClickListener { dismissAllowingStateLoss() }
            tvPage.visibility = View.VISIBLE
            // For example, start index 2 with 5 URLs shows "3/5".
            tvPage.text = "${position + 1}/${pictureUrls.size}"
            viewPager?.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
                // The parameter shadows the field, so the label follows the selected page while
                // the field keeps the start index.
                override fun onPageSelected(position: Int) {
                    tvPage.text = "${position + 1}/${pictureUrls.size}"
                }
            })
        } else {
            tvPage.visibility = View.GONE
            ivClose.visibility = View.GONE
        }
        // Set after the adapter so the pager opens on the start index; ViewPager clamps an
        // out-of-range index to the first or last page.
        viewPager?.currentItem = position
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.dimAmount = 0.85f
        windowParams.windowAnimations = R.style.BJYViewBigPicAnim
    }

    /**
     * The view is held weakly so the pending load does not keep a destroyed view alive; if it is
     * gone, the bitmap is still kept in defaultBackground. On failure the URL is shown as a toast
     * only when Glide gives no error drawable.
     */
    private fun updateWhiteboardBg(weakReference: WeakReference<View?>) {
        val context = requireContext()
        Glide.with(context)
            .asBitmap().load(whiteboardUrl)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    defaultBackground = BitmapDrawable(context.resources, resource)
                    weakReference.get()?.background = defaultBackground
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    if (errorDrawable == null) {
                        showToast(whiteboardUrl)
                    }
                }
            })
    }

    override fun onDestroy() {
        // Drops the listener that captured tvPage so it is not called after the dialog is
        // destroyed.
        viewPager?.clearOnPageChangeListeners()
        super.onDestroy()
    }

    inner class PicturePagerAdapter(private val urls: List<String?>) : PagerAdapter() {

        override fun getCount(): Int {
            return urls.size
        }

        /**
         * instantiateItem returns the holder rather than the view, so pages are matched through
         * its rootView.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            val viewHolder = `object` as ViewHolder
            return view == viewHolder.rootView
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context: Context = requireContext()
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_picture_watcher, container, false)
            val holder = ViewHolder(itemView)
            // The image is requested at the screen's pixel width and height.
            Glide.with(context)
                .load(AliCloudImageUtil.getScaledUrl(
                    urls[position],
                    "m_mfit",
                    DisplayUtils.getScreenWidthPixels(context),
                    DisplayUtils.getScreenHeightPixels(context)
                ))
                .into(holder.photoView)
            holder.photoView.setOnClickListener {
                // Skips dismissing when the fragment no longer has a fragment manager.
                if (fragmentManager != null) {
                    dismissAllowingStateLoss()
                }
            }
            container.addView(holder.rootView)
            return holder
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val holder = `object` as ViewHolder
            // Cancels any pending load and releases the image before the page view is removed.
            Glide.with(requireContext()).clear(holder.photoView)
            container.removeView(holder.rootView)
        }
    }

    class ViewHolder(val rootView: View) {
        val photoView: FullWidthImageView = rootView.findViewById(R.id.item_photo_view)
    }

    companion object {
        private const val URLS = "urls"
        private const val POSITION = "position"
        private const val IS_SHOW_PAGE = "is_show_page"
        private const val WHITEBOARD_URL = "whiteboard_url"
        private const val STYLE_RES = "style_res"

        fun newInstance(
            pictureUrls: List<String?>, position: Int, isShowPage: Boolean,
            whiteboardUrl: String? = null, @StyleRes styleRes: Int = R.style.DialogTheme
        ): PictureWatcherFragment {
            val bundle = Bundle()
            val fragment = PictureWatcherFragment()
            // Copied into an ArrayList because the bundle only stores string lists of that type.
            bundle.putStringArrayList(URLS, ArrayList(pictureUrls))
            bundle.putInt(POSITION, position)
            bundle.putBoolean(IS_SHOW_PAGE, isShowPage)
            bundle.putString(WHITEBOARD_URL, whiteboardUrl)
            bundle.putInt(STYLE_RES, styleRes)
            fragment.arguments = bundle
            return fragment
        }
    }
}
