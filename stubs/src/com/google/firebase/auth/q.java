// Stand-in for Firebase Auth's ID-token result (GetTokenResult, kept by the shrunk build as q), as the
// app reads it: the token in a, the token's claims (e.g. the phone number) in b.
package com.google.firebase.auth;

import java.util.Map;

public class q {
    public final String a;
    public final Map<String, Object> b;

    public q(String token, Map<String, Object> claims) {
        this.a = token;
        this.b = claims;
    }
}
