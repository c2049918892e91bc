/*
 * Binds a list of parsed feed Item objects to ListView rows that each show a title, an author and
 * an image. The adapter keeps the caller's list by reference, so removeAll empties that same list.
 * Rows are recycled through a ViewHolder kept in each view's tag.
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
import com.lansator.leali.parser.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ArticlesAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the list object the caller passed in, held without copying, so a change made on
     * either side shows in the ListView.
     */
    private ArrayList<Item> items;



    public ArticlesAdapter(Context context, ArrayList<Item> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void removeAll(){
        // Clears the shared list, then notifyDataSetChanged makes the ListView redraw with zero
        // rows.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its views and sets the font; a recycled row reuses
        // the holder from its tag.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_row, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            holder.author.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        Item item = items.get(pos);
        holder.title.setText(item.getTitle());
        holder.author.setText(item.getAuthor());
        // Picasso fetches a linked image and crops it to fill the view once the view is measured;
        // an item without a link shows its avatar drawable instead.
        if(item.getImageLink() != null){
            Picasso.with(context)
                    .load(item.getImageLink())
                    .centerCrop()
                    .fit()
                    .into(holder.image);
        }else{
            holder.image.setImageDrawable(item.getAvatar());
        }

        return convertView;
    }


    private class ViewHolder{
        TextView title;
        TextView author;
        ImageView image;
    }
}
