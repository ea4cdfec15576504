package com.dordatra.emporuim.batchwatermarking.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dordatra.emporuim.batchwatermarking.R;

import java.io.File;

import in.pelvenor.customtype.CustomType;

/**
 * One row a font of R.array.font_path, in that order, each name shown in its own typeface.
 */
public class MyFontAdapter extends ArrayAdapter<String> {

    public MyFontAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.font_path));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showFont(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showFont(super.getDropDownView(position, convertView, parent), position);
    }

    private View showFont(View row, int position) {
        TextView text = (TextView) row;
        String path = getItem(position);
        String name = new File(path).getName();
        text.setText(name.substring(0, name.lastIndexOf('.')));
        text.setTypeface(CustomType.getTypeface(getContext(), path));
        return row;
    }
}
