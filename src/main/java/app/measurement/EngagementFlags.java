/*
 * Registers two boolean engagement-reporting flags under the measurement package namespace once,
 * at class load, and reports their current values. Efficient reporting defaults to true and
 * redundant removal defaults to false.
 */
package app.measurement;

public final class EngagementFlags implements EngagementFlagsSource {
    public static final Flag<Boolean> efficientEngagementReportingFlag;
    public static final Flag<Boolean> redundantEngagementRemovalFlag;

    static {
        FlagFactory factory = new FlagFactory(FlagNamespace.forPackage("com.google.android.gms.measurement"));
        efficientEngagementReportingFlag = factory.createBoolean("measurement.collection.efficient_engagement_reporting_enabled_2", true);
        redundantEngagementRemovalFlag = factory.createBoolean("measurement.collection.redundant_engagement_removal_enabled", false);
        factory.createLong("measurement.id.collection.redundant_engagement_removal_enabled", 0L);
    }

    @Override
    public final boolean efficientEngagementReportingEnabled() {
        // Each call reads the flag again through get; the Boolean is unboxed, so a null value
        // would throw NullPointerException.
        return efficientEngagementReportingFlag.get().booleanValue();
    }

    @Override
    public final boolean redundantEngagementRemovalEnabled() {
        return redundantEngagementRemovalFlag.get().booleanValue();
    }
}
