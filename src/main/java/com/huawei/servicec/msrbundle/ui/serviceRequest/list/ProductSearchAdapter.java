/*
 * Backs an expandable list of product search results: each group is a ProductSearchResultVO, and
 * its children are the entries of that product's category list. setProducts replaces the result
 * list and notifies the view, which then asks for counts and row views through the
 * BaseExpandableListAdapter callbacks. A product with one category shows it inline in the group
 * row and has no children. A product with several categories shows the first one inline, adds an
 * up or down arrow, and lists every category as a child. Group and child rows are recycled, with
 * their holders stored as view tags.
 */
package com.huawei.servicec.msrbundle.ui.serviceRequest.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.servicec.msrbundle.R;
import com.huawei.servicec.msrbundle.vo.ProductSearchResultVO;
import com.huawei.servicec.msrbundle.vo.ProductSubInfoVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductSearchAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;

    private final Context context;

    /**
     * The only data store. It is final and refilled in place by setProducts, so the list object is
     * never swapped.
     */
    private final List<ProductSearchResultVO> results = new ArrayList<>();

    public ProductSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are plain positions, which shift whenever the list is replaced, so
        // they are declared not stable.
        return false;
    }

    /**
     * Get product from given group
     *
     * @param groupPosition group position
     * @return product
     */
    public ProductSearchResultVO getProduct(int groupPosition) {
        // Throws IndexOutOfBoundsException for a position outside the current results.
        return results.get(groupPosition);
    }

    /**
     * Get product sub category from given group and childPosition
     *
     * @param groupPosition group position
     * @param childPosition child position
     * @return productCategory
     */
    public ProductSubInfoVO getSubCategory(int groupPosition, int childPosition) {
        ProductSearchResultVO result = getProduct(groupPosition);
        List<ProductSubInfoVO> categories = result.getCategoryList();
        //categories为null或childPosition越界时
        if (categories == null || categories.size() <= childPosition) {
            return null;
        }
        return categories.get(childPosition);
    }

    /**
     * Set products (put your items here)
     *
     * @param products collection of items you need to set
     */
    public void setProducts(Collection<ProductSearchResultVO> products) {
        // Clearing before adding makes this a full replacement; a null collection leaves the list
        // empty.
        this.results.clear();
        if (products != null) {
            this.results.addAll(products);
        }
        // Called after every change so the list re-queries counts and rebinds rows, including the
        // divider under the last group.
        notifyDataSetChanged();
    }

    /**
     * get productCategory
     *
     * @see #getSubCategory(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSubCategory(groupPosition, childPosition);
    }

    /**
     * get the ID of productCategory
     * <p>
     * the ID is the childPosition
     *
     * @see #getSubCategory(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * For product subcategories currently satisfied with a simple list of display
     *
     * @see #getSubCategory(int, int)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ProductChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.group_item_product_child_search, parent, false);
            holder = new ProductChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused view carries the holder set on it when it was inflated, so no new view
            // lookups are needed.
            holder = (ProductChildHolder) convertView.getTag();
        }

        ProductSubInfoVO subCategory = getSubCategory(groupPosition, childPosition);
        // The child positions come from getChildrenCount, which never exceeds the category list
        // size.
        holder.bind(subCategory);

        return convertView;
    }

    /**
     * Returns the number of child elements to be returned
     *
     * @return If there is no sub-category list or exactly one sub-category then return 0, that is, do not display;
     * otherwise the number of sub-categories
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        final ProductSearchResultVO result = getProduct(groupPosition);
        // One category gives 0 children because the group row already shows it. Three categories
        // give 3 children, and an empty list gives 0 through size().
        if (result.getCategoryList() == null || 1 == result.getCategoryList().size()) {
            return 0;
        } else {
            return result.getCategoryList().size();
        }
    }

    /**
     * get product
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getProduct(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return results.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Uses the view holder pattern.
     * <p/>
     * function: Determine how the View is displayed according to the location
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ProductGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item_product_search, parent, false);
            holder = new ProductGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductGroupHolder) convertView.getTag();
        }

        ProductSearchResultVO product = getProduct(groupPosition);
        holder.bind(product, groupPosition, isExpanded);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ProductGroupHolder {

        TextView productName;

        TextView categoryName;

        ImageView arrowIcon;

        View divider;

        int groupPosition;

        public ProductGroupHolder(View view) {
            productName = (TextView) view.findViewById(R.id.tvProductName);
            categoryName = (TextView) view.findViewById(R.id.tvCategory);
            arrowIcon = (ImageView) view.findViewById(R.id.imgArrowUpDown);
            divider = view.findViewById(R.id.line);
        }

        public void bind(ProductSearchResultVO product, int groupPosition, boolean isExpanded) {
            productName.setText(product.getProductName());

            // Shows the first category's name, or empty text when the list is null or empty.
            categoryName.setText(product.getCategoryList() == null || product.getCategoryList().isEmpty() ?
                    "" : product.getCategoryList().get(0).getCategoryName());
            // Uses the same rule as getChildrenCount: the arrow appears only when there is more
            // than one category, which is exactly when the group has children to expand.
            if ((product.getCategoryList() == null) || (product.getCategoryList().size() <= 1)) {
                arrowIcon.setVisibility(View.GONE);
            } else {
                arrowIcon.setVisibility(View.VISIBLE);
                // The arrow points up while the group is expanded and down while it is collapsed,
                // and it is reset on every bind.
                if (isExpanded) {
                    arrowIcon.setBackgroundResource(R.drawable.ic_arrow_up2);
                } else {
                    arrowIcon.setBackgroundResource(R.drawable.ic_arrow_down2);
                }
            }

            // The divider is hidden under the last group only. The comparison uses the group count
            // at bind time, so a row that stops being last regains its divider when
            // notifyDataSetChanged rebinds it.
            if (groupPosition == getGroupCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            this.groupPosition = groupPosition;
        }

    }


    public class ProductChildHolder {

        TextView nameView;

        public ProductChildHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvProductName);
        }

        public void bind(ProductSubInfoVO productCategory) {
            // The child row shows only the category name, which is written into the layout's
            // tvProductName view.
            nameView.setText(productCategory.getCategoryName());
        }
    }

}
