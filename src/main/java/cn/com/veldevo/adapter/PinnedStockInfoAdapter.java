/*
 * Fills a pinned list for stock info, whose section row holds four tabs. Binding a section row
 * stores each tab's icon and label in two maps keyed 0 to 3 and sets a click listener on each. A
 * click highlights that tab through notifyChangeIcon and passes a tab name to the
 * StockInfoTabInterface. The layouts and the interface come from setters, so all three must be set
 * before the list is shown or a tab is clicked.
 */
package cn.com.veldevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.veldevo.R;
import cn.com.veldevo.utils.StockInfoTabInterface;

import java.util.HashMap;
import java.util.Map;

public class PinnedStockInfoAdapter extends PinnedBaseAdapter {

	private StockInfoTabInterface stockInfoTabInterface;
	private int sectionLayout,itemLayout;
	private Context context;
	/**
	 * Maps tab index to icon, with tvMap mapping the same index to its label; both are created on
	 * the first section row bound.
	 */
	private Map<Integer, ImageView> map;
	private Map<Integer, TextView> tvMap;
	/**
	 * These four values are the map keys for the tabs and the values notifyChangeIcon compares
	 * against.
	 */
	private final Integer TREADE=0,
			OPINION=1,
			NEWS=2,
			MASTER=3;

	public PinnedStockInfoAdapter(Context context,int defaultLayout, int defaultTextId) {
		super(context,defaultLayout,defaultTextId);
		this.context = context;
	}

	public PinnedStockInfoAdapter(Context context) {
		this(context,0,0);
		this.context = context;
	}

	@Override
	public int getSectionLayout() {
		// Stays 0 until setSectionLayout is called.
		return sectionLayout;
	}

	@Override
	public int getItemLayout() {
		return itemLayout;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		if (getItem(position).type == 1) {
			//top_section
			if(map == null){
				map = new HashMap<>();
				tvMap = new HashMap<>();
			}
			
			//第一个
			map.put(0, (ImageView)view.findViewById(R.id.iv_stock_info_tread));
			tvMap.put(0, (TextView)view.findViewById(R.id.tv_stock_info_tread));
			view.findViewById(R.id.rl_stock_info_tread).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					notifyChangeIcon(TREADE);
					
					// The tab is named to the callback by a fixed string, here "tread".
					stockInfoTabInterface.notifyChangeTab("tread");
					
				}
			});
			
			//第二个
			map.put(1, (ImageView)view.findViewById(R.id.iv_stock_info_opinion));
			tvMap.put(1, (TextView)view.findViewById(R.id.tv_stock_info_opinion));
			view.findViewById(R.id.rl_stock_info_opinion).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					notifyChangeIcon(OPINION);
					
					// The second tab reports "opinion".
					stockInfoTabInterface.notifyChangeTab("opinion");
				}
			});
			
			//第三个
			map.put(2, (ImageView)view.findViewById(R.id.iv_stock_info_news));
			tvMap.put(2, (TextView)view.findViewById(R.id.tv_stock_info_news));
			view.findViewById(R.id.rl_stock_info_news).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					notifyChangeIcon(NEWS);
					
					// The third tab reports "news".
					stockInfoTabInterface.notifyChangeTab("news");
					
				}
			});
			
			//第四个
			map.put(3, (ImageView)view.findViewById(R.id.iv_stock_info_master));
			tvMap.put(3, (TextView)view.findViewById(R.id.tv_stock_info_master));
			view.findViewById(R.id.rl_stock_info_master).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					notifyChangeIcon(MASTER);
					
					// The fourth tab reports "master".
					stockInfoTabInterface.notifyChangeTab("master");
					
				}
			});
			
		}else {
			((TextView)view.findViewById(R.id.tv_market_item_left)).setText(String.valueOf(getItem(position).getLeft()));
			((TextView)view.findViewById(R.id.tv_market_item_centre)).setText(String.valueOf(getItem(position).getCentre()));
			((TextView)view.findViewById(R.id.tv_market_item_right)).setText(String.valueOf(getItem(position).getRight()));
			((TextView)view.findViewById(R.id.tv_market_item_stkcode)).setText(String.valueOf(getItem(position).getStkCode()));
		}
		// The view is returned as the base adapter built it.
		return view;
	}
	
	/**
	 * First resets every stored tab to a white icon background and black text, then gives the
	 * chosen tab the tabhost_bg drawable and purple text. The reset loop reads keys 0 up to size
	 * minus one, so it relies on the keys being filled from 0 without gaps, as getView does. A tab
	 * value outside 0 to 3 leaves all four tabs in the reset state.
	 */
	@SuppressLint("NewApi")
	private void notifyChangeIcon(int tab){
		
		if (map.size() > 0) {
			for (int i = 0; i < map.size(); i++) {
				ImageView tempIv = map.get(i);
				TextView tempTv = tvMap.get(i);
				tempIv.setBackgroundColor(context.getResources().getColor(R.color.white));
				tempTv.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		
		// All four branches do the same thing for the key equal to tab.
		if(tab == TREADE){
			
			ImageView iv = map.get(TREADE);
			TextView tv = tvMap.get(TREADE);
			
			iv.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			tv.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			
		}else if(tab == OPINION){
			
			ImageView iv = map.get(OPINION);
			TextView tv = tvMap.get(OPINION);
			
			iv.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			tv.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			
		}else if(tab == NEWS){
			
			ImageView iv = map.get(NEWS);
			TextView tv = tvMap.get(NEWS);
			
			iv.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			tv.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			
		}else if(tab == MASTER){
			
			ImageView iv = map.get(MASTER);
			TextView tv = tvMap.get(MASTER);
			
			iv.setBackground(context.getResources().getDrawable(R.drawable.tabhost_bg));
			tv.setTextColor(context.getResources().getColor(R.color.base_color_text_purple));
			
		}
	}
	
	/**
	 * Must be called before the list draws, since getItemLayout returns this value and it starts
	 * as 0.
	 */
	public void setItemLayout(int itemLayout){
		this.itemLayout = itemLayout;
	}
	
	public void setSectionLayout(int sectionLayout){
		this.sectionLayout = sectionLayout;
	}
	
	/**
	 * A tab click calls this interface, so it has to be set before any tab can be pressed.
	 */
	public void setStockInfoTabInterface(StockInfoTabInterface stockInfoTabInterface){
		this.stockInfoTabInterface = stockInfoTabInterface;
	}
	
}
