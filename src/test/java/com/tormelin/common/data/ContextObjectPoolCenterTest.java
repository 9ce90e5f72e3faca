/*
 * Exercises a pool kept per Context. A factory is registered for a Context and a type, and the
 * pool builds objects through the factory's Context-taking create. It keeps released objects up to
 * the given limit and is dropped when the Context is destroyed.
 */
package com.tormelin.common.data;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContextObjectPoolCenterTest {
    @Test
    public void reusesReleasedObjectsOfItsContextUntilDestroyed() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Context> owners = new ArrayList<Context>();
        // The trailing 1 is how many released objects the pool keeps. The owners list shows which
        // create variant the pool calls and which Context it passes.
        ContextObjectPoolCenter.register(context, StringBuilder.class, new ObjectFactory<StringBuilder>() {
            @Override
            public StringBuilder create() {
                return null;
            }

            @Override
            public StringBuilder create(Context objectOwner) {
                owners.add(objectOwner);
                return new StringBuilder();
            }
        }, 1);
        ObjectPool<StringBuilder> pool = ContextObjectPoolCenter.getInstance(context, StringBuilder.class);
        StringBuilder first = pool.create();
        StringBuilder second = pool.create();
        assertSame(context, owners.get(0));
        pool.release(first);
        // With room for one, the second release is not kept. The next create returns first, and
        // the one after it builds a new object instead of giving back second.
        pool.release(second);
        assertSame(first, pool.create());
        assertNotSame(second, pool.create());

        // After onDestroy the registration is gone, so getInstance returns null for that Context.
        ContextObjectPoolCenter.onDestroy(context);
        assertNull(ContextObjectPoolCenter.getInstance(context, StringBuilder.class));
    }
}
