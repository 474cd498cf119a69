/*
 * A flag whose parsing depends on which constructor built it. The constructor taking a Double sets
 * type 0, and parseValue then yields a Double. The constructor taking a String sets type 1, and
 * values are returned as strings.
 */
package app.measurement;

import android.util.Log;

public final class PhenotypeFlagValue extends Flag {
    // 0 parses double values, 1 string values
    public final int type;

    public PhenotypeFlagValue(FlagFactory factory, String name, Double equivalentFlag) {
        super(factory, name, equivalentFlag, true, null);
        this.type = 0;
    }

    @Override
    public final Object parseValue(Object value) {
        switch (type) {
            case 0: {
                Double parsed;
                if (value instanceof Double) {
                    parsed = (Double) value;
                } else if (value instanceof Float) {
                    parsed = ((Float) value).doubleValue();
                } else {
                    try {
                        // Only NumberFormatException is caught, so a value of another type, such
                        // as an Integer, fails the String cast with ClassCastException.
                        parsed = Double.parseDouble((String) value);
                    } catch (NumberFormatException e) {
                        String key = getKey();
                        String valueOf = String.valueOf(value);
                        String message = new StringBuilder(((String.valueOf(key).length() + 27) + valueOf.length())).append("Invalid double value for ").append(key).append(": ").append(valueOf).toString();
                        // An unparseable string such as "abc" is logged under the PhenotypeFlag
                        // tag, and the method returns null rather than a default.
                        Log.e("PhenotypeFlag", message);
                        parsed = null;
                    }
                }
                return parsed;
            }
            default:
                return (String) value;
        }
    }

    public PhenotypeFlagValue(FlagFactory factory, String name, String equivalentFlag) {
        super(factory, name, equivalentFlag, true, null);
        this.type = 1;
    }
}
