/*
 * Chooses among a list of configuration providers. It can order them newest version first, putting
 * a local provider ahead of a remote one when the versions tie, and it can pick out the first
 * remote provider. Loading the configuration is left to the chosen provider's getConfig.
 */
package com.solrafen.snappii.application.configloader;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigLoader {
    private List availableSources;

    public ConfigLoader(List availableSources) {
        this.availableSources = availableSources;
    }

    private ArrayList getSourcesSortedByVersion(List availableSources) {

        // A negative result sorts o1 first, so the newer version goes ahead. For example, a local
        // and a remote provider with equal versions get 0 from the version checks, and then the
        // local one gets -1 and leads.
        Comparator<ConfigProvider> sourceComparator = new Comparator<ConfigProvider>() {

            @Override
            public int compare(ConfigProvider o1, ConfigProvider o2) {
                int result = 0;
                ConfigVersion ver1 = o1.getVersion();
                ConfigVersion ver2 = o2.getVersion();

                // When both versions are null the comparison ends here, so the local-before-remote
                // rule is not applied to them.
                if (ver1 == null && ver2 == null)
                    return 0;

                if (ver1 != null && ver1.isNewer(ver2))
                    result = -1;
                else if (ver2 != null && ver2.isNewer(ver1))
                    result = 1;

                //same version?
                if (result == 0) {
                    //same version: the local source goes before the remote one
                    if (o1.isRemote() && !o2.isRemote())
                        result = 1;
                    else if (!o1.isRemote() && o2.isRemote())
                        result = -1;
                }
                return result;
            }
        };

        // Sorts a new list and leaves the loader's own list in its given order.
        ArrayList<ConfigProvider> list = new ArrayList<>(availableSources);
        Collections.sort(list, sourceComparator);
        return list;
    }

    public ConfigProvider getRemoteProvider() {
        Collection remote = Collections2.filter(availableSources, new Predicate<ConfigProvider>() {
            @Override
            public boolean apply(ConfigProvider input) {
                return input.isRemote();
            }
        });

        // Returns the first remote provider in list order, or null when there is none.
        return (remote.isEmpty()) ? null : (ConfigProvider)remote.iterator().next();
    }

    public List getSourcesSortedByVersion() {
        return getSourcesSortedByVersion(availableSources);
    }

    public String load(ConfigProvider source) {
        return source.getConfig();
    }


}
