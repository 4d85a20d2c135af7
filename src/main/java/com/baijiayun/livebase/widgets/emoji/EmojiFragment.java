/*
 * Shows the presenter's expressions in a seven-column grid and loads each picture with Glide. A
 * tap goes from the item to presenter.onEmojiClicked with the item's position. The presenter then
 * calls onEmojiSelected, which forwards the expression to the callback. setPresenter is needed
 * before items appear: the item count is zero without a presenter, and binding and clicks read the
 * presenter directly.
 */
package com.baijiayun.livebase.widgets.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livebase.R;
import com.bumptech.glide.Glide;

/** The emoji panel: a grid of the presenter's expressions; a tap hands the expression to the callback. */
public class EmojiFragment extends Fragment {
    private static final int COLUMNS = 7;
    private EmojiPresenter presenter;
    private EmojiSelectCallBack callBack;

    public static EmojiFragment newInstance() {
        return new EmojiFragment();
    }

    public void setPresenter(EmojiPresenter presenter) {
        this.presenter = presenter;
    }

    public void setCallBack(EmojiSelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Package-private entry point used by EmojiPresenter; a tap with no callback set is dropped.
     */
    void onEmojiSelected(IExpressionModel model) {
        if (callBack != null) callBack.onEmojiSelected(model);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjy_pb_fragment_emoji, container, false);
        RecyclerView grid = view.findViewById(R.id.fragment_emoji_container_viewpager);
        grid.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the
                // ImageView is looked up again on each bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bjy_pb_item_emoji, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView iv = holder.itemView.findViewById(R.id.item_emoji_iv);
                Glide.with(iv).load(presenter.getExpressions().get(position).getUrl()).into(iv);
                // Takes the adapter position at click time rather than the bound one, so the index
                // still matches if items moved after binding.
                holder.itemView.setOnClickListener(v -> presenter.onEmojiClicked(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                // Zero items until a presenter is set, so the grid can be shown before
                // setPresenter is called.
                return presenter == null ? 0 : presenter.getExpressions().size();
            }
        });
        return view;
    }
}
