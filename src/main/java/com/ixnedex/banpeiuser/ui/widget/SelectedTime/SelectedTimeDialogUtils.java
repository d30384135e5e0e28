/*
 * Builds a shared three-column picker dialog for choosing a time to use a vehicle: a day column of
 * today plus the next six days, and second and third columns for each day. Today gets its own
 * lists from getTodayHourData and getmD2. On confirm, the chosen entries are turned into a date
 * followed by " HH:mm" and sent over the RxBus under C.ORDER_TIME. All state is static, so
 * initSelectedTimeDialog must run before showSelectedTimeDialog or closedSelectedTimeDialog, which
 * use pvOptions without a null check; only isShowing copes with a missing dialog.
 */
package com.ixnedex.banpeiuser.ui.widget.SelectedTime;

import android.content.Context;
import android.widget.TextView;

import com.ixnedex.banpeiuser.C;
import com.ixnedex.banpeiuser.ui.widget.SelectedTime.bean.TimeBean;
import com.ixnedex.banpeiuser.ui.widget.SelectedTime.model.IPickerViewData;
import com.sky.Common;

import java.util.ArrayList;

/**
 * 用车时间的弹框
 */

public class SelectedTimeDialogUtils {

    /**
     * Replaced by a new dialog on each init call, so any earlier dialog is no longer reachable
     * through these methods.
     */
    private static OptionsPickerView pvOptions;

    /**
     * Static lists are cleared and refilled on every call of initSelectedTimeDialog.
     */
    private static ArrayList<TimeBean> options1Items = new ArrayList<>();
    /**
     * Index i of this list and of options3Items belongs to day i of options1Items; the listener
     * relies on this by looking up option2 and options3 inside the lists at index options1.
     */
    private static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private static ArrayList<ArrayList<ArrayList<IPickerViewData>>> options3Items = new ArrayList<>();
    private TextView tvOptions;



    public static void initSelectedTimeDialog(Context context){

        pvOptions = new OptionsPickerView(context);

        options1Items.clear();
        options2Items.clear();
        options3Items.clear();

        options1Items.add(new TimeBean("今天"));
        options1Items.add(new TimeBean(Methods.getMonthAndDay(1)));
        options1Items.add(new TimeBean(Methods.getMonthAndDay(2)));
        options1Items.add(new TimeBean(Methods.getMonthAndDay(3)));
        options1Items.add(new TimeBean(Methods.getMonthAndDay(4)));
        options1Items.add(new TimeBean(Methods.getMonthAndDay(5)));
        options1Items.add(new TimeBean(Methods.getMonthAndDay(6)));

        options2Items.add(Methods.getTodayHourData());
        options2Items.add(Methods.getHourData());
        options2Items.add(Methods.getHourData());
        options2Items.add(Methods.getHourData());
        options2Items.add(Methods.getHourData());
        options2Items.add(Methods.getHourData());
        options2Items.add(Methods.getHourData());

        // Position 0 (today) takes its third-column lists from a different source than the six
        // later days.
        options3Items.add(Methods.getmD2());
        options3Items.add(Methods.getmD());
        options3Items.add(Methods.getmD());
        options3Items.add(Methods.getmD());
        options3Items.add(Methods.getmD());
        options3Items.add(Methods.getmD());
        options3Items.add(Methods.getmD());

        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        pvOptions.setTitle("选择用车时间");
        pvOptions.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptions.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx1 = options1Items.get(options1).getPickerViewText();
                String tx3 = options2Items.get(options1).get(option2);
                String tx4 = options3Items.get(options1).get(option2).get(options3).getPickerViewText();
                result = "";
                // The chosen day label is compared with the labels the list was filled from, to
                // pick the day offset passed to getmoutianMD; if none matches, the date part stays
                // empty.
                if(tx1.equals("今天")){
                    result = Methods.getmoutianMD(0);
                }else if(tx1.equals(Methods.getMonthAndDay(1))){
                    result = Methods.getmoutianMD(1);
                }else if(tx1.equals(Methods.getMonthAndDay(2))){
                    result = Methods.getmoutianMD(2);
                }else if(tx1.equals(Methods.getMonthAndDay(3))){
                    result = Methods.getmoutianMD(3);
                }else if(tx1.equals(Methods.getMonthAndDay(4))){
                    result = Methods.getmoutianMD(4);
                }else if(tx1.equals(Methods.getMonthAndDay(5))){
                    result = Methods.getmoutianMD(5);
                }else if(tx1.equals(Methods.getMonthAndDay(6))){
                    result = Methods.getmoutianMD(6);
                }
                // The substring drops the last character of each entry. A 2-character entry is a
                // single digit padded with a leading 0, e.g. "8" plus one more character gives "
                // 08:". A 3-character entry keeps both digits, and other lengths add nothing.
                if(tx3.length()==2){
                    result += " 0"+tx3.substring(0,1)+":";
                }else if(tx3.length()==3){
                    result += " "+tx3.substring(0,2)+":";
                }
                // Same rule for the third column but with no leading space or trailing colon, e.g.
                // a 3-character entry starting with "30" appends "30".
                if(tx4.length()==2){
                    result += "0"+tx4.substring(0,1);
                }else if(tx4.length()==3){
                    result += tx4.substring(0,2);
                }
                // Subscribers to C.ORDER_TIME receive the whole string, e.g. the date part
                // followed by " 08:30".
                Common.getRxBus().send(C.ORDER_TIME,result);
            }
        });

    }

    public static void showSelectedTimeDialog(){
        pvOptions.show();
    }

    public static Boolean isShowing(){
        if(pvOptions == null){
            return false;
        }
        return pvOptions.isShowing();
    }

    public static void closedSelectedTimeDialog(){
        // Dismisses only when the dialog is showing, but initSelectedTimeDialog must still have
        // run first.
        if(pvOptions.isShowing()){
            pvOptions.dismiss();
        }
    }

    /**
     * Rebuilt inside the listener on each confirm, and between selections it keeps the last value
     * sent.
     */
    static String result = "";
}
