/*
 * A centred, single-line text title that switches its text colour between normalColor and
 * selectedColor as CommonNavigator selects and deselects it. The view's selected state records
 * which colour is current.
 */
package com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.titles;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.UiUtils;
import com.ixdelin.mobile.module.common.widget.magicindicator.builtin.navigator.base.TitleView;

/**
 * A text tab title coloured normal or selected.
 */
public class ColorTitleView extends AppCompatTextView implements TitleView {
    /**
     * Both colours stay 0 until set, so an unset colour gives transparent text.
     */
    private int normalColor;
    private int selectedColor;

    public ColorTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = UiUtils.dipToPx(context, 10);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applies at once only when it matches the current state; otherwise it waits for the next
        // onDeselected.
        if (!isSelected()) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (isSelected()) {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        setTextColor(normalColor);
    }
}
