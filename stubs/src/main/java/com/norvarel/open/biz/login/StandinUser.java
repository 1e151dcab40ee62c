// Stand-in for the login SDK (com.norvarel.open.biz.login): the fixed test user of the stand-in
// (not an SDK class). The stand-in server knows the same user id and token.
package com.norvarel.open.biz.login;

public final class StandinUser {

    public static final String MEMBER_ID = "1001";
    public static final String TOKEN = "standin-token-1001";
    public static final String NICKNAME = "Test user 1001";

    /** The user as the login server returns it (JSON). */
    public static final String JSON = "{\"memberId\":\"" + MEMBER_ID + "\",\"token\":\"" + TOKEN
            + "\",\"nickname\":\"" + NICKNAME + "\"}";

    private StandinUser() {
    }
}
