/*
 * Flattens a list of sections into one RecyclerView row list made of each section header, followed
 * by its children when the header is expandable and expanded. Headers get view type 1 and children
 * view type 2. Subclasses supply the views, holders and binding. For each bound row the adapter
 * finds its section and its index within that section by searching the stored lists. It then
 * attaches click and long-click handlers that forward these indices to the registered listeners.
 * The flat list is built once, in the constructor, from the given sections.
 */
package com.huawei.icarebaselibrary.widget.section.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.icarebaselibrary.widget.section.holder.SectionViewHolder;
import com.huawei.icarebaselibrary.widget.section.listener.item.OnItemClickListener;
import com.huawei.icarebaselibrary.widget.section.listener.item.OnItemLongClickListener;
import com.huawei.icarebaselibrary.widget.section.model.SectionHeader;
import com.huawei.icarebaselibrary.widget.section.model.SectionNode;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionAdapter<T, S, VH extends SectionViewHolder> extends RecyclerView.Adapter {
    public static final String TAG = SectionAdapter.class.getSimpleName();
    private Context context;
    /**
     * Source sections; a header's index here is the section number reported to bindSection and to
     * the listeners.
     */
    private List<SectionNode> sections;
    /**
     * Children list of each section, at the same index as in sections, filled for every section
     * even when collapsed, so children can be mapped back to their section.
     */
    private List<List<S>> sectionChildren;
    /**
     * Raw list mixing SectionHeader objects and child objects of type S, in display order; each
     * adapter position indexes into it.
     */
    private List items = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * The flat list is built here, so getItemCount is valid before the adapter is attached.
     */
    public SectionAdapter(Context context, List<SectionNode> sections) {
        this.context = context;
        this.sections = sections;
        rebuildItems();
        this.notifyDataSetChanged();
    }

    public abstract View createSectionView(ViewGroup parent);

    public abstract View createItemView(ViewGroup parent);

    public abstract void bindSection(VH holder, int section, int pos, T dataItem);

    /**
     * position receives the index within the section and pos the adapter position, as passed from
     * onBindViewHolder.
     */
    public abstract void bindItem(VH holder, int section, int position, int pos, S dataItem);

    public abstract VH createViewHolder(Context context, View v, int viewType);

    /**
     * Only types 1 and 2 get a view; any other type reaches createViewHolder with a null view,
     * though getItemViewType returns only 1 or 2.
     */
    public VH createHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = createSectionView(parent);
                break;
            case 2:
                view = createItemView(parent);
                break;
            default:
                break;
        }

        return createViewHolder(context, view, viewType);
    }

    public void onBindViewHolder(final VH holder, final int position) {
        Object o = items.get(position);
        final int section = getSectionOf(position);
        // Example: section A expanded with two children and section B collapsed give items [A, a0,
        // a1, B]; position 2 yields section 0 and positionInSection 1, while position 3 is header
        // B in section 1.
        final int positionInSection = getPositionInSection(section, position);

        if (o != null && o instanceof SectionHeader) {
            SectionHeader sectionHeader = (SectionHeader) o;
            bindSection(holder, section, position, (T) sectionHeader.getData());

            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after binding still
                    // receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onHeaderClick(position, section, holder.headerView);
                    }
                }
            });
            holder.headerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onHeaderLongClick(position, section, holder.headerView);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        } else {
            bindItem(holder, section, positionInSection, position, (S) o);

            holder.childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onChildClick(position, section, positionInSection, holder.childView);
                    }
                }
            });

            holder.childView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        // The section is looked up again when the long press happens, while
                        // positionInSection keeps the value computed at bind time.
                        int section = getSectionOf(position);
                        itemLongClickListener.onChildLongClick(position, section,
                                positionInSection, holder.childView);
                    }

                    return true;
                }
            });
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof SectionHeader
                ? 1 : 2;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Headers are matched with equals against each section's header. Other objects go to the first
     * section whose children contain them, so equal children in two sections resolve to the
     * earlier one. If nothing matches, the result is -1.
     */
    private int getSectionOf(int id) {
        Object o = items.get(id);
        int section = -1;

        if (o instanceof SectionHeader) {
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).getHeader().equals(o)) {
                    return i;
                }
            }
        }

        // Headers not found among the sections fall through to the children search.
        for (int i = 0; i < sectionChildren.size(); i++) {
            if (sectionChildren.get(i).contains(o)) {
                section = i;
                break;
            }
        }

        return section;
    }

    @SuppressWarnings("unchecked")
    private int getPositionInSection(int section, int pos) {
        int positionInSection = 0;
        Object o = items.get(pos);

        // A section of -1 makes the list lookup throw; the exception is logged and 0 is returned
        // instead.
        try {
            positionInSection = sectionChildren.get(section).indexOf(o);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, e.getMessage());
        }

        return positionInSection;
    }

    private void rebuildItems() {
        if (items != null) {
            items.clear();
        }

        if (sectionChildren == null) {
            sectionChildren = new ArrayList<>();
        }
        sectionChildren.clear();

        // The loop stops at the first section whose header fails the instanceof test, such as a
        // null header, so later sections are neither listed nor given children.
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getHeader() instanceof SectionHeader) {
                SectionHeader sh = sections.get(i).getHeader();
                // Insertion at index i keeps sectionChildren aligned with sections, because the
                // list was cleared and earlier indices are already filled.
                sectionChildren.add(i, sh.getChildren());
                items.add(sh);

                if (sh != null && sh.isExpandable() && sh.isExpanded()) {
                    items.addAll(sh.getChildren());
                }
            } else {
                break;
            }
        }
    }
}
