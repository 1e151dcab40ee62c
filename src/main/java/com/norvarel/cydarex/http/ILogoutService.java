package com.norvarel.cydarex.http;

/**
 * Logs the user out when the server says the session is no longer valid.
 */
public interface ILogoutService {

    void logout();
}
