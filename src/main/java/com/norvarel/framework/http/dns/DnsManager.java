package com.norvarel.framework.http.dns;

import android.content.Context;
import android.util.Log;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * System dns with a fallback: once enabled, every successful lookup is remembered and served
 * again when the system lookup of that host fails.
 */
public class DnsManager {

    private static final String TAG = "QttHttpDNS";
    private static volatile DnsManager instance;

    private final Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();
    private volatile boolean enabled;

    private final Dns dns = new Dns() {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            try {
                List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
                if (enabled && !addresses.isEmpty()) {
                    cache.put(hostname, addresses);
                }
                return addresses;
            } catch (UnknownHostException e) {
                List<InetAddress> cached = enabled ? cache.get(hostname) : null;
                if (cached == null) {
                    throw e;
                }
                if (DnsConfig.debug) {
                    Log.d(TAG, "cached addresses for " + hostname);
                }
                return cached;
            }
        }
    };

    public static DnsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * A Dns over getInstance(context).getDns(); when ipv6 is on, the hosts listed get their IPv6
     * addresses first.
     */
    public static Dns create(Context context, final boolean ipv6, final List<String> ipv6Hosts) {
        final Dns base = getInstance(context).getDns();
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<InetAddress> addresses = base.lookup(hostname);
                if (!ipv6 || ipv6Hosts == null || !ipv6Hosts.contains(hostname)) {
                    return addresses;
                }
                List<InetAddress> sorted = new ArrayList<>(addresses);
                Collections.sort(sorted, (a, b) -> Boolean.compare(b instanceof Inet6Address, a instanceof Inet6Address));
                return sorted;
            }
        };
    }

    public Dns getDns() {
        return dns;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable(Context context) {
        enabled = true;
        if (DnsConfig.debug) {
            Log.d(TAG, "dns fallback enabled");
        }
    }
}
