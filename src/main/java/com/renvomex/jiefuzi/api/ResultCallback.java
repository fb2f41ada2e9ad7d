/*
 * Receives each ApiClient result as a Bean, including network-error Beans.
 */
package com.renvomex.jiefuzi.api;

import com.renvomex.jiefuzi.model.Bean;

public interface ResultCallback {
    void onResult(Bean result);
}
