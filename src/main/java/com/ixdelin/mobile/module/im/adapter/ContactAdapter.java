/*
 * ListView adapter for the contact list, which implements SectionIndexer to support jumping to a
 * letter. The member list is sorted in place with MemberComparator when it is created or replaced.
 * Each row shows a letter header only when its initial differs from the previous row's. The
 * initial is the first letter of the nickname's pinyin in upper case, and an empty nickname or a
 * character outside A–Z becomes "#". getPositionForSection maps a section character to the first
 * matching row.
 */
package com.ixdelin.mobile.module.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.ImageLoader;
import com.ixdelin.mobile.module.common.helper.ImageUrls;
import com.ixdelin.mobile.module.common.utils.PinyinUtil;
import com.ixdelin.mobile.module.common.utils.ViewFinder;
import com.ixdelin.mobile.module.im.R;
import com.ixdelin.mobile.module.im.background.MemberComparator;
import com.ixdelin.mobile.module.im.models.Member;

import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    /**
     * Shared with the caller; sortMembers reorders it in place and clear empties it in place.
     */
    private List<Member> members;

    public ContactAdapter(Context context, List<Member> members) {
        this.context = context;
        this.members = members;
        // Sorting here means a null list throws at construction.
        sortMembers();
    }

    public void clear() {
        if (null != members) {
            members.clear();
            this.notifyDataSetChanged();
        }
    }

    public void sortMembers() {
        Collections.sort(members, new MemberComparator());
        notifyDataSetChanged();
    }

    public void setMembers(List<Member> members) {
        // sortMembers already notifies, so this second notification only repeats the refresh.
        this.members = members;
        sortMembers();
        notifyDataSetChanged();
    }

    public List<Member> getMembers() {
        return members;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object[] getSections() {
        // Has no section array, and getSectionForPosition below always returns 0, so each position
        // reports section 0.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Member member = members.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the layout_* attributes on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mim_item_contract, null);
        }
        ImageView iv_avatar = ViewFinder.find(convertView, R.id.contactitem_avatar_iv);
        TextView tv_catalog = ViewFinder.find(convertView, R.id.contactitem_catalog);
        TextView tv_name = ViewFinder.find(convertView, R.id.contactitem_nick);

        // Example: a nickname whose pinyin starts with "z" gives "Z", a first character such as a
        // digit falls outside A–Z and gives "#", and an empty nickname stays "#".
        String name = "#";
        // 提取昵称拼音的首字母
        if (!TextUtils.isEmpty(member.getNickName()))
            name = PinyinUtil.getPinyin(member.getNickName()).substring(0, 1).toUpperCase();
        char head = name.charAt(0);
        if (head < 'A' || head > 'Z') {
            name = "#";
        }
        // The first row always shows a header because there is no previous row to compare with.
        if (position == 0) {
            tv_catalog.setVisibility(View.VISIBLE);
            tv_catalog.setText(name);
        } else {
            // Computes the previous row's initial the same way; for the sorted initials "Z", "Z",
            // only the first of the two rows gets a header.
            Member preMember = members.get(position - 1);
            String preName = "#";
            if (!TextUtils.isEmpty(preMember.getNickName()))
                preName = PinyinUtil.getPinyin(preMember.getNickName()).substring(0, 1).toUpperCase();
            if (preName.charAt(0) < 'A' || preName.charAt(0) > 'Z') {
                preName = "#";
            }
            if (name.equals(preName)) {
                tv_catalog.setVisibility(View.GONE);
            } else {
                tv_catalog.setVisibility(View.VISIBLE);
                tv_catalog.setText(name);
            }
        }
        ImageLoader.with(context)
                .load(ImageUrls.getCropThumbnailUrl(context, member.getIcon(), 40, 40))
                .circleCrop()
                .placeholder(R.drawable.ic_user)
                .into(iv_avatar);
        tv_name.setText(member.getNickName());
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        // Compares the section as a character code, e.g. section 'B' (66) returns the first row
        // whose initial is B. Initials here are not mapped to "#", so '#' matches only empty
        // nicknames. The result is 0 when nothing matches.
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            String name = "#";
            // 根据昵称生成拼音，再获取首字母进行判断。
            if (!TextUtils.isEmpty(member.getNickName()))
                name = PinyinUtil.getPinyin(member.getNickName()).substring(0, 1);
            char firstChar = name.toUpperCase().charAt(0);
            if (firstChar == section)
                return i;
        }
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return members == null || members.size() == 0;
    }
}
