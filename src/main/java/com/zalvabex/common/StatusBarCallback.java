/*
 * KeyguardShowStatusBarView calls this with true once a swipe down passes the slop.
 */
package com.zalvabex.common;

public interface StatusBarCallback {
    void setInterceptFocus(boolean interceptFocus);
}
