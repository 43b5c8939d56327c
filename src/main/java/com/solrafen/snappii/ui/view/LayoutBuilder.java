/*
 * Turns a Config into a plain view tree: a vertical root holding the title, then a single row with
 * one label per tab, all spaced by the same density-scaled padding.
 */
package com.solrafen.snappii.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrafen.snappii.config.Config;

/**
 * Builds the loaded app's screen: its title and the names of its tabs (the forms are not
 * rendered).
 */
public class LayoutBuilder {
    private final Config config;

    public LayoutBuilder(Config config) {
        this.config = config;
    }

    public View build(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated; at density 2.0 this is 32.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(config.getTitle());
        title.setTextSize(22);
        root.addView(title);
        // No orientation is set, so this row stays horizontal and tab names line up side by side.
        LinearLayout tabs = new LinearLayout(context);
        for (Config.Tab tab : config.getTabs()) {
            TextView name = new TextView(context);
            name.setText(tab.getName());
            // Top padding spaces the row from the title, and right padding spaces each name from
            // the next.
            name.setPadding(0, padding, padding, 0);
            tabs.addView(name);
        }
        root.addView(tabs);
        return root;
    }
}
