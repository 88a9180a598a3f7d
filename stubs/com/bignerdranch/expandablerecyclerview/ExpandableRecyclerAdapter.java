// Stand-in for expandablerecyclerview 3.0.0-RC1 com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter (served only on
// android.support; androidx version): lists each parent followed, when expanded, by its children; a parent row's click
// expands or collapses it; isInitiallyExpanded() sets the first state.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    protected List<P> mParentList;
    private final List<Boolean> expanded = new ArrayList<>();
    /** One {parentPosition, childPosition} per row; childPosition is -1 on a parent row. */
    private final List<int[]> rows = new ArrayList<>();

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        mParentList = parentList;
        for (P parent : parentList) {
            expanded.add(parent.isInitiallyExpanded());
        }
        buildRows();
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    @NonNull
    public List<P> getParentList() {
        return mParentList;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        return rows.get(flatPosition)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.expandableAdapter = this;
            holder.setMainItemClickToExpand();
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        int[] row = rows.get(flatPosition);
        P parent = mParentList.get(row[0]);
        if (row[1] < 0) {
            ((PVH) holder).setExpanded(expanded.get(row[0]));
            onBindParentViewHolder((PVH) holder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    /** From a parent row's click: shows or hides the children under the row at flatPosition. */
    void toggleParent(int flatPosition, boolean expand) {
        if (flatPosition < 0 || flatPosition >= rows.size()) {
            return;
        }
        int parentPosition = rows.get(flatPosition)[0];
        if (expanded.get(parentPosition) == expand) {
            return;
        }
        expanded.set(parentPosition, expand);
        buildRows();
        int count = childCount(mParentList.get(parentPosition));
        if (expand) {
            notifyItemRangeInserted(flatPosition + 1, count);
        } else {
            notifyItemRangeRemoved(flatPosition + 1, count);
        }
    }

    private void buildRows() {
        rows.clear();
        for (int i = 0; i < mParentList.size(); i++) {
            rows.add(new int[]{i, -1});
            if (expanded.get(i)) {
                for (int j = 0; j < childCount(mParentList.get(i)); j++) {
                    rows.add(new int[]{i, j});
                }
            }
        }
    }

    private int childCount(P parent) {
        List<C> children = parent.getChildList();
        return children == null ? 0 : children.size();
    }
}
