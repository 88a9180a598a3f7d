/*
 * Drives a side filter dialog whose right pane switches between a tag list and a category list.
 * Construction inflates both panes and asks the server for tag groups; if no group has tags, it
 * loads first-level categories instead. setProductTags can also rebuild tag groups from a product
 * list, merging them into the same tagGroups list that the adapter shows. Selections live in the
 * shared tag entities and category fields. submitSelection reports them through FilterCallback,
 * either as tag names or as comma-joined tag ids per group, depending on where the tags came from.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.adapters.filter.CategoryAdapter;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.models.FirstCategory;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductTag;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.models.TagGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductTagFilter {

    public interface FilterCallback {

        /**
         * Receives the chosen first- and second-level category positions and the list built by
         * submitSelection. The list is empty when a category is picked while no tag groups exist.
         */
        void onFilterSelected(int firstCategoryIndex, ArrayList<String> tags, int secondCategoryIndex);
    }

    private ArrayList<FirstCategory> firstCategories;
    /**
     * Groups shown by the tag adapter. loadTags fills it from the server and buildTagGroups from
     * products; it is cleared when the search keyword changes.
     */
    private ArrayList<TagGroup> tagGroups;
    private boolean onlyVisible;
    /**
     * Set by hideCategoryView. It stops category loading and makes the end of the tag load update
     * the empty state.
     */
    private boolean hideCategory = false;
    private Context context;
    /**
     * Distinct visible tag groups taken from products, in first-seen order. When this list is
     * non-empty, submitSelection reports ids instead of names.
     */
    private ArrayList<ProductTag.ProductTagGroup> tagGroupList;
    /**
     * Tags from products keyed by group id, without duplicates.
     */
    private HashMap<Integer, List<ProductTag>> tagsByGroupId;
    private FilterCallback callback;
    /**
     * Null until the first setProductTags call, which uses the null to create the two product
     * collections.
     */
    private String currentKeyword;//搜索关键字

    private String selectedCategoryName;
    private int firstCategoryIndex;
    /**
     * Kept so that reopening the category pane can preselect it; 0 means nothing is selected.
     */
    private int secondCategoryId;
    private int secondCategoryIndex;
    private Button okButton;

    private View tagView;//侧边tag view
    private View categoryView;//侧边分类view

    // 侧边筛选控件
    private com.ixdelin.mobile.module.common.widget.FilterDialog filterDialog;
    private FrameLayout rightContainer;

    private TextView emptyView;

    // 筛选布局控件
    private Button resetButton;
    private RecyclerView tagRecyclerView;
    private TextView tagCategoryNameView;
    private com.ixdelin.mobile.module.common.adapters.filter.TagGroupAdapter tagGroupAdapter;

    // 分类布局控件
    private ImageView categoryBackView;
    private RecyclerView categoryRecyclerView;
    RecyclerView.ItemDecoration itemDecoration;

    public ProductTagFilter(Context context, boolean onlyVisible, FilterCallback callback) {
        this.context = context;
        this.callback = callback;
        this.onlyVisible = onlyVisible;
        this.tagGroups = new ArrayList<>();
        this.firstCategories = new ArrayList<>();
        // Puts a 1 dp gap above each category row. It is created once and added to the list only
        // if the list has no decoration yet.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.bottom = 0;
                outRect.top = DensityUtils2.dpToPx(context, 1);
                outRect.right = 0;
            }
        };
        initViews();
    }

    /**
     * Relies on tagView built by the constructor. Hides the category row in the tag pane; a
     * category request already started is not cancelled.
     */
    public void hideCategoryView() {
        hideCategory = true;
        tagView.findViewById(R.id.tag_category_label).setVisibility(View.GONE);
        tagView.findViewById(R.id.tag_category_name).setVisibility(View.GONE);
    }

    private void initViews() {

        filterDialog = new com.ixdelin.mobile.module.common.widget.FilterDialog(context, R.style.TagFilterDialog);
        filterDialog.setContentView(R.layout.mcommon_dialog_product_filter);
        rightContainer = (FrameLayout) filterDialog.findViewById(R.id.right_container);
        // Touching the area beside the pane closes the dialog. Returning false lets the touch go
        // on to other handlers.
        filterDialog.findViewById(R.id.left_side).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDialog();
                return false;
            }
        });
        filterDialog.setCanceledOnTouchOutside(true);

        tagView = LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_product_filter_tag, null);
        emptyView = (TextView) tagView.findViewById(R.id.empty);
        tagCategoryNameView = (TextView) tagView.findViewById(R.id.tag_category_name);
        resetButton = (Button) tagView.findViewById(R.id.tag_reset);
        okButton = (Button) tagView.findViewById(R.id.tag_ok);
        tagRecyclerView = (RecyclerView) tagView.findViewById(R.id.tag_recycler_view);

        categoryView = LayoutInflater.from(context).inflate(R.layout.mcommon_dialog_product_filter_category, null);
        categoryBackView = (ImageView) categoryView.findViewById(R.id.category_back);
        categoryRecyclerView = (RecyclerView) categoryView.findViewById(R.id.recycler_view_category);

        // Both panes share one container and only one is visible at a time, starting with the tag
        // pane.
        rightContainer.removeAllViews();
        rightContainer.addView(tagView);
        rightContainer.addView(categoryView);

        tagView.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);

        // The server request starts before any caller can pass products, so its result may arrive
        // after setProductTags and replace tagGroups.
        loadTags();
    }

    /**
     * 加载商品tag标签
     */
    public void setProductTags(String keyword, List<Product> productList) {
        // The keyword starts as empty. So a first call with an empty keyword keeps the new
        // collections, and a first call with a non-empty keyword clears them at once.
        if (currentKeyword == null) {
            currentKeyword = "";
            tagsByGroupId = new HashMap<>();
            tagGroupList = new ArrayList<>();
        }

        // A new keyword discards all groups, including those loaded from the server, while the
        // same keyword keeps adding to what is there. A null keyword after the first call sets
        // currentKeyword back to null, so the next call recreates the collections.
        if (!currentKeyword.equals(keyword)) {
            currentKeyword = keyword;

            tagsByGroupId.clear();
            tagGroupList.clear();
            tagGroups.clear();
        }

        for (Product product : productList) {
            for (ProductTag tag : product.getTagList()) {
                // Tags whose group is not visible are skipped, so such groups never appear.
                if (!tag.getTagGroup().isVisible()) {
                    continue;
                }
                int groupId = tag.getTagGroup().getId();
                // The first tag of a group id creates its list and records the group once. Later
                // tags are added only if the list does not already hold an equal tag.
                if (tagsByGroupId.containsKey(groupId)) {
                    if (!tagsByGroupId.get(groupId).contains(tag)) {
                        tagsByGroupId.get(groupId).add(tag);
                    }
                } else {
                    List<ProductTag> tags = new ArrayList<>();
                    tagsByGroupId.put(groupId, tags);
                    tagGroupList.add(tag.getTagGroup());
                    tags.add(tag);
                }
            }
        }
        buildTagGroups();
    }

    /**
     * Turns the product-derived groups into TagGroup entries and merges them into groups already
     * in tagGroups. Repeated calls with the same keyword therefore add only new tags.
     */
    private void buildTagGroups() {
        for (ProductTag.ProductTagGroup tagGroup : tagGroupList) {
            TagGroup group = new TagGroup();
            TagGroup.TagGroupEntity groupEntity = new TagGroup.TagGroupEntity();
            group.setTagGroupEntity(groupEntity);
            groupEntity.setId(tagGroup.getId());
            // The probe carries only the id, so finding an existing group through contains and
            // indexOf depends on how TagGroup defines equality. The same holds for the tag
            // entities below.
            if (tagGroups.contains(group)) {
                List<TagGroup.ProductTagEntity> tagEntities = tagGroups.get(tagGroups.indexOf(group)).getProductTagEntities();
                if (tagEntities == null) {
                    tagEntities = new ArrayList<>();
                    tagGroups.get(tagGroups.indexOf(group)).setProductTagEntities(tagEntities);
                }

                // For an existing group, tags already present are skipped so their selection state
                // is kept. The group's name and visibility stay as they were.
                for (ProductTag tag : tagsByGroupId.get(tagGroup.getId())) {
                    TagGroup.ProductTagEntity tagEntity = new TagGroup.ProductTagEntity();
                    tagEntity.setId(tag.getId());
                    if (tagEntities.contains(tagEntity)) {
                        continue;
                    }
                    tagEntity.setName(tag.getName());
                    tagEntity.setTargetId(tag.getTargetId());
                    tagEntity.setSelected(tag.isSelected());
                    tagEntity.setGroupId(tag.getTagGroup().getId());
                    tagEntities.add(tagEntity);
                }
            } else {
                // For a new group, the name, visibility and every tag are copied, including each
                // tag's selected flag.
                groupEntity.setName(tagGroup.getName());
                groupEntity.setVisible(tagGroup.isVisible());
                List<TagGroup.ProductTagEntity> tagEntities = new ArrayList<>();
                group.setProductTagEntities(tagEntities);

                for (ProductTag tag : tagsByGroupId.get(tagGroup.getId())) {
                    TagGroup.ProductTagEntity tagEntity = new TagGroup.ProductTagEntity();
                    tagEntity.setId(tag.getId());
                    tagEntity.setName(tag.getName());
                    tagEntity.setTargetId(tag.getTargetId());
                    tagEntity.setSelected(tag.isSelected());
                    tagEntity.setGroupId(tag.getTagGroup().getId());
                    tagEntities.add(tagEntity);
                }
                tagGroups.add(group);
            }
        }

        // The first build creates the adapter through showTagView. Later builds only refresh it,
        // since it holds the same tagGroups list.
        if (tagGroupAdapter != null) {
            tagGroupAdapter.notifyDataSetChanged();
        } else {
            showTagView();
        }
    }

    private void loadTags() {
        CommonApiManager.getInstance().getTagGroups(new ApiCallbacks.ApiCallback<MaxResponse<TagGroup>>() {
            @Override
            public void onSuccess(MaxResponse<TagGroup> response) {
                // Only groups with at least one tag are kept. If none remain, or the response is
                // empty or the request fails, the dialog moves to categories instead.
                if (response != null && response.getResults() != null && !response.getResults().isEmpty()) {
                    tagGroups.clear();
                    for (TagGroup tagGroup : response.getResults()) {
                        if (tagGroup.getProductTagEntities() != null && !tagGroup.getProductTagEntities().isEmpty()) {
                            tagGroups.add(tagGroup);
                        }
                    }
                    if (tagGroups.size() > 0) {
                        showTagView();
                    } else {
                        loadCategories();
                    }
                } else {
                    loadCategories();
                }
                // With categories hidden, loadCategories does nothing, so the empty state is the
                // only feedback.
                if (hideCategory) {
                    updateEmptyState();
                }
            }

            @Override
            public void onFail(Throwable error) {
                loadCategories();
                if (hideCategory) {
                    updateEmptyState();
                }
            }
        });
    }

    private void updateEmptyState() {
        // Without tag groups, showTagView may never have set up the buttons, so they are set here.
        // Reset just closes the dialog; OK reports the current category selection with an empty
        // list, then closes.
        if (tagGroups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        submitSelection();
                    }
                    dismissDialog();
                }
            });
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadCategories() {
        if (hideCategory) {
            return;
        }
        // On success, an "all" entry with id 0, selected and with no subcategories, is put first,
        // so server categories start at position 1. Missing subcategory lists become empty so the
        // reset loop can iterate them. An empty response or a failure leaves the existing list
        // unchanged.
        CommonApiManager.getInstance().getFirstCategories(onlyVisible, new ApiCallbacks.ApiCallback<MaxResponse<FirstCategory>>() {
            @Override
            public void onSuccess(MaxResponse<FirstCategory> response) {
                if (response != null && response.getResults() != null && !response.getResults().isEmpty()) {
                    firstCategories.clear();
                    FirstCategory firstCategory = new FirstCategory();
                    firstCategory.setId(0);
                    firstCategory.setTitle(context.getString(R.string.activity_product_all_type_title));
                    firstCategory.setSelected(true);
                    firstCategory.setSecondary(new ArrayList<SecondCategory>());
                    firstCategories.add(firstCategory);
                    for (FirstCategory category : response.getResults()) {
                        if (category.getSecondary() == null) {
                            category.setSecondary(new ArrayList<>());
                        }
                        firstCategories.add(category);
                    }
                    showCategoryView();
                }
            }

            @Override
            public void onFail(Throwable error) {
                // Don't care
            }
        });
    }

    private void showTagView() {
        tagView.setVisibility(View.VISIBLE);
        categoryView.setVisibility(View.GONE);

        // Each call builds a new adapter over the shared tagGroups list.
        tagGroupAdapter = new com.ixdelin.mobile.module.common.adapters.filter.TagGroupAdapter(tagGroups);
        tagRecyclerView.setAdapter(tagGroupAdapter);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        tagCategoryNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories load on demand the first time the name row is tapped.
                if (firstCategories.isEmpty()) {
                    loadCategories();
                } else {
                    showCategoryView();
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears every tag and category selection and sets the positions back to 0,
                // the "all" entry.
                for (TagGroup tagGroup : tagGroups) {
                    for (TagGroup.ProductTagEntity tagEntity : tagGroup.getProductTagEntities()) {
                        tagEntity.setSelected(false);
                    }
                }
                for (FirstCategory firstCategory : firstCategories) {
                    firstCategory.setSelected(false);
                    for (SecondCategory secondCategory : firstCategory.getSecondary()) {
                        secondCategory.setSelected(false);
                    }
                }

                firstCategoryIndex = 0;
                secondCategoryIndex = 0;
                secondCategoryId = 0;
                tagCategoryNameView.setText(R.string.activity_txt_all);
                tagGroupAdapter.notifyDataSetChanged();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    submitSelection();
                }
                dismissDialog();
            }
        });
    }

    private void submitSelection() {
        // ids holds one string per group that has a selection. Example: ids 3 and 5 selected in
        // one group, none in the next and 9 in a third give ["3,5", "9"], while tags holds the
        // three names.
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> tags = new ArrayList<>();
        StringBuffer stringBuffer = null;

        for (TagGroup tagGroup : tagGroups) {
            stringBuffer = null;
            for (TagGroup.ProductTagEntity tagEntity : tagGroup.getProductTagEntities()) {
                if (tagEntity.isSelected()) {
                    tags.add(tagEntity.getName());
                    if(stringBuffer == null){
                        stringBuffer = new StringBuffer();
                        stringBuffer.append(String.valueOf(tagEntity.getId()));
                    }else {
                        stringBuffer.append(",");
                        stringBuffer.append(String.valueOf(tagEntity.getId()));
                    }
                }
            }
            if(null != stringBuffer){
                ids.add(stringBuffer.toString());
            }
        }

        // While only server tags exist, names are reported. Once product tags have been collected,
        // comma-joined ids per group are reported instead. Callers check callback for null before
        // calling.
        if (tagGroupList == null || tagGroupList.isEmpty()) {
            callback.onFilterSelected(firstCategoryIndex, tags, secondCategoryIndex);
        } else {
            callback.onFilterSelected(firstCategoryIndex, ids, secondCategoryIndex);
        }
    }

    private void showCategoryView() {
        tagView.setVisibility(View.GONE);
        categoryView.setVisibility(View.VISIBLE);

        // A new adapter is built each time the pane opens, and the earlier chosen subcategory is
        // selected again by its id.
        CategoryAdapter adapter = new CategoryAdapter(context, firstCategories);
        adapter.setListener(new CategoryAdapter.CategoryListener() {
            @Override
            public void onCategorySelected(int secondId, String name, int firstIndex, int secondIndex) {
                firstCategoryIndex = firstIndex;
                secondCategoryIndex = secondIndex;
                secondCategoryId = secondId;
                selectedCategoryName = name;
                tagCategoryNameView.setText(selectedCategoryName);
                // With no tags to pick, choosing a category ends the filter at once. Otherwise the
                // dialog returns to the tag pane, which shows the chosen name.
                if (tagGroups.isEmpty()) {
                    callback.onFilterSelected(firstCategoryIndex, new ArrayList<String>(), secondCategoryIndex);
                    dismissDialog();
                } else {
                    backToTagView();
                }
            }
        });
        categoryRecyclerView.setAdapter(adapter);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (categoryRecyclerView.getItemDecorationCount() == 0)
            categoryRecyclerView.addItemDecoration(itemDecoration);

        if (secondCategoryId > 0) {
            adapter.selectSecondCategory(secondCategoryId);
        }

        categoryBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToTagView();
            }
        });
    }

    private void backToTagView() {
        // Going back without tag groups closes the dialog, since the tag pane would have nothing
        // to show.
        if (!tagGroups.isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.GONE);
            categoryView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_right_out));
        } else {
            dismissDialog();
        }
    }

    public void showFilterDialog() {
        // The pane slides in from the right; dismissDialog plays the reverse animation on the same
        // container.
        filterDialog.show();
        rightContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_right_in));
    }

    private void dismissDialog() {
        filterDialog.dismiss();
        rightContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_right_out));
    }
}
