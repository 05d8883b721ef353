package com.zalvabex.ripple;

import dalvik.system.PathClassLoader;

public class RippleClassLoader extends PathClassLoader {
    public RippleClassLoader(String dexPath, String optimizedDirectory, ClassLoader parent) {
        super(dexPath, optimizedDirectory, parent);
    }

    // The renderer class is always taken from this loader's own path instead of the parent
    @Override
    public Class<?> loadClass(String className)
            throws ClassNotFoundException {
        if ("com.android.internal.policy.impl.keyguard.sec.JniWaterRippleRender".equals(className)) {
            // findClass skips the parent, so if dexPath lacks this class a ClassNotFoundException
            // is thrown with no fallback.
            return findClass(className);
        }
        return super.loadClass(className);
    }
}
