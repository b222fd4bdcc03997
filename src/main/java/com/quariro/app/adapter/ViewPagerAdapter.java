/*
 * Supplies the introduction pager's pages from two static lists on Introduction, read by position:
 * imagepathArray gives a drawable resource id and screen_message gives the text. The page count
 * comes from imagepathArray alone, so screen_message needs at least as many entries.
 */
package com.quariro.app.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariro.app.Introduction;
import com.quariro.app.R;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Adapter for the pages of the introduction screen (Introduction.imagepathArray and Introduction.screen_message)
     */

    private Activity activity;

    public ViewPagerAdapter(Activity act) {
        this.activity = act;
    }

    @Override
    public int getCount() {
        return Introduction.imagepathArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added by hand, as PagerAdapter expects; the page
        // view itself is returned as the key, which isViewFromObject matches by identity.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.row_introduction_page, container, false);

        ImageView imgIntro = (ImageView) itemView.findViewById(R.id.imageViewIntro);
        TextView txtIntro = (TextView) itemView.findViewById(R.id.textViewIntro);

        imgIntro.setImageResource(Introduction.imagepathArray.get(position));
        txtIntro.setText(Introduction.screen_message.get(position));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
