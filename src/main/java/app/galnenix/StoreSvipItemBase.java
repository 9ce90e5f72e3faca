/*
 * Common base for the SVIP store items: it wraps one StoreSvipDto and forwards its refer id and
 * code. It supplies an empty subtitle that subclasses may override.
 */
package app.galnenix;

import androidx.annotation.NonNull;

import com.tormelin.netprotocol.data.StoreSvipDto;

import storeitem.StoreItem;

public abstract class StoreSvipItemBase implements StoreItem {

    /**
     * Expected to be non-null. Subclasses dereference it without checks.
     */
    @NonNull
    public StoreSvipDto storeItem;

    public StoreSvipItemBase(@NonNull StoreSvipDto storeItem) {
        this.storeItem = storeItem;
    }

    @Override
    public String getReferId() {
        return storeItem.getReferItemId();
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public int getCode() {
        return storeItem.code;
    }
}
