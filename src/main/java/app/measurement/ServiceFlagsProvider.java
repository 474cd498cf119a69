/*
 * Supplies ServiceFlags through a shared static instance. The constructor wraps a new
 * ServiceFlagsSource in m0_2 and passes it through k0_2.e, and get delegates to the provider that
 * call returns.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.m0_2;

public final class ServiceFlagsProvider implements Provider {
    public static ServiceFlagsProvider instance = new ServiceFlagsProvider();
    public final Provider<ServiceFlags> provider;

    public ServiceFlagsProvider() {
        ServiceFlagsSource source = new ServiceFlagsSource();
        m0_2 wrapped = new m0_2<>(source);
        Provider memoized = k0_2.e(wrapped);
        this.provider = memoized;
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
