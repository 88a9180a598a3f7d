/*
 * Shows Relation entries sorted by RelationComparator, each with the follower's round avatar,
 * nickname, a blocked marker and an optional catalog letter header. The header letter is the
 * uppercased first character of the nickname's pinyin, or "#" for an empty nickname or a character
 * outside A–Z. A row shows the header only when its letter differs from the previous row's, so
 * rows that share a letter appear as one group. getPositionForSection scans for the first row
 * whose letter matches a given character code.
 */
package com.ixdelin.mobile.module.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.circle.R;
import com.ixdelin.mobile.module.circle.models.Relation;
import com.ixdelin.mobile.module.circle.utils.RelationComparator;
import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.utils.PinyinUtil;
import com.ixdelin.mobile.module.common.utils.ViewFinder;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<Relation> relations;

    public ContactAdapter(Context context, List<Relation> relations) {
        this.context = context;
        this.relations = relations;

        // The caller's list is sorted in place, and the header grouping relies on rows with the
        // same letter being next to each other after this sort.
        Collections.sort(this.relations, new RelationComparator());
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object getItem(int position) {
        return relations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Relation data = relations.get(position);
		if (convertView == null) {
			// Rows are inflated without a parent and have no holder, so each bind looks up its
			// views again through ViewFinder.
			convertView = LayoutInflater.from(context).inflate(R.layout.mcircle_item_contract, null);
		}

		ImageView contactitem_avatar_iv = ViewFinder.find(convertView,
                R.id.contactitem_avatar_iv);
		TextView contactitem_catalog = ViewFinder.find(convertView,
                R.id.contactitem_catalog);
		TextView contactitem_nick = ViewFinder.find(convertView,
				R.id.contactitem_nick);
		ImageView contactitem_forbid = ViewFinder.find(convertView,
				R.id.contactitem_forbid);

        // 获取昵称首字母
        String catalog = "#";
        if (!TextUtils.isEmpty(data.getFollowerUser().getNickname())){
            // For example, pinyin starting with "z" gives "Z", while pinyin starting with a digit
            // gives "#".
            catalog = PinyinUtil.getPinyin(data.getFollowerUser().getNickname()).substring(0, 1).toUpperCase();
            char c = catalog.charAt(0);
            if (c < 'A' || c > 'Z') {
                catalog = "#";
            }
        }
        // The first row always shows its header, since there is no previous row to compare with.
        if (position == 0) {
            contactitem_catalog.setVisibility(View.VISIBLE);
            contactitem_catalog.setText(catalog);
        } else {

            // The previous row's letter is worked out by the same rule so the two letters can be
            // compared.
            Relation preContactdata = relations
                    .get(position - 1);

            String preCatlog = "#";
            if (!TextUtils.isEmpty(preContactdata.getFollowerUser().getNickname())){
                preCatlog = PinyinUtil.getPinyin(preContactdata.getFollowerUser().getNickname()).substring(0, 1).toUpperCase();
                char preChar = preCatlog.charAt(0);
                if (preChar < 'A' || preChar > 'Z') {
                    preCatlog = "#";
                }
            }

            if (catalog.equals(preCatlog)) {
                contactitem_catalog.setVisibility(View.GONE);
            } else {
                contactitem_catalog.setVisibility(View.VISIBLE);
                contactitem_catalog.setText(catalog);
            }

        }
        // The forbid icon marks relations flagged as blocked; the else branch resets it on
        // recycled rows.
        if(data.isBlack()){
            contactitem_forbid.setVisibility(View.VISIBLE);
        }else{
            contactitem_forbid.setVisibility(View.GONE);
        }

        // Loads a 40×40 cropped thumbnail of the follower's icon, circle-cropped and cached, with
        // a default head image until it loads.
        ImageLoader.with(context).load(ImageUrls.getCropThumbnailUrl(context, data.getFollowerUser().getIcon(), 40, 40)).circleCrop().cache(true).placeholder(R.drawable.ic_timeline_head).into(contactitem_avatar_iv);
        contactitem_nick.setText(data.getFollowerUser().getNickname());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex is compared with the letter as a character code, for example 66 for 'B'. If
        // no row matches, the method returns 0.
        for (int i = 0; i < relations.size(); i++) {
            Relation relation = relations.get(i);
            String letter = "#";
            if (!TextUtils.isEmpty(relation.getFollowerUser().getNickname())){
                // Here a non-letter first character is kept as it is rather than replaced with
                // "#"; only an empty nickname becomes "#".
                letter = PinyinUtil.getPinyin(relation.getFollowerUser().getNickname()).substring(0, 1);
            }
            char firstChar = letter.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    @Override
    public boolean isEmpty(){
        // The adapter counts as empty when the list is null, as well as when it has no entries.
        return relations == null || relations.size() == 0;
    }
}
