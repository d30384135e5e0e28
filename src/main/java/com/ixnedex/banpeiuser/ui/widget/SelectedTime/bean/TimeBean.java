package com.ixnedex.banpeiuser.ui.widget.SelectedTime.bean;

import com.ixnedex.banpeiuser.ui.widget.SelectedTime.model.IPickerViewData;

/**
 * 用车时间选择器的一项（日期、分钟）。
 */
public class TimeBean implements IPickerViewData {

    private String text;

    public TimeBean(String text) {
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
