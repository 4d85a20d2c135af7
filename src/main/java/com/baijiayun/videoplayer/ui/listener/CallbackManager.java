package com.baijiayun.videoplayer.ui.listener;

import com.baijiayun.livebase.models.CustomUserModel;
import com.baijiayun.livebase.widgets.dialog.CustomUserDialog;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

import io.reactivex.functions.Consumer;

/** The app's hooks into the player screens, kept for the whole process. */
public class CallbackManager {
    /**
     * Gets album clicks when the album is external. It is null until the app sets one, so callers
     * must check.
     */
    public interface ExternalAlbumListener {
        void onExternalAlbumClick();
    }

    /** The buttons of the trial-watching dialog; the video stays stopped unless the listener plays it on. */
    public interface VisitorListener {
        void onPositiveClick(CustomUserDialog dialog, IBJYVideoPlayer player);

        void onNavigateClick(CustomUserDialog dialog, IBJYVideoPlayer player);
    }

    /** By default either button closes the dialog and its screen: the trial is over. */
    private static final VisitorListener DEFAULT_VISITOR_LISTENER = new VisitorListener() {
        @Override
        public void onPositiveClick(CustomUserDialog dialog, IBJYVideoPlayer player) {
            close(dialog);
        }

        @Override
        public void onNavigateClick(CustomUserDialog dialog, IBJYVideoPlayer player) {
            close(dialog);
        }

        // Finishes the screen before dismissing. Dismissing allowing state loss avoids the
        // exception a plain dismiss throws after the state was saved.
        private void close(CustomUserDialog dialog) {
            if (dialog == null) return;
            if (dialog.getActivity() != null) dialog.getActivity().finish();
            dialog.dismissAllowingStateLoss();
        }
    };

    // made after DEFAULT_VISITOR_LISTENER, which its visitorListener starts with
    private static final CallbackManager INSTANCE = new CallbackManager();

    private ExternalAlbumListener externalAlbumListener;
    private VisitorListener visitorListener = DEFAULT_VISITOR_LISTENER;
    /** Gets the drag dialog's model when the user confirms it; does nothing by default. */
    private Consumer<CustomUserModel> dragConsumer = model -> {
    };

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public ExternalAlbumListener getExternalAlbumListener() {
        return externalAlbumListener;
    }

    public void setExternalAlbumListener(ExternalAlbumListener externalAlbumListener) {
        this.externalAlbumListener = externalAlbumListener;
    }

    public VisitorListener getVisitorListener() {
        return visitorListener;
    }

    public void setVisitorListener(VisitorListener visitorListener) {
        // Null restores the default, so getVisitorListener never returns null.
        this.visitorListener = visitorListener == null ? DEFAULT_VISITOR_LISTENER : visitorListener;
    }

    public Consumer<CustomUserModel> getDragConsumer() {
        return dragConsumer;
    }

    public void setDragConsumer(Consumer<CustomUserModel> dragConsumer) {
        // Unlike the visitor listener, null is stored as given, so getDragConsumer may return null
        // afterwards.
        this.dragConsumer = dragConsumer;
    }
}
