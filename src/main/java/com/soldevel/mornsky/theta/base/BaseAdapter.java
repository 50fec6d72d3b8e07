package com.soldevel.mornsky.theta.base;

/**
 * List adapter base with empty defaults; subclasses override what they show.
 */
public class BaseAdapter extends android.widget.BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        return convertView;
    }
}
