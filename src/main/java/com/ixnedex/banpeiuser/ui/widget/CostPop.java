/*
 * Full-screen popup that lists fee rows and shows a car line with an optional estimated price.
 * initView finds the recycler and car text view, builds the adapter, and makes both the cancel
 * view and the main view dismiss the popup. initDatas then hands popDatas to that adapter, so it
 * relies on initView having created the adapter first. Each row is a map from fee name to price
 * text, and setCarColor fills the car line with either plain text or a price that is styled.
 */
package com.ixnedex.banpeiuser.ui.widget;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnedex.banpeiuser.R;
import com.sky.adapter.RecyclerAdapter;
import com.sky.adapter.RecyclerHolder;
import com.sky.widget.BasePop;
import com.sky.widget.MyRecyclerView;

import java.util.Map;
import java.util.Set;

public class CostPop extends BasePop {
    @Override
    protected void initView() {
        recycler=view.findViewById(R.id.recycler);
        car=view.findViewById(R.id.tv_car);
        adapter=new RecyclerAdapter<Map<String,String>>(R.layout.pop_item) {
            @Override
            protected void onAchieveHolder(RecyclerHolder holder, int position) {
                LinearLayout linearLayout =holder.getView(com.m7.imkfsdk.R.id.layout);
                // Rows alternate colours by position: even positions such as 0 and 2 get light
                // orange, and odd positions get dark orange.
                if (position%2==0){
                    linearLayout.setBackgroundResource(R.color.light_orange);
                }else{
                    linearLayout.setBackgroundResource(R.color.dark_orange);
                }
                Set<String> strings = datas.get(position).keySet();
                // Each key overwrites the same two text views, so a row is meant to hold one
                // fee-to-price entry. With more entries, only the last key iterated stays visible.
                for (String string:strings){
                    holder.setText(R.id.tv_fee,string);
                    holder.setText(R.id.tv_price,datas.get(position).get(string));
                }
            }
            };
        recycler.setAdapter(adapter);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.view_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    MyRecyclerView recycler;
    TextView car;
    RecyclerAdapter<Map<String,String>> adapter;
    @Override
    protected void initEvent() {

    }

    @Override
    protected void initDatas() {
        // popDatas comes from BasePop; the adapter must already exist at this point, because it is
        // created in initView.
        adapter.setDatas(popDatas);

    }

    String price;
    String carType;
    /**
     * The bill shows the car type alone, without the estimated price.
     */
    public void setCarColor(String car){
        this.car.setText(car);
    }
    public void setCarColor(String car,String price){
        // For example, price "25" and car "Van" give "约¥ 25（Van）", where the full-width bracket
        // sits at index 5.
        String string="约¥ "+price+"（"+car+"）";
        this.car.setText(string);
        if (string.indexOf("（")==-1)
            return;
        Spannable builder = new SpannableString(string);
        int len = string.length();
        // Both spans run from index 1 up to, but not including, the first full-width bracket. In
        // the example that covers "¥ 25", which becomes larger and red.
        builder.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.text_medium)),1, string.indexOf("（"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan( context.getResources().getColor(R.color.red)),1,string.indexOf("（"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This replaces the plain text set above with the styled version.
        this.car.setText(builder);
    }




    /**
     * Both width and height are MATCH_PARENT, so the popup covers the whole window and a tap on
     * view_main outside the content dismisses it.
     */
    public CostPop(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
