/*
 * Builds a two-entry chain of message-info sources. The default factory comes first. The second
 * entry is the descriptor-based factory from the full protobuf runtime, loaded by reflection, or a
 * shared fallback when that factory cannot be obtained.
 */
package app.measurement;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class CompositeMessageInfoFactory implements SchemaSource {
    public static final MessageInfoSource FALLBACK_FACTORY = new FallbackMessageInfoFactory();
    public final MessageInfoSource factory;

    public CompositeMessageInfoFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MessageInfoSource[] factories = new MessageInfoSource[2];
        factories[0] = DefaultMessageInfoFactory.INSTANCE;
        MessageInfoSource descriptorFactory;
        // Use the descriptor-based factory when the full protobuf runtime is present
        try {
            descriptorFactory = (MessageInfoSource) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                    .getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            // Any Exception, whether the class is absent or getInstance throws, is swallowed here,
            // and the shared FALLBACK_FACTORY takes the second slot.
            descriptorFactory = FALLBACK_FACTORY;
        }
        factories[1] = descriptorFactory;
        MessageInfoSourceChain chain = new MessageInfoSourceChain(factories);
        Charset charset = Utf8Charsets.UTF_8;
        this.factory = chain;
    }
}
