/*
 * Every dialog is built from one shared shell layout. onCreateView inflates the shell, puts the
 * subclass's layout into its content frame and wraps that content in a QueryPlus. onViewCreated
 * then calls init with the arguments. Subclasses tune cancelling, the window and the background
 * through protected hooks, which onCreate, onCreateView and onStart read. The title-bar setters
 * reach their views through rootView, so they work only after onCreateView has run.
 */
package com.baijiayun.livebase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.bjyutils.query.QueryPlus;
import com.baijiayun.bjyutils.toast.ToastCompat;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.utils.ThemeDataUtil;

/**
 * A dialog fragment made of a title bar (title, edit button, close cross) over the subclass's
 * layout (getLayoutId), which `$` queries. init runs once the view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach; it supplies the theme for the background colour and the context for toasts.
     */
    protected Context contextReference;
    protected View contentView;
    /**
     * Queries only the views inside contentView, not the title bar. It is null before onCreateView
     * and after onDestroyView, which isQueryPlusNull reports.
     */
    protected QueryPlus $;
    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        contextReference = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform title, since the shell layout has its own title bar.
        setStyle(STYLE_NO_TITLE, R.style.BJYBaseUIDialogFragmentStyle);
        // Reads the isCanceled hook once at creation; the same flag later gates cancelling by
        // outside touch in onStart.
        setCancelable(isCanceled());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.uibase_dialog_base, container, false);
        FrameLayout content = rootView.findViewById(R.id.dialog_base_content);
        // Inflated against the frame so it gets FrameLayout layout params, but not attached; the
        // next line adds it.
        contentView = inflater.inflate(getLayoutId(), content, false);
        content.addView(contentView);
        $ = QueryPlus.with(contentView);
        // dismissAllowingStateLoss lets the close cross work even after the host has saved its
        // state, where a plain dismiss would throw.
        rootView.findViewById(R.id.dialog_close).setOnClickListener(v -> dismissAllowingStateLoss());
        // Has to run after rootView is assigned, because contentBackgroundColor paints rootView.
        contentBackgroundColor(getContentBackgroundColor());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so init may use $ and the title setters.
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog or window there is nothing to configure.
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Outside touches cancel only when both flags allow it; if isCanceled returns false,
        // isCanceledOnTouchOutside has no effect.
        getDialog().setCanceledOnTouchOutside(isCancelable() && isCanceledOnTouchOutside());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // setWindowParams edits the window's attributes, and setAttributes hands them back so the
        // change takes effect.
        setWindowParams(lp);
        window.setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears $'s reference cache, then drops $ so that isQueryPlusNull reports true until the
        // next onCreateView.
        if ($ != null) $.clearRefCache();
        $ = null;
    }

    /** Defaults: a centred wrap-content window, with the dialog animation when hasWindowAnim. */
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // windowAnimations is only set when hasWindowAnim is true; otherwise the window keeps the
        // animation it already had.
        if (hasWindowAnim()) lp.windowAnimations = R.style.LiveBaseDialogAnim;
    }

    protected boolean hasWindowAnim() {
        return true;
    }

    protected boolean isCanceled() {
        return true;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected int getContentBackgroundColor() {
        // Resolved from the context's theme; it is 0 when the theme does not set the attribute.
        return ThemeDataUtil.getColorFromThemeConfigByAttrId(contextReference, R.attr.base_theme_window_bg_color);
    }

    protected boolean isQueryPlusNull() {
        return $ == null;
    }

    public void contentBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public void title(String title) {
        // Setting a title also shows the title container, which hideTitleBar hides again.
        rootView.findViewById(R.id.dialog_base_title_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.dialog_base_title)).setText(title);
    }

    public void setTitleTextColor(int color) {
        ((TextView) rootView.findViewById(R.id.dialog_base_title)).setTextColor(color);
    }

    public void showCross() {
        rootView.findViewById(R.id.dialog_close).setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        rootView.findViewById(R.id.dialog_base_title_container).setVisibility(View.GONE);
    }

    public void editable(boolean editable) {
        // Uses GONE rather than INVISIBLE, so a hidden edit button takes no space in the title
        // bar.
        rootView.findViewById(R.id.dialog_base_edit).setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    public void editText(String text) {
        ((TextView) rootView.findViewById(R.id.dialog_base_edit)).setText(text);
    }

    public void editClick(View.OnClickListener listener) {
        rootView.findViewById(R.id.dialog_base_edit).setOnClickListener(listener);
    }

    public void showToast(String text) {
        ToastCompat.showToast(contextReference, text);
    }
}
