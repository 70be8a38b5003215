// Stand-in for Android-PickerView (com.contrarywind): an item that gives the text its picker row shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
