/*
 * Shows the user's favorite articles in a list, with an edit mode for selecting and deleting them
 * in a batch or one at a time. The list is loaded once when the view is created: a
 * LoadingResultHandler's call() fetches JSON through CacheHolder, Gson parses it, and onSuccess
 * appends the BaseBannerVo items to the adapter. The hosting activity switches modes through
 * onIndex, which stores editMode, shows or hides the bottom delete bar and rebinds the rows so
 * their checkboxes appear or disappear. Selection is held in each item's check flag, which the
 * select-all box, the delete-all button and the row checkboxes all read and write. After any
 * delete the fragment returns to normal mode and tells FavoritesActivity to reset its edit button.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.imageText;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.icarebaselibrary.MyPlatform;
import com.huawei.icarebaselibrary.base.RecyclerFragment;
import com.huawei.icarebaselibrary.callback.IndexCallback;
import com.huawei.icarebaselibrary.greendao.BaseBannerVo;
import com.huawei.icarebaselibrary.network.LoadingResultHandler;
import com.huawei.icarebaselibrary.utils.AppConfig;
import com.huawei.icarebaselibrary.utils.AppPreferences;
import com.huawei.icarebaselibrary.utils.DateUtils;
import com.huawei.icarebaselibrary.utils.FileDownloader;
import com.huawei.icarebaselibrary.utils.StringUtils;
import com.huawei.icarebaselibrary.vo.HttpResultVO;
import com.huawei.icarebaselibrary.vo.ReturnMessageVO;
import com.huawei.icarebaselibrary.widget.BaseRecyclerAdapter;
import com.huawei.icarebaselibrary.widget.DialogHelper;
import com.huawei.icarebaselibrary.widget.DividerDecoration;
import com.huawei.icarebaselibrary.widget.SwipeLayout;
import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.request.CacheHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends RecyclerFragment<ArticleFragment.ArticleAdapter> implements IndexCallback {

    private View bottomDeleteBar;
    private CheckBox selectAllCheckBox;

    private View deleteAllView;

    /**
     * Created in onActivityCreated instead of in onCreateView; rows use it to fetch their
     * thumbnails.
     */
    private FileDownloader imageLoader;

    // 0: normal mode, 1: edit (selection) mode
    private int editMode;

    @Override
    protected ArticleAdapter createAdapter() {
        return newAdapter();
    }

    protected ArticleAdapter newAdapter() {
        return new ArticleAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = new FileDownloader(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bottomDeleteBar = view.findViewById(R.id.bottom_delete);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.select_all);
        deleteAllView = view.findViewById(R.id.delete_all);
        // The adapter must be attached to recyclerView by this point, since the listeners below
        // and loadFavorites all read adapter.
        recyclerView.addItemDecoration(new DividerDecoration(getContext(), 1));
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking select-all marks every item and enables delete. Unchecking clears the
                // items only when all of them are checked. A row listener unchecks select-all when
                // one row is deselected, and this test stops that from wiping the other
                // selections. Example: 5 items all checked, the user unchecks row 3, so select-all
                // is set to false, this branch counts 4 ≠ 5, and the other four stay checked.
                if (isChecked) {
                    for (BaseBannerVo item : adapter.getItems()) {
                        item.setCheck(true);
                    }
                    deleteAllView.setEnabled(true);
                } else {
                    List<BaseBannerVo> selectItems = getCheckedItems();
                    if (selectItems.size() == adapter.getItemCount()) {
                        for (BaseBannerVo item : adapter.getItems()) {
                            item.setCheck(false);
                        }
                    }
                }
                // Rebinding makes every row checkbox show its item's flag. Binding detaches the
                // row listener before setChecked, so this refresh does not change any selection.
                adapter.notifyDataSetChanged();
            }
        });
        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are copied before the dialog opens, so confirming deletes exactly the
                // set that was checked at tap time. With nothing checked, no dialog is shown.
                final List<String> selectedIds = new ArrayList<>();
                for (BaseBannerVo item : adapter.getItems()) {
                    if (item.isCheck()) {
                        selectedIds.add(item.getId());
                    }
                }
                if (selectedIds.size() > 0) {
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.confirm_deleted), getString(R.string.confirm), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            deleteArticles(selectedIds);
                        }
                    });
                }
            }
        });
        // Both controls stay disabled until the load below returns a non-null list, which calls
        // enableSelectionActions. loadFavorites runs asynchronously, so onCreateView returns
        // before any items exist.
        selectAllCheckBox.setEnabled(false);
        deleteAllView.setEnabled(false);
        loadFavorites();
        return view;
    }

    /**
     * This enables delete-all even though nothing is checked yet. A tap with an empty selection
     * does nothing, because the click handler requires at least one id.
     */
    private void enableSelectionActions() {
        selectAllCheckBox.setEnabled(true);
        deleteAllView.setEnabled(true);
    }

    private void updateBottomBarVisibility() {
        // Only 0 hides the bar. Any other editMode value shows it.
        if (editMode == 0) {
            bottomDeleteBar.setVisibility(View.GONE);
        } else {
            bottomDeleteBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new list of the items whose flag is set, in adapter order. It returns an empty list
     * when nothing is checked.
     */
    private List<BaseBannerVo> getCheckedItems() {
        List<BaseBannerVo> ret = new ArrayList<>();
        List<BaseBannerVo> allItems = adapter.getItems();
        for (BaseBannerVo item : allItems) {
            if (item.isCheck()) {
                ret.add(item);
            }
        }
        return ret;
    }

    private void loadFavorites() {
        // onSuccess receives the parsed list payload. parseBody and call() share
        // parseReturnMessage, so the JSON is read the same way on either path.
        new LoadingResultHandler<List<BaseBannerVo>, HttpResultVO>(getContext(), true) {

            @Override
            protected void onSuccess(List<BaseBannerVo> body) throws Exception {
                applyFavorites(body);
            }

            protected void applyFavorites(List<BaseBannerVo> body) throws Exception {
                if (body != null) {
                    // addItems appends to whatever the adapter already holds. A null body leaves
                    // the list empty and both selection controls disabled.
                    adapter.addItems(body);
                    enableSelectionActions();
                }
            }

            @Override
            protected HttpResultVO parseBody(String bodyString) throws IOException {
                return parseReturnMessage(bodyString);
            }

            protected ReturnMessageVO<List<BaseBannerVo>> parseReturnMessage(String bodyString) throws IOException {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
                // builds BaseBannerVo elements instead of generic maps.
                Type resultType = new TypeToken<ReturnMessageVO<List<BaseBannerVo>>>() {
                }.getType();
                return new Gson().fromJson(bodyString, resultType);
            }

            @Override
            public ReturnMessageVO<List<BaseBannerVo>> call() throws Exception {
                String bodyStr = CacheHolder.getInstance().getFavoriteArticles(ArticleFragment.this.getContext());
                return parseReturnMessage(bodyStr);
            }
        }.execute();
    }

    @Override
    public void onIndex(int params) {
        // Entering edit mode starts from an empty selection: every flag is cleared, select-all is
        // unchecked and delete is disabled. Unchecking select-all fires its listener, but with
        // zero items checked its clear-all branch only runs for an empty list, where it changes
        // nothing. Leaving edit mode with 0 keeps the flags as they are.
        if (params == 1) {
            for (BaseBannerVo item : adapter.getItems()) {
                item.setCheck(false);
            }
            selectAllCheckBox.setChecked(false);
            deleteAllView.setEnabled(false);
        }
        editMode = params;
        updateBottomBarVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the ids to CacheHolder.deleteFavoriteArticles and, if the Boolean result is true,
     * removes the matching rows locally.
     */
    public void deleteArticles(final List<String> ids) {
        new LoadingResultHandler<Boolean, HttpResultVO>(getContext(), true) {

            @Override
            protected void onSuccess(Boolean success) throws Exception {
                applyDeletion(success);
            }

            @Override
            protected HttpResultVO parseBody(String bodyString) throws IOException {
                return parseReturnMessage(bodyString);
            }

            protected void applyDeletion(Boolean success) throws Exception {
                if (success) {
                    // Each non-empty id gets a fresh linear search for the first item with that
                    // id, so indexes that shift after a removal do no harm. Ids with no matching
                    // row are skipped. Example: ids [a, c] over rows [a, b, c] removes index 0,
                    // then finds c at index 1, leaving [b].
                    for (String id : ids) {
                        if (StringUtils.isNotEmpty(id)) {
                            int deleteIdx = -1;
                            for (int i = 0; i < adapter.getItemCount(); i++) {
                                BaseBannerVo vo = (BaseBannerVo) adapter.getItem(i);
                                if (id.equals(vo.getId())) {
                                    deleteIdx = i;
                                    break;
                                }
                            }
                            if (deleteIdx != -1) {
                                adapter.removeItemAt(deleteIdx);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // This runs whether or not the delete succeeded. It restores normal mode and
                // resets the activity's editState, so the next tap on its button enters edit mode
                // again.
                onIndex(0);
                if(getActivity() instanceof FavoritesActivity){
                    ((FavoritesActivity)getActivity()).setEditState(0);
                }
            }

            protected ReturnMessageVO<Boolean> parseReturnMessage(String bodyString) throws IOException {
                // Same TypeToken approach as the favorites load, here for a Boolean payload.
                Type resultType = new TypeToken<ReturnMessageVO<Boolean>>() {
                }.getType();
                return new Gson().fromJson(bodyString, resultType);
            }

            @Override
            public ReturnMessageVO<Boolean> call() throws Exception {
                String bodyStr = CacheHolder.getInstance().deleteFavoriteArticles(ArticleFragment.this.getContext(), ids);
                return parseReturnMessage(bodyStr);
            }
        }.execute();
    }

    /**
     * Has a single row type. onCreateViewHolder and onBindViewHolder delegate to the public create
     * and bind methods, and binding casts every holder to ArticleViewHolder.
     */
    class ArticleAdapter extends BaseRecyclerAdapter<BaseBannerVo, RecyclerView.ViewHolder> {

        public ArticleViewHolder createArticleViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_article, viewGroup, false);
            return new ArticleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindArticleViewHolder((ArticleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createArticleViewHolder(viewGroup, i);
        }

        class ArticleViewHolder extends RecyclerView.ViewHolder {

            private View contentLayout;

            private TextView titleText;

            private TextView timeText;

            private ImageView thumbImage;

            private CheckBox selectCheckBox;

            private View deleteButton;

            private SwipeLayout swipeLayout;

            /**
             * Looks up each child view once per row, so binding only sets values and listeners.
             */
            public ArticleViewHolder(View itemView) {
                super(itemView);
                thumbImage = (ImageView) itemView.findViewById(R.id.iv_pic);
                titleText = (TextView) itemView.findViewById(R.id.tv_content);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                contentLayout = itemView.findViewById(R.id.rr_content);
                deleteButton = itemView.findViewById(R.id.delete);
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
                selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            }
        }

        public void bindArticleViewHolder(final ArticleViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            final BaseBannerVo article = (BaseBannerVo) getItem(position);
            // The row checkbox is shown only in edit mode. This is why onIndex rebinds every row
            // after a mode change.
            if (editMode == 0) {
            holder.selectCheckBox.setVisibility(View.GONE);
        } else {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
        }
            // The old listener must be removed first. Otherwise setChecked on a recycled row would
            // run the listener of the item it showed before and change that item's selection.
            holder.selectCheckBox.setOnCheckedChangeListener(null);
            holder.selectCheckBox.setChecked(article.isCheck());
            holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Selection is kept on the item rather than the view, so it survives recycling. Checking
        // or unchecking an item updates the delete button and select-all box.
        article.setCheck(isChecked);
            // Delete-all is enabled while at least one item is checked. Select-all is checked
            // exactly when every item is checked. When it flips to false, its own listener leaves
            // the other selections alone because the counts differ.
            List<BaseBannerVo> selectItems = getCheckedItems();
                    deleteAllView.setEnabled(selectItems.size() != 0);
                    selectAllCheckBox.setChecked(selectItems.size() == getItemCount());
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After confirmation the row's delete button removes only this article,
                    // through the same deleteArticles path as a batch delete.
                    DialogHelper.showConfirmDialog(getActivity(), getString(R.string.confirm_deleted), getString(R.string.confirm), new DialogHelper.ActionCallback() {
                        @Override
                        public void onConfirm() {
                            List<String> deletes = new ArrayList<String>();
                            deletes.add(article.getId());
                            deleteArticles(deletes);
                        }
                    });
                }
            });

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the detail URL as endpoint +
                    // "id=<id>&language=<code>&userName=<encoded name>". The language code depends
                    // on isEnglish, and Uri.encode escapes the user name. Example: id 42 in
                    // Chinese mode gives "...id=42&language=zh_CN&userName=...". The title and
                    // appUrl are passed along with it.
                    getContext().startActivity(ImageTextDetailActivity.newIntent(getContext(), AppConfig.getInstance().getImageTextEndpoint() + "id=" + article.getId()
                            + "&language=" + (AppPreferences.getInstance().isEnglish() ? "zh_EN" : "zh_CN") + "&userName="
                            + Uri.encode(MyPlatform.getInstance().getUserName()), article.getTitle(), article.getAppUrl()));
                }
            });
            // A long press offers a one-tap delete popup with no confirmation dialog. Returning
            // true consumes the press, so no click follows it.
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final PopupWindow window = new PopupWindow(getActivity());
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    TextView deleteText = new TextView(getActivity());
                    deleteText.setText(getResources().getString(R.string.delete));
                    deleteText.setTextColor(getResources().getColor(R.color.c_333333));
                    deleteText.setBackgroundResource(R.drawable.parts_del_bg);
                    deleteText.setGravity(Gravity.CENTER);
                    deleteText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<String> deletes = new ArrayList<String>();
                            deletes.add(article.getId());
                            deleteArticles(deletes);
                            window.dismiss();
                        }
                    });
                    window.setContentView(deleteText);
                    window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    int[] location = new int[2];
                    holder.contentLayout.getLocationOnScreen(location);
                    int height = holder.contentLayout.getHeight();
                    // The popup is placed two thirds of the way down the row. If the row's bottom
                    // runs past the screen height, it is placed a third of a row above the row's
                    // top instead. Example: top 1800, height 300, screen 2000 gives 2100 > 2000,
                    // so yaxix = 1800 - 100 = 1700.
                    int yaxix = location[1] + (height / 3) * 2;
                    if (getResources().getDisplayMetrics().heightPixels < location[1] + height) {
                        yaxix = location[1] - (height / 3);
                    }
                    // The row stays grey while the popup is open, and this restores white when the
                    // popup closes, whether by outside touch or after a delete.
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            holder.contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    });
                    window.setOutsideTouchable(true);
                    window.showAtLocation(recyclerView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yaxix);
                    holder.contentLayout.setBackgroundColor(getResources().getColor(R.color.c_cccccc));
                    return true;
                }
            });

            // Visibility is set in both branches so that a recycled row does not keep the previous
            // item's thumbnail state.
            if (StringUtils.isNotEmpty(article.getAppUrl())) {
                holder.thumbImage.setVisibility(View.VISIBLE);
                imageLoader.loadImage(article.getAppUrl(), holder.thumbImage);
            } else {
                holder.thumbImage.setVisibility(View.GONE);
            }
            holder.titleText.setText(article.getTitle());
            // createdDate is formatted as local time by DateUtils.
            holder.timeText.setText(DateUtils.convertToLocalTimeDefault(article.getCreatedDate()));
        }
    }
}
