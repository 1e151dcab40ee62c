package com.norvarel.cydarex.plugin.strategy;

import com.norvarel.cydarex.plugin.RemotePlugin;

import java.util.Comparator;

/**
 * Orders plugins of one name newest version first ("1.10.0" before "1.9.2").
 */
public class VersionComparator implements Comparator<RemotePlugin> {

    @Override
    public int compare(RemotePlugin a, RemotePlugin b) {
        return compareVersions(b.version, a.version);
    }

    static int compareVersions(String v1, String v2) {
        String[] p1 = v1 == null ? new String[0] : v1.split("\\.");
        String[] p2 = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int n1 = i < p1.length ? parse(p1[i]) : 0;
            int n2 = i < p2.length ? parse(p2[i]) : 0;
            if (n1 != n2) {
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
