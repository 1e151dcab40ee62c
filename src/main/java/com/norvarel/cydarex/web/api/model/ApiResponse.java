package com.norvarel.cydarex.web.api.model;

/**
 * Answers the JS APIs give pages.
 */
public class ApiResponse {

    public static class LocalContactModel {
        public String name;
        public String[] telephones;
    }

    public static class LocalContacts {
        public LocalContactModel[] contacts;
    }

    public static class AuthTypesResult {
        public String[] authTypes;
    }
}
