package de.cyverix.app.testing;

import com.squareup.picasso.Picasso;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric creates the Application again for every test in one class loader, so the Picasso
 * singleton that MikaApplication sets would already exist from the test before: each start sets
 * its own, as a new process would.
 */
@Implements(Picasso.class)
public class ShadowPicasso {

    @Implementation
    protected static void setSingletonInstance(Picasso picasso) {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
    }
}
