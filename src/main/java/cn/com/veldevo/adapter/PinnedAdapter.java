/*
 * Fills the rows of a pinned-section market list. PinnedBaseAdapter builds each view from the two
 * layout ids returned here. getView then either sets the top section's title or fills an item row
 * with its left, centre and stock-code values and a signed, coloured percentage.
 */
package cn.com.veldevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.veldevo.R;

//行情引用的adapter
public class PinnedAdapter extends PinnedBaseAdapter{

	private Context mContext;
	public PinnedAdapter(Context context, int defaultLayout,
			int defaultTextId) {
		super(context, defaultLayout, defaultTextId);
		this.mContext = context;
	}

	public PinnedAdapter(Context context) {
		// Passes zero as both the default layout and the default text id.
		this(context,0,0);
		this.mContext = context;
	}

	@Override
	public int getSectionLayout() {
		// The base adapter's view for section items is built from this layout.
		return R.layout.section_layout;
	}

	@Override
	public int getItemLayout() {
		return R.layout.item_layout; 
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		// Items of type 1 only set the top title; every other type fills the four item fields.
		if (getItem(position).type == 1) {
			//top_section
			((TextView)view.findViewById(R.id.tv_market_top_title)).setText(String.valueOf(getItem(position).getLeft()));
		}else {
			((TextView)view.findViewById(R.id.tv_market_item_left)).setText(String.valueOf(getItem(position).getLeft()));
			((TextView)view.findViewById(R.id.tv_market_item_centre)).setText(String.valueOf(getItem(position).getCentre()));
			((TextView)view.findViewById(R.id.tv_market_item_stkcode)).setText(String.valueOf(getItem(position).getStkCode()));
			TextView tvRigth = ((TextView)view.findViewById(R.id.tv_market_item_right));
			// A null right value clears the text the recycled row already had.
			if (getItem(position).getRight()!=null) {
				// A right value containing "-" keeps its sign, gains "%" and turns green; any
				// other value gets "+" in front and turns red. For example, "-1.2" shows "-1.2%"
				// and "0.5" shows "+0.5%".
				if (getItem(position).getRight().indexOf("-")!=-1) {
					tvRigth.setText(String.valueOf(getItem(position).getRight())+"%");
					tvRigth.setTextColor(mContext.getResources().getColor(R.color.tread_record_green));
				}else {
					tvRigth.setText(String.valueOf("+"+getItem(position).getRight())+"%");
					tvRigth.setTextColor(mContext.getResources().getColor(R.color.tread_record_red));
				}
			} else {
				tvRigth.setText("");
			}
		}
		return view;
	}
	
}
