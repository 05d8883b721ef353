package com.zalvabex.security;

/**
 * The outcome of a security check that KeyguardSecurityView runs.
 */
public interface SecurityResult {
    void onSuccess();

    void onFailure();
}
