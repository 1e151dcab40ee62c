// Stand-in server (no SDK): checks the "sign" of signed GETs as CloseUtil.getSign makes it: lower-case
// hex MD5 of the "name=value" pairs (all but sign) sorted by name then value and joined with "&".
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Sign {
    private Sign() {
    }

    /**
     * True when the query has no sign, or its sign matches. The signer keeps one value of a name the
     * caller put in the query and every value of the common params, so both readings are tried.
     */
    static boolean check(List<String[]> query) {
        String sign = null;
        List<String[]> all = new ArrayList<>();
        List<String[]> firstOnly = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String[] pair : query) {
            if ("sign".equals(pair[0])) {
                sign = pair[1];
                continue;
            }
            all.add(pair);
            if (seen.add(pair[0])) {
                firstOnly.add(pair);
            }
        }
        return sign == null || sign.equals(of(all)) || sign.equals(of(firstOnly));
    }

    static String of(List<String[]> pairs) {
        List<String[]> list = new ArrayList<>(pairs);
        Collections.sort(list, (a, b) -> {
            int c = a[0].compareTo(b[0]);
            return c != 0 ? c : a[1].compareTo(b[1]);
        });
        StringBuilder sb = new StringBuilder();
        for (String[] p : list) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p[0]).append('=').append(p[1]);
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
