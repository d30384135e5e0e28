package com.ixnedex.banpeiuser.ui.widget.SelectedTime.model;

/**
 * 滚轮选择器的一项：滚轮上显示 getPickerViewText() 的文字。
 */
public interface IPickerViewData {
    String getPickerViewText();
}
