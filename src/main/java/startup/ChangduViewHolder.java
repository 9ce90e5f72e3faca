package startup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.changdutab.ChangduActivityTab;
import com.tormelin.databinding.LayoutShellBinding;
import com.tormelin.home.Changdu;
import com.tormelin.home.ChangduTabAdapter;
import com.tormelin.home.HomeMenuView;

/**
 * The home screen's views once built: the shell's binding, the tab bar with its adapter and
 * layout, the side menu, the activity tab check and the floating activity entry.
 */
public class ChangduViewHolder {
    public final Changdu changdu;
    public final ChangduActivityTab activityTab;
    public final ChangduActivityViewHolder activityViewHolder;
    public final HomeMenuView menuView;
    public final ChangduTabAdapter tabAdapter;
    public final GridLayoutManager layoutManager;
    public final LayoutShellBinding binding;

    public ChangduViewHolder(Changdu changdu, ChangduActivityTab activityTab, ChangduActivityViewHolder activityViewHolder,
                             HomeMenuView menuView, ChangduTabAdapter tabAdapter, GridLayoutManager layoutManager,
                             LayoutShellBinding binding) {
        this.changdu = changdu;
        this.activityTab = activityTab;
        this.activityViewHolder = activityViewHolder;
        this.menuView = menuView;
        this.tabAdapter = tabAdapter;
        this.layoutManager = layoutManager;
        this.binding = binding;
    }

    public ChangduActivityViewHolder getActivityViewHolder() {
        return activityViewHolder;
    }

    /**
     * Shows the current user in the menu, the tabs and the floating entry again.
     */
    public void refresh() {
        menuView.refreshUser();
        tabAdapter.notifyDataSetChanged();
        activityViewHolder.refresh();
    }
}
