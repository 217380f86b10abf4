// Stand-in for firebase-auth's AuthResult (the library is not served): the result of a successful sign-in or sign-up.
package com.google.firebase.auth;

/**
 * Declares no methods, unlike firebase-auth's, which gives getUser and getCredential.
 */
public interface AuthResult {
}
