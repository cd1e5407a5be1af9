/*
 * Shows five horizontal bars with number labels, drawn from a layout inflated into this
 * LinearLayout. A caller passes a list of GraphValues to setValues. Each entry's value becomes a
 * grouped label and its colour fills its bar. Each bar's width is that value's share of the
 * largest value, scaled to the current width of the bar container.
 */
package com.welvino.graph_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GraphView extends LinearLayout{
	View view;
	int max_width;
	private Context context;
	public GraphView(Context context) {
		this(context, null);
	}

	
	public GraphView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    init();
	}
	
	/**
	 * Inflates the bar layout with this view as its parent, so the bar and label ids can then be
	 * found with findViewById. It reads the context field, which the two-argument constructor, and
	 * through it the one-argument one, sets before calling it.
	 */
	public void init(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_graphview, this);
	}

	/*
	 * setValues function use to create graph and set grph layouts in View
	 * as per the values provided in ArrayList of GraphValues Object
	 * 
	 */
	public void setValues(ArrayList<GraphValues> gv){
		// getWidth is 0 until this view has been laid out, so a call made before layout gives
		// every bar a width of 0. The list must hold at least five entries, because indexes 0 to 4
		// are read.
		max_width = findViewById(R.id.graph_lin_lay).getWidth();
		((TextView) findViewById(R.id.graph_label_1)).setText(change_num(gv.get(0).getValue()));
		((TextView) findViewById(R.id.graph_label_2)).setText(change_num(gv.get(1).getValue()));
		((TextView) findViewById(R.id.graph_label_3)).setText(change_num(gv.get(2).getValue()));
		((TextView) findViewById(R.id.graph_label_4)).setText(change_num(gv.get(3).getValue()));
		((TextView) findViewById(R.id.graph_label_5)).setText(change_num(gv.get(4).getValue()));
		
		View v1 = findViewById(R.id.graph_v1);
		View v2 = findViewById(R.id.graph_v2);
		View v3 = findViewById(R.id.graph_v3);
		View v4 = findViewById(R.id.graph_v4);
		View v5 = findViewById(R.id.graph_v5);
		
		v1.setBackgroundColor(gv.get(0).getColorCode());
		v2.setBackgroundColor(gv.get(1).getColorCode());
		v3.setBackgroundColor(gv.get(2).getColorCode());
		v4.setBackgroundColor(gv.get(3).getColorCode());
		v5.setBackgroundColor(gv.get(4).getColorCode());
		
		
		/*
		 * calculating bar widths relative to the largest value in the GraphValues object list.
		 */
		int maxVal = Math.max(getMaximumValue(gv), 1);
		// The multiply comes before the divide so integer division keeps precision. For example,
		// with values 200 and 100 and a 600 px container, maxVal is 200, so the widths are
		// 200*600/200 = 600 and 100*600/200 = 300. With no value above 0, every bar is 0 wide.
		v1.setLayoutParams(new LinearLayout.LayoutParams(gv.get(0).getValue() * max_width/maxVal, LinearLayout.LayoutParams.MATCH_PARENT));
		
		v2.setLayoutParams(new LinearLayout.LayoutParams(gv.get(1).getValue() * max_width/maxVal, LinearLayout.LayoutParams.MATCH_PARENT));
		
		v3.setLayoutParams(new LinearLayout.LayoutParams(gv.get(2).getValue() * max_width/maxVal, LinearLayout.LayoutParams.MATCH_PARENT));
		
		v4.setLayoutParams(new LinearLayout.LayoutParams(gv.get(3).getValue() * max_width/maxVal, LinearLayout.LayoutParams.MATCH_PARENT));
		
		v5.setLayoutParams(new LinearLayout.LayoutParams(gv.get(4).getValue() * max_width/maxVal, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The new layout params and colours only show after a fresh measure and draw.
		invalidate();
		requestLayout();
	}
	
	/**
	 * Uses US grouping whatever the device locale, so 1234567 becomes "1,234,567".
	 */
	public String change_num(int num){
		return NumberFormat.getNumberInstance(Locale.US).format(num);
	}
	
	/**
	 * Keeps the largest value by a linear scan that starts from 0, so an empty list, or one with
	 * no positive value, returns 0.
	 */
	public int getMaximumValue(ArrayList<GraphValues> gv){
		int max=0;
		for(int i=0; i < gv.size();i++){
			if(gv.get(i).getValue() > max){
				max = gv.get(i).getValue();
			}
		}
		
		return max;
	}
}
