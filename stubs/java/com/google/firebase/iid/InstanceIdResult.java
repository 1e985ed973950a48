// Stands in for Google's Firebase Instance ID result (com.google.firebase:firebase-iid), which is not served here.
package com.google.firebase.iid;

/**
 * Only getToken is declared in this stub. The Firebase interface also has getId, which gives the
 * instance ID.
 */
public interface InstanceIdResult {

    String getToken();
}
