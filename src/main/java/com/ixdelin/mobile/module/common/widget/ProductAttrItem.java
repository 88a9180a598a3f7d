/*
 * One row of a product attribute form. bindView inflates the row, shows the attribute's key and
 * current values, and writes every edit straight back into the attribute. isValid then checks that
 * the attribute holds a non-empty first value and sets errorMessage when it does not. bindView
 * must run before isValid or getView, because both depend on the fields it sets. Rows marked as
 * filled only by the console are shown with the input disabled.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One row of the product custom-attribute form (ProductAttrManager): the attribute's name and its value.
 * Values filled in by the console are shown read-only; the others are typed in by the buyer.
 */
public class ProductAttrItem {
    /**
     * Set by isValid: the message text when validation fails, null when it passes.
     */
    public String errorMessage;
    /**
     * The same object that bindView received. Edits change it in place.
     */
    public ProductOrderCustomAttr attr;

    private final Context context;
    private final int type;
    private View view;

    public ProductAttrItem(Context context, int index, int type, boolean hasFreight) {
        this.context = context;
        this.type = type;
    }

    public View bindView(ProductOrderCustomAttr attr) {
        this.attr = attr;
        // A new, detached view is inflated on every call. The caller has to add it to a layout.
        view = LayoutInflater.from(context).inflate(R.layout.mcommon_item_product_attr, null);
        TextView nameView = (TextView) view.findViewById(R.id.attr_name);
        EditText valueEdit = (EditText) view.findViewById(R.id.attr_value);
        nameView.setText(attr.getKey());
        if (attr.getValue() != null && !attr.getValue().isEmpty()) {
            // Several values are shown joined by commas. After any edit they are saved back as one
            // element, so ["a","b"] becomes ["a,b"].
            valueEdit.setText(TextUtils.join(",", attr.getValue()));
        }
        // The text is filled in before the watcher is attached, so this first fill does not write
        // back into attr.
        valueEdit.setEnabled(!attr.isOnlyConsoleFillInSwitch());
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Blank or whitespace-only text saves an empty list, which isValid rejects. Any
                // other text saves a one-item list holding the trimmed text.
                ProductAttrItem.this.attr.setValue(text.isEmpty()
                        ? new ArrayList<String>() : new ArrayList<>(Collections.singletonList(text)));
            }
        });
        return view;
    }

    public View getView() {
        return view;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // text rows start no activity: nothing comes back to them
    }

    public boolean isValid() {
        List<String> values = attr.getValue();
        // Only the first value is checked. A null list, an empty list or an empty first string all
        // fail.
        if (values == null || values.isEmpty() || TextUtils.isEmpty(values.get(0))) {
            errorMessage = context.getString(R.string.common_ui_attr_empty, attr.getKey());
            return false;
        }
        errorMessage = null;
        return true;
    }

    public int getType() {
        return type;
    }
}
