/*
 * Keeps one shared Bouncy Castle provider instance and a lazily created value from
 * DefaultValueSupplier built with 8.
 */
package app.mail3;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import app.mail2.DefaultValueSupplier;
import base.LazyHolder;
import lazy.Lazies;

public abstract class CryptoProviders {
    public static final BouncyCastleProvider provider = new BouncyCastleProvider();
    public static final LazyHolder defaultLazy = Lazies.lazyOf(new DefaultValueSupplier(8));
}
