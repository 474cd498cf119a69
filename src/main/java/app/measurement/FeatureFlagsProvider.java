/*
 * Supplies FeatureFlags through a shared static instance. The constructor wraps a new
 * FeatureFlagsSource in m0_2 and passes it through k0_2.e, and get delegates to the provider that
 * call returns.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.m0_2;

public final class FeatureFlagsProvider implements Provider {
    public static FeatureFlagsProvider instance = new FeatureFlagsProvider();
    public final Provider<FeatureFlags> provider;

    public FeatureFlagsProvider() {
        FeatureFlagsSource source = new FeatureFlagsSource();
        m0_2 wrapped = new m0_2<>(source);
        Provider memoized = k0_2.e(wrapped);
        this.provider = memoized;
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
