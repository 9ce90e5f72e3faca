/*
 * Inflates five layouts through their view binding classes, using a started activity's inflater,
 * and checks one field of each. It also checks that the shell layout's root view is its drawer
 * layout.
 */
package com.tormelin.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts hold every view that their bindings look up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBindingsTest {
    @Test
    public void layoutsBind() {
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
        assertNotNull(ItemChangduTabBinding.inflate(inflater).tabClickView);
        assertNotNull(PermissionNotificationLayoutBinding.inflate(inflater).toOpenSimple);
        assertNotNull(AppAdvertDialogBinding.inflate(inflater).advertClose);
        assertNotNull(ShelfBookDownloadLayoutBinding.inflate(inflater).progressText);
        LayoutShellBinding shell = LayoutShellBinding.inflate(inflater);
        assertNotNull(shell.slideMenu);
        // The root and drawerLayout are the same object, so the drawer is the layout's top-level
        // view.
        assertSame(shell.getRoot(), shell.drawerLayout);
    }
}
