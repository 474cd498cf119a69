/*
 * Collects labelled context entries in a public list and renders them, after an optional base
 * message, as a numbered block for exception messages. Callers add entries to contexts directly,
 * and formatMessage only reads them. A value whose toString throws does not stop the whole message
 * from being built.
 */
package de;

import fe.c_2;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ExceptionContext implements MessageFormatter, Serializable {

    /**
     * Public and mutable: callers append entries, and they print in list order; the constructor
     * creates the list, so it starts non-null.
     */
    public final List<c_2<String, Object>> contexts;

    public ExceptionContext() {
        super();
        contexts = new ArrayList<c_2<String, Object>>();
    }

    /**
     * Builds the formatted exception message based on the specified base message and the contexts information.
     *
     * @param baseMessage The base exception message (possibly null).
     * @return A formatted exception message including contexts information.
     */
    @Override
    public String formatMessage(final String baseMessage) {
        final StringBuilder buffer = new StringBuilder(256); // Only used internally to create message.

        if (baseMessage != null) {
            buffer.append(baseMessage);
        }
        if (!contexts.isEmpty()) {
            // A newline is added only when a base message was appended, so a null or empty base
            // message makes the header the first line.
            if (buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append("Exception Context:\n");

            int i = 0;
            for (c_2<String, Object> entry : contexts) {
                buffer.append("\t[");
                // The pre-increment numbers entries from 1, so two entries print as [1:...] and
                // [2:...].
                buffer.append(++i);
                buffer.append(':');
                buffer.append(entry.f());
                buffer.append("=");

                final Object value = entry.g();


                if (value == null) {
                    buffer.append("null");
                } else {
                    String valueStr;
                    // If toString throws, the caught exception's stack trace is printed in place
                    // of the value, so formatting still returns a message.
                    try {
                        valueStr = value.toString();
                    } catch (Exception e) {
                        StringWriter writer = new StringWriter();
                        e.printStackTrace(new PrintWriter(writer, true));
                        //@formatter:off
                        valueStr = new StringBuilder()
                                .append("Exception thrown on toString(): ")
                                .append(writer.getBuffer().toString())
                                .toString();
                        //@formatter:on
                    }
                    buffer.append(valueStr);
                }

                buffer.append("]\n");
            }

            buffer.append("---------------------------------");
        }

        return buffer.toString();
    }
}
