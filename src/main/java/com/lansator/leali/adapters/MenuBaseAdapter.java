/*
 * Fills the navigation drawer's list with fixed string labels, highlighting one selected row and
 * showing an icon only on the first row. The host calls setSelection after a row is picked, which
 * stores the index and redraws every row so the highlight colour moves to the new choice.
 */
package com.lansator.leali.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansator.leali.meizu.blog.R;

public class MenuBaseAdapter extends BaseAdapter {

    private Context context;
    private String[] entries;
    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    private int selection = 0;

    public MenuBaseAdapter(Context context, String[] values){
        this.context = context;
        entries = values;
    }

    @Override
    public int getCount() {
        return entries.length;
    }

    @Override
    public Object getItem(int position) {
        return entries[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the label's hashCode, so two equal labels get the same id.
        return entries[position].hashCode();
    }

    public void setSelection(int position){
        this.selection = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menu_list_row, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.text);
            holder.icon = (ImageView)convertView.findViewById(R.id.image);
            // The font is set only when the row is inflated; recycled rows keep it.
            holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.text.setText(entries[position]);
        // Both colours are set on every bind, because a recycled row may still carry the highlight
        // from another position.
        if(position == selection) holder.text.setTextColor(context.getResources().getColor(R.color.ab_bg));
        else holder.text.setTextColor(context.getResources().getColor(R.color.text_title));
        // Only position 0 shows an icon; other rows clear it, as rows are recycled.
        if(position == 0) holder.icon.setImageResource(R.drawable.rss);
        else holder.icon.setImageDrawable(null);
        return convertView;
    }

    private class ViewHolder{
        TextView text;
        ImageView icon;
    }
}
