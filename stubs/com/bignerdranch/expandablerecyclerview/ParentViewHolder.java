// Stand-in for expandablerecyclerview 3.0.0-RC1 com.bignerdranch.expandablerecyclerview.ParentViewHolder (served only on android.support; androidx version):
// a click on the row toggles its parent's expansion in the adapter.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {
    ExpandableRecyclerAdapter expandableAdapter;
    private boolean expanded;

    public ParentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @UiThread
    public void setMainItemClickToExpand() {
        itemView.setOnClickListener(this);
    }

    @UiThread
    public boolean isExpanded() {
        return expanded;
    }

    @UiThread
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Called after a toggle: previouslyExpanded is false when the parent just expanded, true when it just collapsed. */
    @UiThread
    public void onExpansionToggled(boolean previouslyExpanded) {
    }

    @UiThread
    protected void expandView() {
        setExpanded(true);
        onExpansionToggled(false);
        if (expandableAdapter != null) {
            expandableAdapter.toggleParent(getAdapterPosition(), true);
        }
    }

    @UiThread
    protected void collapseView() {
        setExpanded(false);
        onExpansionToggled(true);
        if (expandableAdapter != null) {
            expandableAdapter.toggleParent(getAdapterPosition(), false);
        }
    }

    @Override
    public void onClick(View v) {
        if (expanded) {
            collapseView();
        } else {
            expandView();
        }
    }
}
