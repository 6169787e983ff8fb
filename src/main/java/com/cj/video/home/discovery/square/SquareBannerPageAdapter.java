/*
 * Feeds the square banner carousel's ViewPager. Each page is inflated from
 * square_banner_item_layout, filled with the item's image and optional title, and reports taps to
 * an OnBannerClickListener. setBanners swaps in the banner list, which getCount and
 * instantiateItem then read.
 */
package com.cj.video.home.discovery.square;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.video.fresco.FrescoImageLoader;

import java.util.List;

public class SquareBannerPageAdapter extends PagerAdapter {

    private final Context context;
    private List<ISquareItem> banners;
    private final OnBannerClickListener listener;

    public SquareBannerPageAdapter(Context context, OnBannerClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setBanners(List<ISquareItem> banners) {
        // Replacing the list does not notify the pager; SquareHeader sets the adapter again
        // afterwards so the pager reads the new count.
        this.banners = banners;
    }

    @Override
    public int getItemPosition(Object object) {
        // PagerAdapter's default keeps existing pages in place, so notifyDataSetChanged alone
        // would not rebuild them.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating with no parent drops the layout root's params; addView then gives the page the
        // container's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.square_banner_item_layout, null, false);
        container.addView(view);
        // The page view itself is the key object returned below, so isViewFromObject compares by
        // identity and destroyItem removes the view directly.
        final ISquareItem squareItem = banners.get(position);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.cover);
        FrescoImageLoader.setImageUri(imageView, squareItem.getImageUrl());
        TextView titleTv = (TextView) view.findViewById(R.id.square_title);
        if (!TextUtils.isEmpty(squareItem.getTitle())) {
            titleTv.setText(squareItem.getTitle());
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(squareItem);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        if (banners == null) {
            return 0;
        }
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnBannerClickListener {
        void onBannerClick(ISquareItem squareItem);
    }
}
