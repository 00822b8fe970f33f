// A plain stand-in of the push service's client (not rebuilt: there is no push server), written
// from the app's calls.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String message);
}
