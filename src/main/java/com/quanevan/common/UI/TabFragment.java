package com.quanevan.common.UI;

/**
 * This class is used with the TabController class to manage tab fragments
 */
public abstract class TabFragment extends FragmentBase {

    /**
     * This function is called by the TabController when the selection state changes
     *
     * @param isSelected Whether the fragment is selected
     */
    public abstract void setTabSelected(boolean isSelected);

}
