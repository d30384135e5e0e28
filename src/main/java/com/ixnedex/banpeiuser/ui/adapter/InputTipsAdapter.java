/*
 * Lists address search tips in an AdapterView, showing each tip's name and, when it has one, its
 * address. The list passed in is kept by reference, and a null list acts as empty: count 0, item
 * null, rows left unfilled.
 */
package com.ixnedex.banpeiuser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.ixnedex.banpeiuser.R;

import java.util.List;

public class InputTipsAdapter extends BaseAdapter {

	private List<Tip> mListTips;
	private Context mContext;
	public InputTipsAdapter(Context context,List<Tip> listTips){
		mContext = context;
		mListTips = listTips;
		
	}

	@Override
	public int getCount() {
		if(mListTips != null){
			return mListTips.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mListTips != null){
			return mListTips.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if(view == null){
			holder = new Holder();
			// Only a new row is inflated; its Holder with the two text views is stored as the tag,
			// so a recycled row skips findViewById.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_inputtips, null);
			holder.mName = (TextView) view.findViewById(R.id.name);
			holder.mAddress = (TextView) view.findViewById(R.id.adress);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		if (mListTips == null) {
			return view;
		}
		holder.mName.setText(mListTips.get(position).getName());
		String address = mListTips.get(position).getAddress();
		// A null or empty address hides the address view with GONE; a recycled row is made visible
		// again here because an earlier tip may have hidden it.
		if (address != null && !address.equals("")) {
			holder.mAddress.setVisibility(View.VISIBLE);
			holder.mAddress.setText(address);
		} else {
			holder.mAddress.setVisibility(View.GONE);
		}
		return view;
	}

	class Holder {
		TextView mName;
		TextView mAddress;
	}
}
