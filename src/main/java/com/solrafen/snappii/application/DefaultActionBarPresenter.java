/*
 * Keeps the base presenter's behaviour and supplies main_menu as the action bar menu.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.R;

public class DefaultActionBarPresenter extends BaseActionBarPresenter {

    @Override
    public int getMenu() {
        return R.menu.main_menu;
    }
}
