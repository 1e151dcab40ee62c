package com.norvarel.framework.router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Router set-up: the modules whose components start with the router.
 */
public class Configuration {

    private final List<String> modules;

    private Configuration(List<String> modules) {
        this.modules = Collections.unmodifiableList(modules);
    }

    List<String> getModules() {
        return modules;
    }

    public static class Builder {

        private final List<String> modules = new ArrayList<>();

        public Builder registerModules(String... names) {
            if (names != null) {
                modules.addAll(Arrays.asList(names));
            }
            return this;
        }

        public Configuration build() {
            return new Configuration(new ArrayList<>(modules));
        }
    }
}
