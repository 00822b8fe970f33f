// A plain stand-in of the push service's client (not rebuilt: there is no push server), written
// from the app's calls: a pushed message.
package com.umeng.message.entity;

public class UMessage {
    /** The payload of a custom message. */
    public String custom;
}
