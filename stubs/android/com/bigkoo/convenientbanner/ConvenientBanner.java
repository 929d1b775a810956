// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), which no registry here serves.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

/**
 * A ViewPager of pages made by the holder creator, one per data item.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager viewPager;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator holderCreator, final List<T> datas) {
        // The pages here stop at the first and last item, while ConvenientBanner loops its pages
        // by default.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = LayoutInflater.from(container.getContext())
                        .inflate(holderCreator.getLayoutId(), container, false);
                Holder<T> holder = holderCreator.createHolder(itemView);
                holder.updateUI(datas.get(position));
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public ConvenientBanner<T> setFirstItemPos(int position) {
        viewPager.setCurrentItem(position, false);
        return this;
    }
}
