/*
 * Fills a list of quiz options, each drawn with the same add-card image. A tap on the image shows
 * a snackbar saying Correct or Wrong, depending on whether that option is the answer.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import custom.message.lib.core.SnackbarHelper;
import com.valmetro.cardtalk.OptionItem;
import com.valmetro.cardtalk.R;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter<OptionItem> {
    Context context;
    ArrayList<OptionItem> options;
    Context appContext;

    public OptionAdapter(Context context, ArrayList<OptionItem> options){
        super(context, 0, options);
        this.context = context;
        this.appContext = this.context.getApplicationContext();
        this.options = options;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OptionItem item = getItem(position);

        // A recycled row is reused as is; only the image and its listener are set again below.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.optionitem, parent, false);
        }

        ImageView img = convertView.findViewById(R.id.optionItemImage);

        img.setImageResource(R.drawable.addcard);

        // The listener is replaced on every bind, so a recycled row reports on the option now at
        // its position, not on the one it showed before.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.isOptionIsAnswer())
                    SnackbarHelper.makeText(getContext(), "Correct", 1, SnackbarHelper.TYPE_SUCCESS, false).show();
                else
                    SnackbarHelper.makeText(getContext(), "Wrong", 1, SnackbarHelper.TYPE_ERROR, false).show();
            }
        });

        return convertView;
    }
}
