/*
 * Drives a two-level, expandable category picker built on the ExpandableRecyclerAdapter library.
 * FirstCategory items are parents and their SecondCategory lists are children; the library's
 * create and bind hooks delegate to typed helpers that inflate and fill the two holder kinds.
 * Selection is single across the whole tree: a click clears every selected flag through
 * clearSelection, marks the clicked item, redraws everything and reports id, name, parent index
 * and level to the CategoryListener. The flags live in the model objects of the caller's list, so
 * they survive rebinding and can also be set from outside with selectSecondCategory.
 */
package com.ixdelin.mobile.module.common.adapters.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.SecondCategory;

import java.util.List;

public class CategoryAdapter extends com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter {
    private CategoryListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Same list handed to the library; clearSelection and selectSecondCategory walk it to reset
     * and set flags.
     */
    private List<FirstCategory> categories;

    @Override
    public com.bignerdranch.expandablerecyclerview.ParentViewHolder onCreateParentViewHolder(ViewGroup parent, int viewType) {
        return createFirstHolder(parent, viewType);
    }

    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ChildViewHolder child, int parentPosition, int childPosition, Object model) {
        // The casts assume children are SecondCategory and parents FirstCategory; any other model
        // type throws ClassCastException here.
        bindSecondHolder((SecondCategoryHolder) child, parentPosition, childPosition, (SecondCategory)model);
    }

    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder parent, int position, com.bignerdranch.expandablerecyclerview.model.Parent model) {
        bindFirstHolder((FirstCategoryHolder) parent, position, (FirstCategory)model);
    }

    @Override
    public com.bignerdranch.expandablerecyclerview.ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createSecondHolder(parent, viewType);
    }

    public CategoryAdapter(Context context, List<FirstCategory> categories) {
        super(categories);
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    public FirstCategoryHolder createFirstHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mcommon_item_head_first_category, parent, false);
        return new FirstCategoryHolder(view);
    }

    public SecondCategoryHolder createSecondHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.mcommon_item_head_second_category, parent, false);
        return new SecondCategoryHolder(view);
    }

    public void bindFirstHolder(FirstCategoryHolder holder, int firstIndex, FirstCategory category) {
        holder.bind(category, firstIndex);
    }

    /**
     * secondIndex is not passed on: the holder reports its parent's index, so the listener tells
     * children apart by id and parent position.
     */
    public void bindSecondHolder(SecondCategoryHolder holder, int firstIndex, int secondIndex, SecondCategory category) {
        holder.bind(category, firstIndex);
    }

    public class SecondCategoryHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {
        private View view;
        private TextView nameText;
        private TextView selectedMark;

        public SecondCategoryHolder(View view) {
            super(view);

            this.view = view;
            nameText = (TextView) view.findViewById(R.id.second_category_name);
            selectedMark = (TextView) view.findViewById(R.id.second_category_yes);
        }

        /**
         * Colour is reset to normal first because holders are recycled and may still carry the
         * highlight of an earlier selected item.
         */
        public void bind(final SecondCategory category, final int firstIndex) {
            nameText.setText(category.getName());
            nameText.setTextColor(context.getResources().getColor(R.color.normal_font_color));
            if (category.isSelected()) {
                selectedMark.setVisibility(View.VISIBLE);
                nameText.setTextColor(context.getResources().getColor(R.color.text_color_control));
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the whole tree before marking this child leaves exactly one item
                    // selected after a click; the full redraw updates both the old and the new
                    // mark.
                    clearSelection();
                    category.setSelected(true);
                    CategoryAdapter.this.notifyDataSetChanged();
                    if (listener != null) {
                        // Type 2 marks a second-level pick; firstIndex is the parent's position.
                        listener.onCategorySelected(category.getId(), category.getName(), firstIndex, 2);
                    }
                }
            });
        }
    }

    public class FirstCategoryHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {
        private View view;
        private TextView nameText;
        private TextView selectedMark;
        private final ImageView arrow;

        public FirstCategoryHolder(View view) {
            super(view);

            this.view = view;
            nameText = (TextView) view.findViewById(R.id.first_category_name);
            selectedMark = (TextView) view.findViewById(R.id.first_category_yes);
            arrow = (ImageView) view.findViewById(R.id.first_category_arrow);
        }

        public void bind(final FirstCategory category, final int firstIndex) {
            nameText.setText(category.getTitle());
            nameText.setTextColor(context.getResources().getColor(R.color.normal_font_color));

            // Parents with children show the expand arrow and never a selected mark; only
            // childless parents are themselves selectable.
            if (category.getSecondary() != null && !category.getSecondary().isEmpty()) {
                // show arrow
                arrow.setVisibility(View.VISIBLE);
                selectedMark.setVisibility(View.GONE);
            } else {
                arrow.setVisibility(View.GONE);
                if (category.isSelected()) {
                    selectedMark.setVisibility(View.VISIBLE);
                    nameText.setTextColor(context.getResources().getColor(R.color.text_color_control));
                } else {
                    selectedMark.setVisibility(View.GONE);
                }
                // A childless parent behaves like a leaf: selecting it clears the tree and reports
                // type 1 with its title as the name.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearSelection();
                        category.setSelected(true);
                        CategoryAdapter.this.notifyDataSetChanged();
                        if (listener != null) {
                            listener.onCategorySelected(category.getId(), category.getTitle(), firstIndex, 1);
                        }
                    }
                });
            }
        }

        /**
         * The flag passed in sets the resting arrow angle: true turns it 180 degrees, false back
         * to 0. The version check guards setRotation, which needs API 11.
         */
        @SuppressLint("NewApi")
        @Override
        public void setExpanded(boolean animate) {
            super.setExpanded(animate);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (animate) {
                    arrow.setRotation(180f);
                } else {
                    arrow.setRotation(0f);
                }
            }
        }

        /**
         * Both branches end at 0 degrees, starting from 180 or -180, so the arrow turns half a
         * circle in 200 ms around its centre; fillAfter keeps the end angle once the animation
         * stops.
         */
        @Override
        public void onExpansionToggled(boolean animate) {
            super.onExpansionToggled(animate);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation mRotateUpAnim;
                if (animate) {
                    mRotateUpAnim = new RotateAnimation(180f,
                            0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    mRotateUpAnim = new RotateAnimation(-180f,
                            0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }
                mRotateUpAnim.setDuration(200);
                mRotateUpAnim.setFillAfter(true);
                arrow.startAnimation(mRotateUpAnim);
            }
        }
    }

    /**
     * Resets every parent and child flag; the child loop is skipped for parents whose secondary
     * list is null.
     */
    private void clearSelection() {
        for (FirstCategory category : categories) {
            category.setSelected(false);
            if (category.getSecondary() != null) {
                for (SecondCategory secondcategory : category.getSecondary()) {
                    secondcategory.setSelected(false);
                }
            }
        }
    }

    /** Marks the second-level category with this id as the selected one. */
    public void selectSecondCategory(int categoryId) {
        // Every child with a matching id is marked, so duplicate ids give several marks and no
        // match leaves nothing selected. The listener is not called.
        clearSelection();
        for (FirstCategory category : categories) {
            if (category.getSecondary() != null) {
                for (SecondCategory secondCategory : category.getSecondary()) {
                    if (secondCategory.getId() == categoryId) {
                        secondCategory.setSelected(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public interface CategoryListener {
        void onCategorySelected(int categoryId, String categoryName, int categoryIndex, int type);
    }
}
