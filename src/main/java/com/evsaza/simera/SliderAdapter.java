package com.evsaza.simera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * One page per task saved by AgendaActivity, each on a colour of its own; the page shown gives
 * its colour to the bars of SliderActivity.
 */
public class SliderAdapter extends PagerAdapter {

    private final SliderActivity sliderActivity;
    private final String[] items;

    /**
     * The page colours, repeated when there are more tasks than colours.
     */
    private final int[] colours = new int[]{0xFF3949AB, 0xFF00796B, 0xFF6A1B9A, 0xFFC62828, 0xFF2E7D32};

    public SliderAdapter(SliderActivity sliderActivity) {
        this.sliderActivity = sliderActivity;
        SharedPreferences slider_items_sharedPreferences = sliderActivity.getSharedPreferences("shared preferences", Context.MODE_PRIVATE);
        int itemCount = slider_items_sharedPreferences.getInt("itemsCount", 0);
        items = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            items[i] = slider_items_sharedPreferences.getString(String.valueOf(i), "");
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView page = (TextView) LayoutInflater.from(sliderActivity).inflate(R.layout.slider_layout, container, false);
        page.setText(items[position]);
        page.setBackgroundColor(colours[position % colours.length]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The ViewPager calls this whenever the page shown is settled, including the first one.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        sliderActivity.changetheme(colours[position % colours.length]);
    }
}
