/*
 * Two header layouts built around a TabMenu. One shows only the tab menu, and the other adds a
 * single button. Each class binds its views in setRootView from its own layout, so the getters
 * return null until the root view has been set.
 */
package com.quanevan.tyty.inst.ui.common.header;

import android.view.View;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenu;
import com.quanevan.tyty.inst.ui.common.LayoutHolder;

@Deprecated
public class TabBarHeaders {

    public static final class TabBarHeader extends LayoutHolder {

        private TabMenu tabMenu;

        public TabBarHeader() {
            super(R.layout.header_tabbar);
        }

        @Override
        public void setRootView(View view) {
            super.setRootView(view);

            tabMenu = findView(R.id.header_tabbar_menu);
        }

        public TabMenu getTabMenu() {
            return tabMenu;
        }
    }

    public static final class OneButtonTabBarHeader extends LayoutHolder {

        private TabMenu tabMenu;
        private ColorFiltButton button;

        public OneButtonTabBarHeader() {
            super(R.layout.header_1btn_tabbar);
        }

        @Override
        public void setRootView(View view) {
            super.setRootView(view);

            tabMenu = findView(R.id.header_1btn_tabbar_tabmenu);
            button = findView(R.id.header_1btn_tabbar_btn);
        }

        public TabMenu getTabMenu() {
            return tabMenu;
        }

        /**
         * The button is returned as a plain View, so callers can set listeners but cannot reach
         * its ColorFiltButton type.
         */
        public View getButton() {
            return button;
        }
    }

}
