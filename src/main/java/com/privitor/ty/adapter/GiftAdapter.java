/*
 * Holds gifts grouped by category name and presents one category at a time as an adapter. addGift
 * appends each gift to the list for its type name, and switchCategory chooses which list the
 * adapter shows and refreshes it. setContext must be given an Activity before any views are built,
 * because getView inflates through it and loads icons with the ImageDownloader that setContext
 * creates. Lookups by category and index, or by gift name across all categories, return null when
 * nothing matches.
 */
package com.privitor.ty.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.customtools.Log;
import com.privitor.ty.R;
import com.privitor.ty.tool.ImageDownloader;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000022_RoomGetGiftInfo;
import com.dalretra.chatroom.protocol.message.respond.GRespond_0x10000022_RoomGetGiftInfo.GiftInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class GiftAdapter extends BaseAdapter {
    String TAG = "GiftAdapter";

    // 分类－礼物列表的映射关系
    protected HashMap<String, ArrayList<GiftInfo>> mGiftArrayInfo = new HashMap<String, ArrayList<GiftInfo>>();
    /**
     * The key into mGiftArrayInfo for the category on display; it stays null until switchCategory
     * succeeds.
     */
    String mCurrentCategory;
    protected Context mContext;
    protected ImageDownloader mImageDownloader;

    @Override
    public int getCount() {
        // Until switchCategory picks a category, mCurrentCategory is null and the count is 0.
        return getCategoryItemCount(mCurrentCategory);
    }

    @Override
    public Object getItem(int position) {
        return getCategoryItem(mCurrentCategory, position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Clears the categories but keeps mCurrentCategory. Its lookup then finds nothing, so getCount
     * returns 0 until gifts are added again.
     */
    public void clear() {
        mGiftArrayInfo.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused; the holder is
        // attached only as a tag.
        View view = ((Activity) mContext).getLayoutInflater()
                                         .inflate(R.layout.chatroom_gift_item,
                null);
        GiftViewHolder viewHolder = new GiftViewHolder();
        viewHolder.mGiftIcon = (ImageView) view.findViewById(R.id.iv_gift_icon);
        viewHolder.mGiftName = (TextView) view.findViewById(R.id.tv_gift_name);

        GiftInfo info = getCategoryItem(mCurrentCategory, position);
        mImageDownloader.download(info.giftIcon, viewHolder.mGiftIcon);
        viewHolder.mGiftName.setText(info.giftName);
        view.setTag(viewHolder);
        return view;
    }

    public void setContext(Context context) {
        mContext = context;
        mImageDownloader = null;
        if (mContext != null) {
            mImageDownloader = new ImageDownloader(mContext);
        } else {
            Log.e(TAG, "setContext parameter is null! imagedownloader load error");
        }
    }

    public void addGift(GiftInfo info) {
        // A list for a new category is created here and has to be put into the map; for an
        // existing category the put just stores the same list again. Example: adding two gifts of
        // type A and then one of type B gives A->[g1,g2] and B->[g3].
        ArrayList<GiftInfo> array = mGiftArrayInfo.get(info.giftTypeName);
        if (array == null) {
            array = new ArrayList<GiftInfo>();
        }
        array.add(info);
        mGiftArrayInfo.put(info.giftTypeName, array);
    }

    public int getCategoryCount() {
        return mGiftArrayInfo.size();
    }

    public int getCategoryItemCount(String cateName) {
        return mGiftArrayInfo.get(cateName) != null ? mGiftArrayInfo.get(cateName)
                                                                    .size()
                : 0;
    }

    /**
     * Scans every category for the first gift whose giftName equals the argument, and returns null
     * when nothing matches. HashMap iteration order is unspecified, so if two categories hold the
     * same name, which match is returned is not fixed.
     */
    public GiftInfo getCategoryItem(String giftName) {
        GiftInfo gift = null;
        Collection<ArrayList<GRespond_0x10000022_RoomGetGiftInfo.GiftInfo>> gifts = mGiftArrayInfo.values();
        outer:
        for (ArrayList<GiftInfo> arraylist : gifts) {
            for (GiftInfo giftInfo : arraylist) {
                if (giftInfo.giftName.equals(giftName)) {
                    gift = giftInfo;
                    break outer;
                }
            }
        }

        return gift;
    }

    public GiftInfo getCategoryItem(String cateName, int index) {
        // Returns null for an unknown category or for an index at or past that category's size.
        return mGiftArrayInfo.get(cateName) != null &&
            mGiftArrayInfo.get(cateName).size() > index
                ? mGiftArrayInfo.get(cateName).get(index) : null;
    }

    public void switchCategory(String newCateName) {
        // Unknown category names are ignored, which keeps the previous selection and skips the
        // refresh.
        if (mGiftArrayInfo.get(newCateName) != null) {
            mCurrentCategory = newCateName;
            notifyDataSetChanged();
        }
    }
}
